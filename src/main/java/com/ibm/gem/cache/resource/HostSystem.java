/*
 * Caches one SCSI host system of a storage image. It is built from an NI host and its port mask,
 * and kept current by a full refresh and by a state-change event, each returning true only when a
 * cached attribute changes. The negative IDs hostId_UNASSIGNED_HOST_PORT and
 * hostId_UNMAPPED_VOLUMES mark pseudo-hosts, for which the volume, I/O port and host port counts
 * are 0 and the state text is null. Host ports belong to a host by matching host ID, and
 * getNumberOfHostPorts counts them from the container while holding its host-and-host-port lock.
 */
package com.ibm.gem.cache.resource;

import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.DSReference;
import com.ibm.gem.cache.DSResource;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.export.CSVConverter;
import com.ibm.gem.export.IExport;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.Utils;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.resource.NIPortMask;
import com.ibm.storage.ess.ni.application.resource.NISCSIHost;
import com.ibm.storage.ess.ni.application.resource.NISystemEvent;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NISCSIHostID;

import java.util.LinkedList;
import java.util.List;

public class HostSystem extends Host implements IExport
{
	private static final long serialVersionUID = 1L;

    /**
     * Negative pseudo-host IDs; a HostPort starts at the first one and treats it as having no
     * host.
     */
    public static final int hostId_UNASSIGNED_HOST_PORT = -4;
    public static final int hostId_UNMAPPED_VOLUMES     = -2;
    public static final int PORT_GROUP_UNDEFINED       = 0; 
    /**
     * Text forms of the two pseudo-host IDs, "-4" and "-2", the same shape as the string id of a
     * HostSystem built with those IDs.
     */
    public static final String hostId_UNASSIGNED_HOST_PORT_asString = new Integer (hostId_UNASSIGNED_HOST_PORT).toString();
    public static final String hostId_UNMAPPED_VOLUMES_asString     = new Integer (hostId_UNMAPPED_VOLUMES).toString();

	private static final GemLogger log = GemLogUtilities.getGemLogger();	       

	@JSONSerializable                                       // aka host id
	private String 	    id;
	@JSONSerializable 
	private HostState   hostState;
	@JSONSerializable 
	private HostState   state;
	@JSONSerializable 
	private int        severity;                           // no_icon, yellow_warning, green_check
	
	/**
	 * Host online state decoded from NI state codes.
	 */
	public static enum HostState{
		state_offline,
		state_online,
		unknown;

		// NI state 0 = offline, 1 = online
		public static HostState getStateEnum( int niHostState )
		{
			HostState enumValue = unknown;
			// Codes other than 0 and 1 leave the value at unknown.
			if( niHostState == 0 )
				enumValue = state_offline;
			else if( niHostState == 1 )
				enumValue = state_online;

			return enumValue;
		}	

        /**
         * Maps state 0 to yellow_warning, 1 to green_check and anything else to no_icon, as
         * ordinals of Constants.StateSeverity; keep it in step with getStateEnum.
         */
        public static int getStateSeverity( int niHostState )
        {
            int sev = Constants.StateSeverity.no_icon.ordinal();
            if( niHostState == 0 )
                sev = Constants.StateSeverity.yellow_warning.ordinal();
            else if( niHostState == 1 )
                sev = Constants.StateSeverity.green_check.ordinal();
            return sev;
        }		
	}

    /**
     * Last accepted state-change event; each incoming event is checked against it and replaces it
     * once accepted.
     */
    public DSResource.EventInfo hostStateChanged_eventInfo = DSResource.EventInfo.createEventInfo();	//Host State Change

    /**
     * Written only by getNumberOfHostPorts, so the serialized value is as of the last call.
     */
    @JSONSerializable 
    private int        numberOfHostPorts;
    @JSONSerializable 
    protected int          hostId;
	@JSONSerializable 
	private boolean    allIOPortsEnabled = false;    //TRUE if all ports in the I/O port mask are enabled.
	
	/**
	 * Filled only through setHostPorts and included in toString.
	 */
	@JSONSerializable 
	private List<HostPort> hostPorts;
	@JSONSerializable 
	private int unassignedHostPortsCount;
	@JSONSerializable 
	private int unmappedVolumesCount;

	/**
	 * Builds a host known only by ID, e.g. the pseudo-host -4 gets id "-4"; no container or other
	 * attributes are set.
	 */
	public HostSystem(int hostId)
	{
		this.hostId = hostId;
		this.id = Integer.toString(this.hostId);
	}    	

	/**
	 * Host type, logical size and address discovery all come from the NI host-type object, and the
	 * I/O port mask from the separately supplied niPortMask. The timestamp becomes both the
	 * resource stamp and the baseline event, so older refreshes are later ignored.
	 */
	public HostSystem(NISCSIHost niHost, NIPortMask niPortMask, StorageImageContainer container, long timestamp)
	{
        hostId = ((NISCSIHostID)niHost.getID()).getHostIdentifier();
		this.id = Integer.toString(this.hostId);
	    
		setNIResource_timeStamp(timestamp);
    	setBaseline_eventInfo(DSResource.EventInfo.createBaselineEventInfo(timestamp));	        
        setContainer(container);

        setName(niHost.getName());
    	setHostState(HostState.getStateEnum(niHost.getState()));
 	    setSeverity( HostState.getStateSeverity( niHost.getState() ) );
    	setHostType(HostType.getHostTypeFromNIHostType(niHost.getHostType().getHostType()));

    	setLogicalSize(niHost.getHostType().getLogicalSize());
    	setAddressDiscoveryAndMode(niHost.getHostType().getAddressDiscovery());
    	
    	if(niHost.getVolGroup() != null)
    	    setVolumeGroupNumber(niHost.getVolGroup().getVolumeGroupNumber());
        
        updateIOPortMask(niPortMask, timestamp);
    }

	@Override
	protected DSReference constructReference()
	{
		return null;
	}

    // Refreshes the base attributes from the NI host; returns true if any attribute changed.
	public boolean updateHostSystem_BaseData(NISCSIHost niHost, long timestamp, boolean isHostStateValid)
	{
        final String METHOD = "updateHostSystem_BaseData"; 
		boolean modified = false; 
		
		// Applies only to a snapshot for the same host ID that is not older than the last applied
		// one; equal timestamps pass.
		if(niHost != null && ((NISCSIHostID)niHost.getID()).getHostIdentifier() == getHostId() && timestamp >= getNiResource_timeStamp())
		{
            final String UPDATE_LOG_PREFIX =  METHOD + " - Updating HostSystem " + getHostId() + ": ";
			// getName() must be non-null here, since equals is called on the cached name.
			if(getName().equals(niHost.getName()) == false)
			{
        		log.logCacheDebug(UPDATE_LOG_PREFIX +"name changed from "+ getName() +" to "+ niHost.getName());
        		setName(niHost.getName());
				modified = true;
			}
		
			// The state is compared only when the caller says it is valid, and severity is
			// rewritten only when the state actually changes.
			if(isHostStateValid && getHostState() != HostState.getStateEnum(niHost.getState()))
			{
        		log.logCacheDebug(UPDATE_LOG_PREFIX +"hostState changed from "+ getHostState() +" to "+ HostState.getStateEnum(niHost.getState()));
        		setHostState(HostState.getStateEnum(niHost.getState()));
        		setSeverity(HostState.getStateSeverity(niHost.getState()));
				modified = true;
			}

			// Logical size and address discovery are reread only when the host type changes;
			// otherwise they keep their previous values even if the snapshot differs.
			HostType ht = HostType.getHostTypeFromNIHostType(niHost.getHostType().getHostType());
			if(getHostType() != ht)
			{
				log.logCacheDebug(UPDATE_LOG_PREFIX + "hostType changed from "+ getHostType() +" to "+ ht);
				setHostType(ht);

				setLogicalSize(niHost.getHostType().getLogicalSize());
		    	setAddressDiscoveryAndMode(niHost.getHostType().getAddressDiscovery());
				modified = true;
			}
			
			// A host without a volume group compares as -1.
			int volgrpNum = -1;
            if(niHost.getVolGroup() != null)
			    volgrpNum = niHost.getVolGroup().getVolumeGroupNumber();
            if(getVolumeGroupNumber() != volgrpNum)
			{
            	log.logCacheDebug(UPDATE_LOG_PREFIX + "volumeGroupNumber changed from "+ getVolumeGroupNumber() +" to "+ volgrpNum);
                setVolumeGroupNumber(volgrpNum);
                modified = true;
			}

			// The timestamp advances on every accepted refresh, even one with no changes.
			setNIResource_timeStamp(timestamp);
        }

        return modified;
    }
	
	
	/**
	 * Applies one state-change event: ineligible events are logged and dropped with false, while
	 * accepted ones replace the stored event info first. Unlike the port version, severity is
	 * rewritten only together with a state change.
	 */
	public boolean updateHostSystem_HostStateChanged(NISystemEvent niEvent, long receivedTimeStamp)
    {
        final String METHOD = "updateHostSystem_HostStateChanged";
        final String UPDATE_LOG_PREFIX = METHOD + " - Updating HostSystem " + getHostId() + ": ";
		boolean attributesModified = false;
        

        final int hostId = this.hostId;
        final long eventTimeStamp = receivedTimeStamp;

        if(isEventEligibleForResourceUpdate(niEvent, hostStateChanged_eventInfo) == false)
        {
        	log.logCacheDebug("Discarding HostStateChanged event for HostSystem "+ hostId +" with older timestamp "+ Utils.getFormattedTime(eventTimeStamp));
            return false;
        }
        hostStateChanged_eventInfo = DSResource.EventInfo.createEventInfo(niEvent, receivedTimeStamp); 
        
        // event parameter 2 carries the new state
        int niHostState = (Integer)niEvent.getParameter(2);
       	// State code 1 becomes state_online, 0 becomes state_offline, and anything else becomes
       	// unknown.
       	HostState newState = HostState.getStateEnum(niHostState);
		if(getHostState() != newState)
		{
    		log.logCacheDebug(UPDATE_LOG_PREFIX +"hostState changed from "+ getHostState() +" to "+ newState);
    		setHostState(newState);
    		setSeverity(HostState.getStateSeverity(niHostState));
			attributesModified = true;
		}
		
		return attributesModified;
    }
	
	@Override
	public String getId()
	{
		return id;
	}

	public int getHostId()
	{
		return hostId;
	}

	public HostState getHostState()
	{
		return hostState;
	}
	
	public String getHostStateText(){
		String ret = null;
		// Pseudo-hosts get null. Real hosts get the Hosts bundle entry for "hosts.state." plus the
		// enum name, e.g. "hosts.state.state_online".
		if( hostId != hostId_UNASSIGNED_HOST_PORT &&
			hostId != hostId_UNMAPPED_VOLUMES){
		
			ret = GemBundles.getStringWithDefault(
					GemBundles.Hosts, 
					"hosts.state."+getHostState());
		}
		return ret;
	}
	

	public void setHostState(HostState hostState)
	{
		this.hostState = hostState;
	}
	
	/**
	 * Reads hostState, the same field as getHostState.
	 */
	public HostState getState()
	{
		return hostState;
	}
	
	public int getSeverity()
	{
		return severity;
	}
	public void setSeverity(int severity)
	{
		this.severity = severity;
	}			

	@Override
	public int getNumberOfVolumes()
	{
		// Pseudo-hosts report 0; real hosts use the inherited count.
		if (hostId != hostId_UNMAPPED_VOLUMES && hostId != hostId_UNASSIGNED_HOST_PORT)
			return super.getNumberOfVolumes();
		else
			return 0;
	}

	@Override
	public int getNumberOfIOPorts()
	{
		// Real hosts count the entries in the NI port mask's I/O port list.
		if (hostId != hostId_UNMAPPED_VOLUMES && hostId != hostId_UNASSIGNED_HOST_PORT)
			return getIOPortMask().getNIPortMask().getIOPortList().size();
		else return 0;
	}

	public int getNumberOfHostPorts()
    {        
        // Counts the container's host ports whose host ID equals this host's ID, iterating while
        // holding the container's host-and-host-port lock. A missing container gives 0, and the
        // result is stored in numberOfHostPorts before it is returned.
        StorageImageContainer suc = getStorageImageContainer();

        if (hostId != hostId_UNMAPPED_VOLUMES && hostId != hostId_UNASSIGNED_HOST_PORT ) 
        {            
            // Count the cached host ports assigned to this host

            int count = 0;
            if ( suc != null) 
            {
                synchronized ( suc.getHostAndHostPortLock() ) 
                { 
                    for (HostPort hp : suc.getHostPorts())
                    {
                        if (hp.getHostID() == getHostId())
                        {
                            count++;
                        }
                    }                
                }

            }
            numberOfHostPorts = count;            
            return numberOfHostPorts;
        }
        else
        {
            return 0;
        }
    }
	
	@Override
	public boolean isAllIOPortsEnabled()
	{
		allIOPortsEnabled = getIOPortMask().isAllEnabled();
		return allIOPortsEnabled;
	}	
	
    public List<HostPort> getHostPorts()
    {
        return hostPorts;
    }

    public void setHostPorts(List<HostPort> hostPorts)
    {
        this.hostPorts = hostPorts;
    }

    public int getUnassignedHostPortsCount()
    {
        return unassignedHostPortsCount;
    }

    public void setUnassignedHostPortsCount(int unassignedHostPortsCount)
    {
        this.unassignedHostPortsCount = unassignedHostPortsCount;
    }

    public int getUnmappedVolumesCount()
    {
        return unmappedVolumesCount;
    }

    public void setUnmappedVolumesCount(int unmappedVolumesCount)
    {
        this.unmappedVolumesCount = unmappedVolumesCount;
    }

	
    public NISCSIHostID getSCSIHostID()
    {
        // Casts the container to StorageImageContainer to read its ESS ID, so a container of that
        // type must be set.
        StorageImageContainer unitContainer = (StorageImageContainer) this.getContainer();
		NIESSID essID = (NIESSID)unitContainer.getNIResourceID();
        return new NISCSIHostID(essID, getHostId());
    }

	@Override
	public String toString() 
	{
		return super.toString() +";HostSystem [hostState=" + hostState + ", hostPorts=" + hostPorts + "]";
	}	
    
	@Override
	public String toCSV() {
		List<String> resource = new LinkedList<String>();		

    	resource.add(getName());

    	resource.add(GemBundles.getStringWithDefault(GemBundles.Export, this.getState().toString(), "-"));

		resource.add(GemBundles.getStringWithDefault(GemBundles.Export, getHostType().toString(), "-"));

		resource.add(GemBundles.getStringWithDefault(GemBundles.Export, getAddressingMode().toString(), "-"));

		resource.add(getNumberOfVolumes() + "");

		resource.add(getNumberOfHostPorts() + "");

		resource.add(getNumberOfIOPorts() + "");

		resource.add(GemBundles.getStringWithDefault(GemBundles.Export, getAddressDiscovery().toString(), "-"));
		
    	resource.add(GemBundles.getStringWithDefault(GemBundles.Export, getLogicalSize().toString(), "-"));

		return CSVConverter.toCSV(resource);
    }
}
