/*
 * Points at a hardware resource of a storage image by its display ID and looks it up through the
 * container's hardware resource manager instead of holding the resource. Ordering uses the base
 * reference first, then the display IDs compared as strings.
 */
package com.ibm.gem.cache.reference;

import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.DSReference;
import com.ibm.gem.cache.DSResource;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.StorageImage;
import com.ibm.gem.cache.resource.hardware.HardwareResource;

public class HardwareReference extends DSReference
{
    private static final long serialVersionUID = 1L;
    
    @JSONSerializable
    public String displayID;
    
    public HardwareReference(String displayID, StorageImage storageImage)
    {
        super(storageImage);
        this.displayID = displayID;
    }
    
    public HardwareReference(){};

    public String getDisplayID()
    {
        return displayID;
    }

    public void setDisplayID(String displayID)
    {
        this.displayID = displayID;
    }

    public HardwareResource getHardwareResource()
    {
        StorageImageContainer unitContainer = (StorageImageContainer)getContainer();
        // The lookup goes through the manager, not the container directly, and the display ID
        // string is its only key.
        return unitContainer.getHardwareResourceManager().getHardwareResourceByDisplayID(displayID);
    }

    public int compareTo (Object o) 
    {
        int result = -1;
        if (o == null || getClass() != o.getClass()) return result;
        result = super.compareTo(o);
        if ( result != 0 ) return result;
        HardwareReference ref = (HardwareReference)o;

        // Ties from the base comparison are broken lexicographically by display ID. The value is
        // whatever String.compareTo returns, so it is not limited to -1, 0 or 1.
        result = getDisplayID().compareTo(ref.getDisplayID());

        return result;
    }

    @Override
    public String toString()
    {
        return "hw=" + getDisplayID() + ",su=" + super.toString();
    }

	@Override
	public DSResource getResource() {
		return getHardwareResource();
	}
    
}
