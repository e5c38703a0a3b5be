/*
 * Identifies a storage image through the container held by the base class, and adds no fields of
 * its own. The image is the container's core object, and both getResource and ordering use that
 * resolved image.
 */
package com.ibm.gem.cache.reference;

import com.ibm.gem.cache.DSReference;
import com.ibm.gem.cache.DSResource;
import com.ibm.gem.cache.resource.StorageImage;

public class StorageImageReference extends DSReference {
	private static final long serialVersionUID = 1L;


	public StorageImageReference(StorageImage storageImage) {
		super(storageImage);
	}

	public StorageImageReference() {
	}

	public StorageImage getStorageImage() {
		return ((StorageImage)this.getContainer().getCore()) ;
	}

	@Override
	public int compareTo(Object o){
		int result = -1;
		if ((o == null) || (this.getClass() != o.getClass()))
			return result;

		StorageImageReference ref = (StorageImageReference)o;
		result = this.getStorageImage().compareTo(ref.getStorageImage());
		return result;
	}

	@Override
	public String toString(){
		// getKey is inherited from the base class, since none is defined here.
		return "storageImageKey = "+ this.getKey();
	}

	@Override
	public DSResource getResource() {
		return this.getStorageImage();
	}

}
