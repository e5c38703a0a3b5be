/*
 * Caches one volume group of a storage image: its number, its user name and the volumes it holds,
 * rebuilt from NIVolumeGroup snapshots. The constructor and later refreshes both go through
 * updateVolumeGroup_BaseData. That method rejects snapshots older than the last accepted one,
 * replaces volumeList with a fresh VolumeMap or VolumeMask, and hands back both the old and the
 * new list so callers can compare them. Hosts and unassigned host ports attached to the group are
 * found by scanning the owning StorageImageContainer for a matching volume group number.
 */
package com.ibm.gem.cache.resource;

import com.ibm.gem.cache.DSReference;
import com.ibm.gem.cache.DSResource;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.reference.VolumeGroupReference;
import com.ibm.gem.util.Utils;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.resource.NIVolumeGroup;
import com.ibm.storage.ess.ni.application.resource.NIVolumeGroupMap;
import com.ibm.storage.ess.ni.application.resource.NIVolumeGroupMask;
import com.ibm.storage.ess.ni.application.resource.NIVolumeGroupVolumeList;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeGroupID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VolumeGroup extends DSResource
{
	private static final long serialVersionUID = 1L;

	private static final GemLogger log = GemLogUtilities.getGemLogger();

	public static final int UNASSIGNED = -1;
	
	private int volumeGroupNumber;
	private String volumeGroupName;

	/**
	 * Transient, so it is not serialized and stays null after de-serialization until the next
	 * update, which is why toString checks it for null. Each accepted update replaces it with a
	 * new object instead of editing it in place.
	 */
	protected transient VolumeList volumeList;
	
	// constructor used to fill objects during de-serialization
	public VolumeGroup()
	{
	}

	/**
	 * Passing true as newVolumeGroup skips the timestamp check and records a baseline event. The
	 * number is set before the update so the update's log line shows it.
	 */
	public VolumeGroup(NIVolumeGroup niVolumeGroup, StorageImageContainer container, long timeStamp)
	{
		super(container);
		volumeGroupNumber = ((NIVolumeGroupID)niVolumeGroup.getID()).getVolumeGroupNumber();
		volumeGroupName = niVolumeGroup.getUserName();
		updateVolumeGroup_BaseData(niVolumeGroup, true, timeStamp);
	}

	protected DSReference constructReference()
	{
		return new VolumeGroupReference(volumeGroupNumber, (StorageImage)getContainer().getCore());
	}

	/**
	 * Returns null when an existing group gets a snapshot older than the stored timestamp; an
	 * equal timestamp is accepted (stored 100: incoming 100 passes, incoming 99 is discarded).
	 * Otherwise it returns a map whose previous entry is the list being replaced, null on the
	 * first build, and whose current entry is the new list.
	 */
	public Map<VolumeList.VolumeListVersion, VolumeList> updateVolumeGroup_BaseData(NIVolumeGroup niVolumeGroup, boolean newVolumeGroup, long timeStamp)
	{
		if( !newVolumeGroup )
		{
			if( timeStamp < getNiResource_timeStamp() )
			{
				log.logCache("Discarding NIVolumeGroup " + getVolumeGroupNumber() + " with older timestamp "+ Utils.getFormattedTime(timeStamp));
				return null;
			}
		}
		else
		{
			// Only a new group gets baseline event info; refreshes keep the baseline they already
			// have.
			setBaseline_eventInfo(EventInfo.createBaselineEventInfo(timeStamp));
		}
		setNIResource_timeStamp(timeStamp);
		
		this.volumeGroupName = niVolumeGroup.getUserName();

		// Captured before volumeList is overwritten so it can be returned as the previous version.
		VolumeList oldVolumeList = volumeList;
		NIVolumeGroupVolumeList niVGList = niVolumeGroup.getVolumeGroupList();
		// Any list that is not an NIVolumeGroupMap is handled as a mask.
		if (niVGList instanceof NIVolumeGroupMap) {
			VolumeMap volumeMap = new VolumeMap((StorageImageContainer) getContainer());

			NIVolumeGroupMap niVGMap = (NIVolumeGroupMap)niVGList;
			// If using NIVolumeGroupVolumeMap, we can maintain the
			// correspondence between an offset index in the array
			// and the LUN that the volume is assigned in the host system
			// we are mapping to
			List niVolumes = niVGMap.getMapContents();
			for(int j=0; j<niVolumes.size(); j++)
			{
				NIVolumeID volumeID = (NIVolumeID)niVolumes.get(j);
				// Null entries are free LUN positions; skipping them leaves the matching VolumeMap
				// slot empty, so a volume at position 5 still lands in slot 5.
				if(volumeID != null) {
					int lssNumber = volumeID.getLSS().getLSSNumber();
					int volNumber = volumeID.getVolNumber();
					volumeMap.add(lssNumber, volNumber, j);
				}
			}
			volumeList = volumeMap;
		} else {
			// A mask keeps no LUN positions and sorts volumes itself, so the order of
			// getVolumesInVolumeGroup does not matter here.
			VolumeMask volumeMask = new VolumeMask((StorageImageContainer) getContainer());

			NIVolumeGroupMask niVGMask = (NIVolumeGroupMask)niVGList;
			List niVolumes = niVGMask.getVolumesInVolumeGroup();
			for(int j=0; j<niVolumes.size(); j++)
			{
				NIVolumeID volumeID = (NIVolumeID)niVolumes.get(j);
				int lssNumber = volumeID.getLSS().getLSSNumber();
				int volNumber = volumeID.getVolNumber();
				volumeMask.add(lssNumber, volNumber);
			}
			volumeList = volumeMask;

		}
		Map<VolumeList.VolumeListVersion, VolumeList> volumeLists = new HashMap<VolumeList.VolumeListVersion, VolumeList>();
		volumeLists.put(VolumeList.VolumeListVersion.previous, oldVolumeList);
		volumeLists.put(VolumeList.VolumeListVersion.current, volumeList);

		log.logCache("Updated " + volumeGroupNumber + ":" + volumeList);
		return volumeLists;
	}



	public int getVolumeGroupNumber()
	{
		return volumeGroupNumber;
	}

	public String getVolumeGroupName()
	{
		return volumeGroupName;
	}

	public VolumeList getVolumeList()
	{
		return this.volumeList;
	}

	public String toString()
	{
		StringBuffer buffer = new StringBuffer("[");
		buffer.append("vgNumber = " + getVolumeGroupNumber() + ", ");
		if( getVolumeList()!= null )
		{
			buffer.append(getVolumeList().toString());
		}
		buffer.append("]");
		return buffer.toString();
	}

	/**
	 * Host systems come first, then unassigned host ports with this group's number; both are added
	 * as Host, so the list mixes the two kinds.
	 */
	public List<Host> getAttachedHosts()
	{
		ArrayList<Host> attachedHosts = new ArrayList<Host>();
		Collection<HostSystem> hostSystems = ((StorageImageContainer)getContainer()).getHosts();
		for(HostSystem hostSystem : hostSystems)
		{
			if( hostSystem.getVolumeGroupNumber() == getVolumeGroupNumber() )
			{
				attachedHosts.add(hostSystem);
			}
		}
		Collection<HostPort> unassignedHostPorts = ((StorageImageContainer)getContainer()).getUnassignedHostPorts();
		for(HostPort hostPort : unassignedHostPorts)
		{
			if( hostPort.getVolumeGroupNumber() == getVolumeGroupNumber() )
			{
				attachedHosts.add(hostPort);
			}
		}

		return attachedHosts;
	}

	public List<HostSystem> getAttachedHostSystems()
	{
		ArrayList<HostSystem> attachedHostSystems = new ArrayList<HostSystem>();
		Collection<HostSystem> hostSystems = ((StorageImageContainer)getContainer()).getHosts();
		for(HostSystem hostSystem : hostSystems)
		{
			if( hostSystem.getVolumeGroupNumber() == getVolumeGroupNumber() )
			{
				attachedHostSystems.add(hostSystem);
			}
		}

		return attachedHostSystems;
	}

	public List<HostPort> getAttachedUnassignedHostPorts()
	{
		ArrayList<HostPort> attachedUnassignedHostPorts = new ArrayList<HostPort>();
		Collection<HostPort> unassignedHostPorts = ((StorageImageContainer)getContainer()).getUnassignedHostPorts();
		for(HostPort hostPort : unassignedHostPorts)
		{
			if( hostPort.getVolumeGroupNumber() == getVolumeGroupNumber() )
			{
				attachedUnassignedHostPorts.add(hostPort);
			}
		}

		return attachedUnassignedHostPorts;
	}

	/**
	 * Rebuilt on each call from the container's ESS ID and the group number rather than stored.
	 */
	public NIVolumeGroupID getVolumeGroupID()
	{
		StorageImageContainer unitContainer = (StorageImageContainer) getContainer();
		NIESSID essID = (NIESSID)unitContainer.getNIResourceID();
		NIVolumeGroupID volumeGroupID = new NIVolumeGroupID(essID, getVolumeGroupNumber());

		return volumeGroupID;
	}
}
