/*
 * Names a PPRC path of a storage image by a string path identifier and fetches the path object
 * from the image's container on each request. Order follows the base reference, then the
 * identifier compared as a string.
 */
package com.ibm.gem.cache.reference;

import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.DSReference;
import com.ibm.gem.cache.DSResource;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.PPRCPath;
import com.ibm.gem.cache.resource.StorageImage;

public class PPRCPathReference extends DSReference {
    
    private static final long serialVersionUID = 1L;
    
    @JSONSerializable
    public String pathIdentifier;
    
    public PPRCPathReference(String pathIdentifier, StorageImage storageImage) {
        super(storageImage);
        this.pathIdentifier = pathIdentifier;
    }
    
    public PPRCPathReference() { }

    public String getPathIdentifier() {
        return pathIdentifier;
    }

    public void setPathIdentifier(String pathIdentifier) {
        this.pathIdentifier = pathIdentifier;
    }

    public PPRCPath getPPRCPath() {
        StorageImageContainer unitContainer = (StorageImageContainer)getContainer();
        // The identifier is passed unchanged and is the only lookup key.
        return unitContainer.getPPRCPath(pathIdentifier);
    }

    public int compareTo ( Object o ) 
    {
        int result = -1;
        if (o == null || getClass() != o.getClass()) return result;
        result = super.compareTo(o);
        if ( result != 0 ) return result;
        PPRCPathReference ref = (PPRCPathReference)o;

        // With equal base results, "A1" sorts before "B0" because 'A' comes before 'B'. The number
        // returned is the one from String.compareTo and may be larger than 1 in size.
        result = this.getPathIdentifier().compareTo(ref.getPathIdentifier());

        return result;
    }

    @Override
    public String toString() {
        return "pathIdentifier=" + pathIdentifier + ",su=" + super.toString();
    }

	@Override
	public DSResource getResource() {
		return getPPRCPath();
	}
    
    
}
