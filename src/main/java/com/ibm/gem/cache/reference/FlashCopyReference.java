/*
 * Names a FlashCopy relationship by its source and target volume addresses in a storage image and
 * fetches the live FlashCopy from the image's container on request. The two addresses are
 * serialised to JSON with the reference and form the key for both the lookup and the ordering that
 * follows the base reference comparison.
 */
package com.ibm.gem.cache.reference;

import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.DSReference;
import com.ibm.gem.cache.DSResource;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.FlashCopy;
import com.ibm.gem.cache.resource.StorageImage;

/**
 * 
 * A Reference class to represent the FlashCopy resource in the StorageImage
 * 
 *
 */
public class FlashCopyReference extends DSReference {
  
    private static final long serialVersionUID = 1L;
    
    @JSONSerializable
    public String sourceVolumeAddr;
    
    @JSONSerializable
    public String targetVolumeAddr;
    
    public FlashCopyReference(String sourceVolumeAddr, String targetVolumeAddr, StorageImage storageImage) {
        super(storageImage);
        this.sourceVolumeAddr = sourceVolumeAddr;
        this.targetVolumeAddr = targetVolumeAddr;
    }
    
    public FlashCopyReference() { };

    public String getSourceVolumeAddr() {
        return sourceVolumeAddr;
    }

    public String getTargetVolumeAddr() {
        return targetVolumeAddr;
    }
    
    public void setSourceVolumeAddr(String sourceVolumeAddr) {
        this.sourceVolumeAddr = sourceVolumeAddr;
    }

    public void setTargetVolumeAddr(String targetVolumeAddr) {
        this.targetVolumeAddr = targetVolumeAddr;
    }

    public FlashCopy getFlashCopy() {
        // Both addresses are passed as currently stored, so earlier setter calls change which
        // relationship is looked up.
        StorageImageContainer unitContainer = (StorageImageContainer)getContainer();
        return unitContainer.getFlashCopy(sourceVolumeAddr, targetVolumeAddr);
    }

    public int compareTo ( Object o ) 
    {
        int result = -1;
        if (o == null || getClass() != o.getClass()) return result;
        // The base comparison comes first; then the source address decides, and the target address
        // only when the sources match.
        result = super.compareTo(o);
        if ( result != 0 ) return result;
        FlashCopyReference ref = (FlashCopyReference)o;

        
        // String.compareTo is lexicographic, so "0100" precedes "0101" with a negative result, and
        // "9" sorts after "10".
        result = getSourceVolumeAddr().compareTo(ref.getSourceVolumeAddr());
        if ( result != 0 ) {
            return result;
        }
        
        result = getTargetVolumeAddr().compareTo(ref.getTargetVolumeAddr());
        if ( result != 0 ) {
            return result;
        }
        
        // Reached only when both addresses are equal, so the result is 0.
        return result;
    }
    
    public String toString () { return "sourceVolAddr=" + sourceVolumeAddr + ",targetVolAddr=" + targetVolumeAddr + ",su=" + super.toString(); }

	@Override
	public DSResource getResource() {
		return getFlashCopy();
	}

}
