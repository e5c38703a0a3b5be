package com.ibm.gem.cache.reference;

import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.DSReference;
import com.ibm.gem.cache.DSResource;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.ManagedArray;
import com.ibm.gem.cache.resource.StorageImage;

/**
 * 
 * A Reference class to represent the Managed Array resource in the StorageImage
 * 
 *
 */
public class ManagedArrayReference extends DSReference {

    private static final long serialVersionUID = 1L;
    
    /*
     * The array number to query the array.
     */
    @JSONSerializable
    public int mArrayNumber;
    
    /*
     * Indicate if the User using NI for query array request
     */
    public boolean queryNIMArray = false;
    
    /*
     * Indicate if the User using NI for query extent usage request
     */
    public boolean queryNIExtentUsage = false;
    
    /**
     * The array number alone identifies the array within the StorageImage given to the superclass.
     */
    public ManagedArrayReference(int mArrayNumber, StorageImage storageUnit) {
        super(storageUnit);
        this.mArrayNumber = mArrayNumber;
    }
    
    public ManagedArrayReference() {};

    /**
     * Return the managed array number
     * 
     * @return the managed array number
     */
    public int getManagedArrayNumber() {
        return mArrayNumber;
    }

    /**
     * Set the managed array number
     * @param mArrayNumber
     */
    public void setManagedArrayNumber(int mArrayNumber) {
        this.mArrayNumber = mArrayNumber;
    }

    /**
     * Get the actual managed array object
     * 
     * @return A managed array object
     */
    public ManagedArray getManagedArray() {
        // Looks the array up in the container by its number on each call. The container must be a
        // StorageImageContainer.
        StorageImageContainer container = (StorageImageContainer)getContainer();
        return container.getManagedArray(mArrayNumber);
    }
    
    
    
    /**
     * Whether or not the client is using NI to request managed array resource
     *
     * @return true if NI is used for the managed array request
     */
	public boolean isQueryNIMArray() {
		return queryNIMArray;
	}

	    /**
     * Specifies if the client uses NI to request managed array resource.
     * 
     * @param queryNIMArray
     */
	public void setQueryNIMArray(boolean queryNIMArray) {
		this.queryNIMArray = queryNIMArray;
	}

	/**
     * Whether or not the client is using NI to request to query extent usage
     *
     * @return true if NI is used for the extent usage request
     */
	public boolean isQueryNIExtentUsage() {
		return queryNIExtentUsage;
	}

	    /**
     * Specifies if the client uses NI to request extent usage.
     * 
     * @param queryNIExtentUsage
     */
	public void setQueryNIExtentUsage(boolean queryNIExtentUsage) {
		this.queryNIExtentUsage = queryNIExtentUsage;
	}

    /**
     * Orders by StorageImage, then array number. The two query flags play no part in ordering, so
     * references that differ only in the flags compare as 0.
     */
    public int compareTo ( Object o ) 
    {
        int result = -1;
        if (o == null || getClass() != o.getClass()) return result;
        result = super.compareTo(o);
        if ( result != 0 ) return result;
        ManagedArrayReference ref = (ManagedArrayReference)o;

        // Difference of the numbers, for example 2 - 5 = -3, so array 2 sorts first.
        result = getManagedArrayNumber() - ref.getManagedArrayNumber();

        return result;
    }
    
    /**
     * The label reads "site=", but the value is the managed array number.
     */
    public String toString () { return "site=" + getManagedArrayNumber() + ",su=" + super.toString(); }

	@Override
	public DSResource getResource() {
		return getManagedArray();
	}
    
}
