/*
 * Identifies a host port of a storage image by its numeric port identifier and fetches the
 * HostPort from the image's container when needed. Sorting and the text form put the base
 * reference first and the port identifier second.
 */
package com.ibm.gem.cache.reference;

import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.DSReference;
import com.ibm.gem.cache.DSResource;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.HostPort;
import com.ibm.gem.cache.resource.StorageImage;

public class HostPortReference extends DSReference {
  
    private static final long serialVersionUID = 1L;
    
    @JSONSerializable
    public int portIdentifier;
    
    public HostPortReference(int portIdentifier, StorageImage storageImage) {
        super(storageImage);
        this.portIdentifier = portIdentifier;
    }
    
    public HostPortReference() {};

    public int getPortIdentifier() {
        return portIdentifier;
    }

    public void setPortIdentifier(int portIdentifier) {
        this.portIdentifier = portIdentifier;
    }

    public HostPort getHostPort() {
        StorageImageContainer unitContainer = (StorageImageContainer)getContainer();
        // The port identifier is the only key given to the container. A reference made with the
        // no-argument constructor passes 0 unless setPortIdentifier is called.
        return unitContainer.getHostPort(portIdentifier);
    }
    
    public int compareTo ( Object o ) 
    {
        int result = -1;
        if (o == null || getClass() != o.getClass()) return result;
        result = super.compareTo(o);
        if ( result != 0 ) return result;
        HostPortReference ref = (HostPortReference)o;

        // With equal base results, port 16 against port 32 gives -16, so the lower identifier
        // sorts first.
        result = getPortIdentifier() - ref.getPortIdentifier();

        return result;
    }
    
    public String toString () { return "hp=" + getPortIdentifier() + ",su=" + super.toString(); }

	@Override
	public DSResource getResource() {
		return getHostPort();
	}
    
}
