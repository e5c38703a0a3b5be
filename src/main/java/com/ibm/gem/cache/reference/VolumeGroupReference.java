/*
 * Names one volume group within a storage image by its group number. The image is reached through
 * the base-class container. The group object is fetched from the StorageImageContainer each time
 * it is needed. Ordering falls back to the group number only after the base comparison ties.
 */
package com.ibm.gem.cache.reference;

import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.DSReference;
import com.ibm.gem.cache.DSResource;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.StorageImage;
import com.ibm.gem.cache.resource.VolumeGroup;

public class VolumeGroupReference extends DSReference {
	private static final long serialVersionUID = 1L;

	@JSONSerializable
	public int volumeGroupNumber;

	public VolumeGroupReference(int volumeGroupNumber, StorageImage storageImage) {
		super(storageImage);
		this.volumeGroupNumber = volumeGroupNumber;
	}

	public VolumeGroupReference() {
	}

	public int getVolumeGroupNumber() {
		return volumeGroupNumber;
	}

	public void setVolumeGroupNumber(int volumeGroupNumber) {
		this.volumeGroupNumber = volumeGroupNumber;
	}

	public VolumeGroup getVolumeGroup() {
		StorageImageContainer unitContainer = (StorageImageContainer) getContainer();
		// The container must be a StorageImageContainer, or the cast throws ClassCastException.
		return unitContainer.getVolumeGroup(volumeGroupNumber);
	}

	@Override
	public int compareTo(Object o) {
		int result = -1;

		// References of different classes can not be compared
		if ((o == null) || (this.getClass() != o.getClass())) {
			return result;
		}
		result = super.compareTo(o);
		if (result != 0) {
			return result;
		}

		VolumeGroupReference ref = (VolumeGroupReference) o;
		// Groups 7 and 2 on the same image give 5, so group 7 sorts after group 2.
		result = (this.getVolumeGroupNumber() - ref.getVolumeGroupNumber());

		return result;
	}

	@Override
	public String toString() {
		// The group number is printed ahead of the base description, as "vg=3,su=" followed by the
		// base text.
		return "vg=" + getVolumeGroupNumber() + ",su=" + super.toString();
	}

	@Override
	public DSResource getResource() {
		return this.getVolumeGroup();
	}
}
