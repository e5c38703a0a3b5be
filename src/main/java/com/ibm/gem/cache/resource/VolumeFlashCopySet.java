/*
 * Keeps the flash copies of one source volume in a synchronized map sorted by target volume
 * address, keyed on each copy's targetVolumeAddr. Adding a copy for an address already present
 * replaces the old one. The list getters return fresh copies, so changing a returned list does not
 * change the set.
 */
package com.ibm.gem.cache.resource;

import com.ibm.gem.cache.DSReference;
import com.ibm.gem.cache.DSResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds the flash copies configured for a given source volume.
 */
public class VolumeFlashCopySet extends DSResource
{
    private static final long serialVersionUID = 1L;

    /** The flash copies, keyed by target volume address. */
    public Map flashCopies;
    public String sourceVolumeAddr;    // e.g. 2405

    public VolumeFlashCopySet (String sourceVolumeAddr)
    {
        this.sourceVolumeAddr = sourceVolumeAddr;
        // Keys sort as strings, so "2405" comes before "300"; the synchronized wrapper serializes
        // single calls on the map.
        this.flashCopies      = Collections.synchronizedMap(new TreeMap());
    }

    public String getSourceVolumeAddr () { return sourceVolumeAddr; }

    /** Returns a new list holding the flash copies. */
    public List getFlashCopies () { return new ArrayList(flashCopies.values()); }

    /**
     * Target addresses in the map's sorted order.
     */
    public List getTargetVolumeAddrs () { return new ArrayList(flashCopies.keySet()); }

    public void addFlashCopy (FlashCopy flc) { flashCopies.put(flc.targetVolumeAddr, flc); }

    public FlashCopy getFlashCopy (String targetVolumeAddr) { return (FlashCopy)flashCopies.get(targetVolumeAddr); }

    public void removeFlashCopy (String targetVolumeAddr) { flashCopies.remove(targetVolumeAddr); }

    @Override
    protected DSReference constructReference()
    {
        // This resource builds no reference and returns null.
        return null;
    }

    public void setFlashCopies (Map flashCopies)
    {
        // The given map is stored as is, so its own ordering and synchronization replace those set
        // up in the constructor.
        this.flashCopies = flashCopies;
    }

    public void setSourceVolumeAddr (String sourceVolumeAddr)
    {
        this.sourceVolumeAddr = sourceVolumeAddr;
    }
}
