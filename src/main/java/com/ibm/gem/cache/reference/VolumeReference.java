/*
 * Addresses one volume inside a storage image by an LSS number and a volume number, with an
 * optional LUN id; all three are serialized to JSON. The image comes from the base-class
 * container, which must be a StorageImageContainer for getVolume and getVolumeID to work.
 * getVolumeID builds a nested identifier, going from the image id to an LSS id to a volume id.
 * getVolIDString formats the two numbers as a hex address. Ordering uses the base comparison, then
 * the LSS number, then the volume number.
 */
package com.ibm.gem.cache.reference;

import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.DSReference;
import com.ibm.gem.cache.DSResource;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.StorageImage;
import com.ibm.gem.cache.resource.Volume;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;

public class VolumeReference extends DSReference {
	private static final long serialVersionUID = 1L;

	@JSONSerializable
	public int lssNumber;
	@JSONSerializable
	public int volumeNumber;
	@JSONSerializable
	private int lunId;

	public VolumeReference(int lssNumber, int volumeNumber, StorageImage storageImage) {
		super(storageImage);
		this.lssNumber = lssNumber;
		this.volumeNumber = volumeNumber;
	}

	/**
	 * Only this constructor sets lunId; the other constructors leave it at 0.
	 */
	public VolumeReference(int lssNumber, int volumeNumber, StorageImage storageImage, int lunID) {
		super(storageImage);
		this.lssNumber = lssNumber;
		this.volumeNumber = volumeNumber;
		this.lunId = lunID;
	}

	public VolumeReference() {
	}

	/**
	 * Returns the same field as getLssNumber; the two spellings are interchangeable.
	 */
	public int getLSSNumber() {
		return this.lssNumber;
	}

	public int getLssNumber() {
		return this.lssNumber;
	}

	public int getVolumeNumber() {
		return this.volumeNumber;
	}

	public void setLssNumber(int lssNumber) {
		this.lssNumber = lssNumber;
	}

	public void setVolumeNumber(int volumeNumber) {
		this.volumeNumber = volumeNumber;
	}

	public int getLunId() {
		return lunId;
	}

	public void setLunId(int newLunId) {
		this.lunId = newLunId;
	}

	public Volume getVolume() {
		StorageImageContainer unitContainer = (StorageImageContainer) getContainer();
		return unitContainer.getVolume(this.lssNumber, this.volumeNumber);
	}

	public NIVolumeID getVolumeID() {
		StorageImageContainer unitContainer = (StorageImageContainer) getContainer();
		// The image's resource id is wrapped in an LSS id, and the LSS id in a volume id, so the
		// result carries all three levels.
		NIESSID essID = (NIESSID) unitContainer.getNIResourceID();
		NILSSID lssID = new NILSSID(essID, getLSSNumber());
		return new NIVolumeID(lssID, getVolumeNumber());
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

		VolumeReference ref = (VolumeReference) o;
		// The LSS number decides first, and the volume number only breaks a tie. LSS 1 volume 9
		// therefore sorts before LSS 2 volume 0.
		result = (this.getLSSNumber() - ref.getLSSNumber());
		if (result == 0) {
			result = (this.getVolumeNumber() - ref.getVolumeNumber());
		}

		return result;
	}

	/**
	 * Builds a hex address with the LSS part before the volume part, and pads values under 16 with
	 * a leading zero. LSS 10 and volume 5 give "0a05"; LSS 0x12 and volume 0x34 give "1234".
	 */
	public String getVolIDString() {
		String volumeAddress = "";
		String lssNumStr = "";
		String volNumStr = "";
		int pad;

		lssNumStr = Integer.toHexString(this.lssNumber);
		if (this.lssNumber < 16) {
			lssNumStr = "0" + lssNumStr;
		}
		volNumStr = Integer.toHexString(this.volumeNumber);
		pad = 2 - volNumStr.length();
		if (this.volumeNumber < 16) {
			volNumStr = "0" + volNumStr;
		}

		volumeAddress = lssNumStr + volNumStr;
		return volumeAddress;
	}

	@Override
	public String toString() {
		// Prints decimal numbers, unlike the hex form from getVolIDString.
		return "lss=" + getLSSNumber() + ",vol=" + getVolumeNumber() + ",su=" + super.toString();
	}

	@Override
	public DSResource getResource() {
		return this.getVolume();
	}
}
