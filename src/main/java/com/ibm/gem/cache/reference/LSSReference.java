/*
 * Refers to a logical subsystem of a storage image by its number and fetches it from the image's
 * container. The base reference order is compared first, then the number.
 */
package com.ibm.gem.cache.reference;

import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.DSReference;
import com.ibm.gem.cache.DSResource;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.LSS;
import com.ibm.gem.cache.resource.StorageImage;

public class LSSReference extends DSReference {

    private static final long serialVersionUID = 1L;
    
    @JSONSerializable
    public int lssNumber;
    
    public LSSReference(int lssNumber, StorageImage storageImage) {
        super(storageImage);
        this.lssNumber = lssNumber;
    }
    
    public LSSReference() {};

    public int getLssNumber() {
        return lssNumber;
    }
    
    /**
     * Returns the same field as getLssNumber; compareTo and toString read the number through this
     * spelling.
     */
    public int getLSSNumber() {
        return lssNumber;
    }

    public void setLssNumber(int lssNumber) {
        this.lssNumber = lssNumber;
    }

    public LSS getLSS() {
        StorageImageContainer unitContainer = (StorageImageContainer)getContainer();
        // Each call looks the LSS up again by number instead of keeping the object.
        return unitContainer.getLSS(lssNumber);
    }
    
    public int compareTo ( Object o ) 
    {
        int result = -1;
        if (o == null || getClass() != o.getClass()) return result;
        result = super.compareTo(o);
        if ( result != 0 ) return result;
        LSSReference ref = (LSSReference)o;

        // With equal base results, LSS 16 against LSS 10 yields 6, so 16 sorts later.
        result = getLSSNumber() - ref.getLSSNumber();

        return result;
    }
    public String toString () { return "lss=" + getLSSNumber() + ",su=" + super.toString(); } 

	@Override
	public DSResource getResource() {
		return getLSS();
	}
    
}
