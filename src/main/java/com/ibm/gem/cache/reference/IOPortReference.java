/*
 * Names an I/O port of a storage image by its interface identifier and fetches it through the
 * container's hardware resource manager. Ordering follows the base reference and then the
 * identifier, and the text form puts the identifier in front of the base text.
 */
package com.ibm.gem.cache.reference;

import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.DSReference;
import com.ibm.gem.cache.DSResource;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.StorageImage;
import com.ibm.gem.cache.resource.hardware.IOPort;

public class IOPortReference extends DSReference {
  
    private static final long serialVersionUID = 1L;
    
    @JSONSerializable
    public int interfaceIdentifier;
    
    public IOPortReference(int interfaceIdentifier, StorageImage storageImage) {
        super(storageImage);
        this.interfaceIdentifier = interfaceIdentifier;
    }
    
    public IOPortReference() {};
    
    public int getInterfaceIdentifier() {
        return interfaceIdentifier;
    }

    public void setInterfaceIdentifier(int interfaceIdentifier) {
        this.interfaceIdentifier = interfaceIdentifier;
    }

    public IOPort getIOPort() {
        StorageImageContainer unitContainer = (StorageImageContainer)getContainer();
        // This uses the same manager as the display-ID lookup for hardware resources, but the key
        // is the numeric interface identifier.
        return unitContainer.getHardwareResourceManager().getIOPort(interfaceIdentifier);
    }

	@Override
	public DSResource getResource() {
		return getIOPort();
	}

	@Override
	public int compareTo(Object o) {
		// The result starts at -1, so a null argument or one of another class sorts after this
		// reference. Otherwise the base result decides, and then the identifier difference.
		int result = -1;
        if (o == null || getClass() != o.getClass()) return result;
        result = super.compareTo(o);
        if ( result != 0 ) return result;
        IOPortReference ref = (IOPortReference)o;

        result = getInterfaceIdentifier() - ref.getInterfaceIdentifier();

        return result;
	}
	
	public String toString () { return "iop=" + getInterfaceIdentifier() + ",su=" + super.toString(); }
    
}
