/*
 * Identifies an extent pool in a storage image by its number and fetches the pool from the image's
 * container only when asked, so the reference holds no pool object of its own. Ordering and text
 * put the base reference first and the pool number second.
 */
package com.ibm.gem.cache.reference;

import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.DSReference;
import com.ibm.gem.cache.DSResource;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.ExtentPool;
import com.ibm.gem.cache.resource.StorageImage;

public class ExtentPoolReference extends DSReference {

    private static final long serialVersionUID = 1L;
    
    @JSONSerializable
    public int extentPoolNumber;
    
    public ExtentPoolReference(int extentPoolNumber, StorageImage storageImage) {
        super(storageImage);
        this.extentPoolNumber = extentPoolNumber;
    }
    
    public ExtentPoolReference() {};

    public int getExtentPoolNumber() {
        return extentPoolNumber;
    }

    public void setExtentPoolNumber(int extentPoolNumber) {
        this.extentPoolNumber = extentPoolNumber;
    }

    public ExtentPool getExtentPool() {
        // The cast expects the inherited container to be a StorageImageContainer; any other type
        // throws ClassCastException here.
        StorageImageContainer unitContainer = (StorageImageContainer)getContainer();
        return unitContainer.getExtentPool(extentPoolNumber);
    }
    
    public int compareTo ( Object o ) 
    {
        int result = -1;
        if (o == null || getClass() != o.getClass()) return result;
        // The base comparison decides first, and the pool number only breaks its ties. Example:
        // numbers 5 and 3 give 5 - 3 = 2, so pool 5 sorts after pool 3.
        result = super.compareTo(o);
        if ( result != 0 ) return result;
        ExtentPoolReference ref = (ExtentPoolReference)o;

        result = this.getExtentPoolNumber() - ref.getExtentPoolNumber();

        return result;
    }
    
    public String toString () { return "ep=" + getExtentPoolNumber() + ",su=" + super.toString(); }

	@Override
	public DSResource getResource() {
		return getExtentPool();
	}
    
}
