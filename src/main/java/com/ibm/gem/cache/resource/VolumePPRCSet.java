/*
 * Groups the PPRC entries of one source volume, keyed by target volume ID in a synchronized
 * TreeMap so targets come back in sorted key order.
 */
package com.ibm.gem.cache.resource;

import com.ibm.gem.cache.DSReference;
import com.ibm.gem.cache.DSResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class VolumePPRCSet extends DSResource
{
	private static final long serialVersionUID = 1L;

	public Map pprcs;
	public String sourceVolumeID;

	public VolumePPRCSet(String sourceVolumeID) {
		this.sourceVolumeID = sourceVolumeID;
		this.pprcs = Collections.synchronizedMap(new TreeMap());
	}

	public String getSourceVolumeID() {
		return sourceVolumeID;
	}

	/**
	 * Returns a new list, so callers can change it without altering the set.
	 */
	public List getPPRCs() {
		return new ArrayList(pprcs.values());
	}

	public List getTargetVolumeIDs() {
		return new ArrayList(pprcs.keySet());
	}

	/**
	 * A second PPRC with the same target volume ID replaces the first.
	 */
	public void addPPRC(PPRC pprc) {
		pprcs.put(pprc.getTargetVolumeID(), pprc);
	}

	public PPRC getPPRC(String targetVolumeID) {
		return (PPRC)pprcs.get(targetVolumeID);
	}

	public Map getPprcs()
	{
		return pprcs;
	}


	public void setPprcs(Map pprcs)
	{
		this.pprcs = pprcs;
	}


	public void setSourceVolumeID(String sourceVolumeID)
	{
		this.sourceVolumeID = sourceVolumeID;
	}

	protected DSReference constructReference()
	{
		return null;
	}

	public void removePPRC(String targetVolumeID) 
	{
		this.pprcs.remove(targetVolumeID);
	}

}
