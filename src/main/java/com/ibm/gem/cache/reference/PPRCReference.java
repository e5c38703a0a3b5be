/*
 * Identifies a PPRC relationship in a storage image by its source and target volume IDs and looks
 * the relationship up in the image's container by that pair. Comparison runs in stages: base
 * reference, then source ID, then target ID, and each stage decides only when the ones before it
 * tie.
 */
package com.ibm.gem.cache.reference;

import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.DSReference;
import com.ibm.gem.cache.DSResource;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.PPRC;
import com.ibm.gem.cache.resource.StorageImage;

public class PPRCReference extends DSReference {
    
    private static final long serialVersionUID = 1L;
    
    @JSONSerializable
    public String sourceVolumeID;
    
    @JSONSerializable
    public String targetVolumeID;   
    
    public PPRCReference(String sourceVolumeID, String targetVolumeID, StorageImage storageImage) {
        super(storageImage);
        this.sourceVolumeID = sourceVolumeID;
        this.targetVolumeID = targetVolumeID;
    }
    
    public PPRCReference() { }

    public String getSourceVolumeID() {
        return sourceVolumeID;
    }

    public String getTargetVolumeID() {
        return targetVolumeID;
    }

    public void setSourceVolumeID(String sourceVolumeID) {
        this.sourceVolumeID = sourceVolumeID;
    }

    public void setTargetVolumeID(String targetVolumeID) {
        this.targetVolumeID = targetVolumeID;
    }

    public PPRC getPPRC() {
        StorageImageContainer unitContainer = (StorageImageContainer)getContainer();
        // Argument order matters: the pair is passed as source then target, so swapping the stored
        // IDs passes a different key.
        return unitContainer.getPPRC(sourceVolumeID, targetVolumeID);
    }

    public int compareTo ( Object o ) 
    {
        int result = -1;
        if (o == null || getClass() != o.getClass()) return result;
        result = super.compareTo(o);
        if ( result != 0 ) return result;
        PPRCReference ref = (PPRCReference)o;

        // Sources "0001" and "0002" return a negative value without the targets being checked;
        // only equal sources reach the target comparison.
        result = getSourceVolumeID().compareTo(ref.getSourceVolumeID());
        if ( result != 0 ) {
            return result;
        }
        
        result = getTargetVolumeID().compareTo(ref.getTargetVolumeID());
        if ( result != 0 ) {
            return result;
        }
        
        // Reached only when both IDs match, so the result is 0.
        return result;
    }
    
    /**
     * The text lists both IDs and ends with the base reference's text after "su=".
     */
    public String toString () { return "sourceVolID=" + sourceVolumeID + ",targetVolID=" + targetVolumeID + ",su=" + super.toString(); }

	@Override
	public DSResource getResource() {
		return getPPRC();
	}
    
}
