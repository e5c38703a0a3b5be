/*
 * Refers to a Global Mirror session in a storage image by its session ID and asks the image's
 * container for the session object on each call. Comparison and text combine the base reference
 * with the session ID.
 */
package com.ibm.gem.cache.reference;

import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.DSReference;
import com.ibm.gem.cache.DSResource;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.GlobalMirror;
import com.ibm.gem.cache.resource.StorageImage;

public class GlobalMirrorReference extends DSReference {

    private static final long serialVersionUID = 1L;
    
    @JSONSerializable
    public int sessionId;
    
    public GlobalMirrorReference(int sessionId, StorageImage storageImage) {
        super(storageImage);
        this.sessionId = sessionId;
    }
    
    public GlobalMirrorReference() {};

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public GlobalMirror getGlobalMirror() {
        // No result is cached, so each call asks the container again and a changed sessionId takes
        // effect at once.
        StorageImageContainer unitContainer = (StorageImageContainer)getContainer();
        return unitContainer.getGlobalMirror(sessionId);
    }
    
    public int compareTo ( Object o ) 
    {
        int result = -1;
        if (o == null || getClass() != o.getClass()) return result;
        result = super.compareTo(o);
        if ( result != 0 ) return result;
        GlobalMirrorReference ref = (GlobalMirrorReference)o;

        // Reached only when the base comparison ties. Session 7 against session 2 yields 5, which
        // places 7 later.
        result = getSessionId() - ref.getSessionId();

        return result;
    }
    
    public String toString () { return "sessionId=" + sessionId + ", su=" + super.toString(); }

	@Override
	public DSResource getResource() {
		return getGlobalMirror();
	}
    
}
