/*
 * Identifies a license key in a storage image by its licensed feature, an enum value, and fetches
 * the key from the image's container on request. Ordering uses the base reference first, then the
 * position of the feature in its enum.
 */
package com.ibm.gem.cache.reference;

import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.DSReference;
import com.ibm.gem.cache.DSResource;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.LicenseKey;
import com.ibm.gem.cache.resource.StorageImage;

public class LicenseKeyReference extends DSReference {
    
    @JSONSerializable
    LicenseKey.LicensedFeature licenseFeature;

    public LicenseKey.LicensedFeature getLicenseFeature() {
        return licenseFeature;
    }

    public  LicenseKeyReference() { }
    
    public void setLicenseFeature(LicenseKey.LicensedFeature licenseFeature) {
        this.licenseFeature = licenseFeature;
    }
    
    
    public LicenseKeyReference(LicenseKey.LicensedFeature licenseFeature, StorageImage storageImage) {
        super(storageImage);
        this.licenseFeature = licenseFeature;
    }

    public LicenseKey getLicenseKey() {
        StorageImageContainer unitContainer = (StorageImageContainer)getContainer();
        // The enum value is the whole lookup key passed to the container.
        return unitContainer.getLicenseKey(licenseFeature);
    }

	@Override
	public DSResource getResource() {
		return getLicenseKey();
	}

	@Override
	public int compareTo(Object o) {
		int result = -1;
        if (o == null || getClass() != o.getClass()) return result;
        result = super.compareTo(o);
        if ( result != 0 ) return result;
        LicenseKeyReference ref = (LicenseKeyReference)o;
        
        // features are ordered by their enum declaration order
        if (getLicenseFeature() != ref.getLicenseFeature()
                && getLicenseFeature() != null && ref.getLicenseFeature() != null) {
        	// Example: features with ordinals 3 and 1 give 2, so the feature declared later sorts
        	// after.
        	result = getLicenseFeature().ordinal() - ref.getLicenseFeature().ordinal();
        }
        // When the features are the same value, or either one is null, the result keeps the base
        // comparison's 0, so a null feature ties with any feature.
        return result;
        
	}
	
	 public String toString () { 
		 return "LicenseFeature=" + getLicenseFeature() + ",su=" + super.toString(); 
	 }

   
}
