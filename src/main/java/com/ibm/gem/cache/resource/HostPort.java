/*
 * Caches one SCSI host port of a storage image. It is built from an NI host port snapshot and kept
 * current by two update paths: a full refresh from a newer snapshot, and a single state-change
 * event. Both update methods compare each attribute before and after the update and return true
 * when anything changed. The port is linked to its owning host system only by a numeric host ID,
 * which is resolved through the storage image container on each lookup. The sentinel
 * hostId_UNASSIGNED_HOST_PORT marks a port with no host; volume and I/O port counts then fall back
 * to the inherited values, and toCSV turns the cached state into one export row.
 */
package com.ibm.gem.cache.resource;

import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.DSReference;
import com.ibm.gem.cache.DSResource;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.reference.HostPortReference;
import com.ibm.gem.export.CSVConverter;
import com.ibm.gem.export.IExport;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.Utils;
import com.ibm.storage.ess.ni.application.resource.NISCSIHostPort;
import com.ibm.storage.ess.ni.application.resource.NISystemEvent;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NISCSIHostPortID;

import java.util.LinkedList;
import java.util.List;

public class HostPort extends Host implements IExport
{
    private static final long serialVersionUID = 1L;
    /**
     * Digit count handed to Utils.hexStringFromLong when stringifyWWPN renders a WWPN as text.
     */
    private static final int MAX_WWNN_LEN = 16;

    /**
     * Starts at the unassigned sentinel, so a port built with the plain constructors, or from a
     * snapshot with no NI host, counts as unassigned until a host ID is set.
     */
    private int hostID = HostSystem.hostId_UNASSIGNED_HOST_PORT;
    private int portID;                        // aka port_number
    /**
     * String form of portID, set by the numbered constructors because getId returns it; this field
     * is JSON-serialized while portID is not annotated.
     */
    @JSONSerializable 
    private String     id;                                 // aka port_number
    @JSONSerializable                                       // aka port state
    private HostPortState hostPortState;                  // (logged_out/logged_in)
    @JSONSerializable 
    private String     hostSystemId;
    @JSONSerializable 
    private String 	   hostSystemName;
    /**
     * Holds the upper-case hex text when set through setWwpn(long), and the text as given when set
     * through setWwpn(String).
     */
    @JSONSerializable 
    public String      wwpn;                               // Worldwide Port Name
    /**
     * Ordinal of Constants.StateSeverity derived from the NI status by
     * HostPortState.getStateSeverity; both update paths rewrite it together with hostPortState.
     */
    @JSONSerializable 
    private int        severity;                           // no_icon, yellow_warning, green_check
    /**
     * Cached copy, rewritten from the I/O port mask on every call to isAllIOPortsEnabled.
     */
    @JSONSerializable 
    private boolean    allIOPortsEnabled = false;          //TRUE if all ports in the I/O port mask are enabled.

    //on-demand update
    public DSResource.EventInfo hostPortStateChanged_eventInfo = DSResource.EventInfo.createEventInfo(); //HostPort State Change

    public HostPort()
    {
    }

	/**
	 * Builds a port known only by number, e.g. portID 5 gives id "5"; the host stays unassigned
	 * and no container is set.
	 */
	public HostPort(int portID)
	{
		this.portID = portID;
		this.id = Integer.toString(this.portID);
	}
	
	/**
	 * Copies every attribute from the NI snapshot and stamps both the resource and the baseline
	 * event with timestamp, so updateHostPort_BaseData later rejects snapshots older than it. A
	 * null NI host leaves the port unassigned, and a null volume group leaves the inherited volume
	 * group number as it was.
	 */
	public HostPort(NISCSIHostPort niHostPort, StorageImageContainer container, long timestamp)
	{
        portID = ((NISCSIHostPortID)niHostPort.getID()).getPortID();
		this.id = Integer.toString(this.portID);
		
        setContainer(container);
        if(niHostPort.getHost() != null)
            hostID = niHostPort.getHost().getHostIdentifier();

    	setNIResource_timeStamp(timestamp);
    	setBaseline_eventInfo(DSResource.EventInfo.createBaselineEventInfo(timestamp));

    	setWwpn(niHostPort.getWWPN());
    	setHostType(HostType.getHostTypeFromNIHostType(niHostPort.getHostType()));
    	setHostPortState(niHostPort);
    	setSeverity(HostPortState.getStateSeverity(niHostPort.getStatus()));

        setLogicalSize(niHostPort.getLogicalBlockSize());
        setAddressDiscoveryAndMode(niHostPort.getAddressDiscovery());
        setName(niHostPort.getUserHostName());

        if (niHostPort.getVolumeGroup() != null)
        	setVolumeGroupNumber(niHostPort.getVolumeGroup().getVolumeGroupNumber());

        updateIOPortMask(niHostPort.getPortMask(), timestamp);
        setHostType(HostType.getHostTypeFromNIHostType(niHostPort.getHostType()));
	}

	@Override
	protected DSReference constructReference()
	{
		// The reference identifies the port by number within the storage image that is the
		// container's core, so a container must already be set.
		return new HostPortReference(portID, (StorageImage)getContainer().getCore());
	}

    // Refreshes the base attributes from the NI host port; returns true if any attribute changed.
    public boolean updateHostPort_BaseData(NISCSIHostPort niHostPort, long timestamp, boolean isHostPortStateValid)
    {
        final String METHOD = "updateHostPort_BaseData";
        boolean modified = false;
        
		// The refresh applies only when the snapshot is for this same port number and is not older
		// than the last applied one; equal timestamps are accepted. Otherwise nothing is touched
		// and false is returned.
		if(niHostPort != null && ((NISCSIHostPortID)niHostPort.getID()).getPortID() == getPortID() && timestamp >= getNiResource_timeStamp())
		{
            final String UPDATE_LOG_PREFIX = METHOD + " - Updating HostPort " + getPortID() + ": ";
			if(niHostPort.getHost() != null)
			{
				if(getHostID() != niHostPort.getHost().getHostIdentifier())
				{
					log.logDebug(UPDATE_LOG_PREFIX +"hostSystemId changed from "+ getHostID() +" to "+ niHostPort.getHost().getHostIdentifier());
					setHostID(niHostPort.getHost().getHostIdentifier());
					modified = true;
				}
			}
			else if(!isHostPortUnassigned())
			{
				log.logDebug(UPDATE_LOG_PREFIX +"hostSystemId changed from "+ getHostID() +" to unassigned.");
				setHostID(HostSystem.hostId_UNASSIGNED_HOST_PORT);
				modified = true;
			}

			HostType ht = HostType.getHostTypeFromNIHostType(niHostPort.getHostType());
			if(getHostType() != ht)
			{
        		log.logDebug(UPDATE_LOG_PREFIX +"hostType changed from "+ getHostType() +" to "+ ht);
                setHostType(ht);
                modified = true;
			}

	        // Update IOPortMask
            modified =  updateIOPortMask(niHostPort.getPortMask(), timestamp) || modified;

            // The old value is captured before the setter runs, so the comparison is against what
            // the setter actually stored; the enum values are compared by identity.
            LogicalSize oldLogicalSize = getLogicalSize();;
            setLogicalSize(niHostPort.getLogicalBlockSize());
            if(oldLogicalSize != getLogicalSize())
			{
        		log.logDebug(UPDATE_LOG_PREFIX +"logicalSize changed from "+ oldLogicalSize +" to "+ getLogicalSize());
                modified = true;
			}

            AddressDiscovery oldAddressDiscovery = getAddressDiscovery();
            setAddressDiscoveryAndMode(niHostPort.getAddressDiscovery());
            if(oldAddressDiscovery != getAddressDiscovery())
			{
        		log.logDebug(UPDATE_LOG_PREFIX +"addressDiscovery changed from "+ oldAddressDiscovery +" to "+ getAddressDiscovery());
                modified = true;
			}

            String oldName = getName();
            setName(niHostPort.getUserHostName());
            // getName() must be non-null here, since equals is called on the old name.
            if(!oldName.equals(getName()))
			{
        		log.logDebug(UPDATE_LOG_PREFIX +"name changed from "+ oldName +" to "+ getName());
                modified = true;
			}
            
            int oldVolumeGroupNumber = getVolumeGroupNumber();
            // A snapshot without a volume group stores -1, so a port that leaves its group
            // registers as a change.
            if (niHostPort.getVolumeGroup() != null)
            	setVolumeGroupNumber(niHostPort.getVolumeGroup().getVolumeGroupNumber());
            else
                setVolumeGroupNumber(-1);
            if(oldVolumeGroupNumber != getVolumeGroupNumber())
			{
        		log.logDebug(UPDATE_LOG_PREFIX +"volumeGroupNumber changed from "+ oldVolumeGroupNumber +" to "+ getVolumeGroupNumber());
                modified = true;
			}

        	// State and severity are taken from the snapshot only when the caller says the
        	// snapshot state is valid; otherwise the state last set by the event path is kept.
        	if (isHostPortStateValid)
     		{
                HostPortState oldState = getHostPortState();
                setHostPortState(niHostPort);
                setSeverity(HostPortState.getStateSeverity(niHostPort.getStatus()));
                if(oldState != getHostPortState())
                {
            		log.logDebug(UPDATE_LOG_PREFIX +"hostPortState changed from "+ oldState +" to "+ getHostPortState());
                    modified = true;
                }
     		}

			// The timestamp advances on every accepted refresh, even one with no changes, so any
			// later snapshot older than this one is rejected.
			setNIResource_timeStamp(timestamp);
        }

        return modified;
    }

    /**
     * Applies one state-change event. Events that are not eligible against the last accepted event
     * info are logged and dropped with false. An accepted event replaces that info before its
     * state is read. Severity is rewritten on every accepted event, but true is returned only when
     * the state itself changes.
     */
    public boolean updateHostPort_HostPortStateChanged(NISystemEvent niEvent, long receivedTimeStamp)
    {
        final String METHOD = "updateHostPort_HostPortStateChanged";
        final String UPDATE_LOG_PREFIX = METHOD + " - Updating HostPort " + getPortID() + ": ";
		boolean attributesModified = false;

        final int portId = portID;
        final long eventTimeStamp = receivedTimeStamp;

        if(isEventEligibleForResourceUpdate(niEvent, hostPortStateChanged_eventInfo) == false)
        {
        	log.log("Discarding HostPortStateChanged event for HostPort "+ portId +" with older timestamp "+ Utils.getFormattedTime(eventTimeStamp));
            return false;
        }

        hostPortStateChanged_eventInfo = DSResource.EventInfo.createEventInfo(niEvent, receivedTimeStamp); 

        // event parameter 2 carries the new state
        int niHostPortState = (Integer)niEvent.getParameter(2);
        HostPortState oldState = getHostPortState();
        // Status 1 gives logged_in with green_check, 0 gives logged_out with yellow_warning, and
        // any other code gives unknown with no_icon.
        setHostPortState(niHostPortState);
        setSeverity(HostPortState.getStateSeverity(niHostPortState));

		if(oldState != getHostPortState())
		{
    		log.logDebug( UPDATE_LOG_PREFIX +"hostPortState changed from "+ oldState +" to "+ getHostPortState());
			attributesModified = true;
		}

        return attributesModified;
    }
    
	@Override
	public String getId()
	{
		return id;
	}
	public int getHostID()
	{
		return hostID;
	}
	public void setHostID(int hostID)
	{
		this.hostID = hostID;
	}
	
	/**
	 * Returns the numeric host ID as text, e.g. "-4" for an unassigned port.
	 */
	public String getHostSystemId()
	{
		return hostID + "";
	}
	
    public boolean isHostPortUnassigned()
    {
    	return hostID == HostSystem.hostId_UNASSIGNED_HOST_PORT;
    }	

	public int getPortID()
	{
		return portID;
	}
	public String getWwpn()
	{
		return wwpn;
	}
	public void setWwpn(String wwpn)
	{
		this.wwpn = wwpn;
	}
	public void setWwpn(long newWwpn)
	{
		this.wwpn = stringifyWWPN(newWwpn);
	}
	
    /**
     * Renders the value with hexStringFromLong at the fixed digit count, then upper-cases the hex
     * letters.
     */
    public static String stringifyWWPN(long wwpn)
    {
    	return Utils.hexStringFromLong(wwpn, MAX_WWNN_LEN).toUpperCase();
    }	

	public HostPortState getHostPortState()
	{
		return hostPortState;
	}
	public void setHostPortState(HostPortState hostPortState)
	{
		this.hostPortState = hostPortState;
	}
	
	public int getSeverity()
	{
		return severity;
	}
	public void setSeverity(int severity)
	{
		this.severity = severity;
	}
	/**
	 * A null snapshot maps to unknown rather than being dereferenced.
	 */
	public void setHostPortState(NISCSIHostPort niHostPort)
	{
	    if (niHostPort == null)
	        setHostPortState(HostPortState.unknown);
	    else
	        setHostPortState(HostPortState.getStateEnum( niHostPort.getStatus()));
	}
	/**
	 * A null value maps to unknown; the event path passes an int, which autoboxes into this
	 * overload.
	 */
	public void setHostPortState(Integer niHostPortState)
	{
        if (niHostPortState==null)
            setHostPortState(HostPortState.unknown);
        else
            setHostPortState(HostPortState.getStateEnum( niHostPortState ));
	}
	/**
	 * Port login state decoded from NI status codes.
	 */
	public static enum HostPortState {
	    logged_in,
	    logged_out,
	    unknown;

	    // NI status 0 = logged out, 1 = logged in
	    public static HostPortState getStateEnum(int niHostPortState)
	    {
	        // Codes other than 0 and 1, e.g. 7, fall through to unknown.
	        HostPortState enumValue = unknown;
            if(niHostPortState == 0)
                enumValue = logged_out;
            else if(niHostPortState == 1)
                enumValue = logged_in;

            return enumValue;
	    }

        /**
         * Parallel mapping from the same status codes to a Constants.StateSeverity ordinal; it has
         * to stay in step with getStateEnum so that state and icon agree.
         */
        public static int getStateSeverity( int niHostPortState )
        {
            int sev = Constants.StateSeverity.no_icon.ordinal();
            if( niHostPortState == 0 )
                sev = Constants.StateSeverity.yellow_warning.ordinal();
            else if( niHostPortState == 1 )
                sev = Constants.StateSeverity.green_check.ordinal();
            return sev;
        }
	}
	
	public String getPortSpeed()
	{
		return portSpeed;
	}
	public void setPortSpeed(String portSpeed)
	{
		this.portSpeed = portSpeed;
	}
	private String portSpeed;
	
	public NISCSIHostPortID getSCSIHostPortID()
	{
		// Rebuilds the NI identifier from the container's ESS ID and the port number, so a
		// container must be set.
		NIESSID essID = (NIESSID)getStorageImageContainer().getNIResourceID();
		return new NISCSIHostPortID(essID, getPortID());
	}
	
	public PortMask getLoggedInIOPortMask()
	{
	    // Created lazily on the first call and sized by the storage image type; later calls return
	    // the same instance.
	    if (loggedInIoPortMask == null)
	        loggedInIoPortMask = new PortMask(getStorageImageContainer().getStorageImage().getType());

	    return loggedInIoPortMask;
	}

	private PortMask loggedInIoPortMask;

	@Override
	public int getNumberOfVolumes()
	{

		// For an assigned port, the count comes from the owning host system looked up in the
		// container, or is 0 if that host is not cached. An unassigned port uses its own inherited
		// count.
		if(hostID != HostSystem.hostId_UNASSIGNED_HOST_PORT)
		{
			HostSystem host = getStorageImageContainer().getHost(hostID);
			if(host != null)
			{
				return host.getNumberOfVolumes();
			}
			return 0;
		} else {
			return super.getNumberOfVolumes();
		}
	}


	@Override
	public int getNumberOfIOPorts()
	{
		// Resolved the same way as getNumberOfVolumes: the owner's count, 0 for an uncached owner,
		// or the inherited count when unassigned.
		if(hostID != HostSystem.hostId_UNASSIGNED_HOST_PORT)
		{
			HostSystem host = getStorageImageContainer().getHost(hostID);
			if (host != null)
				return host.getNumberOfIOPorts();
			else
				return 0;
		} else {
			return super.getNumberOfIOPorts();
		}
	}
	

    public String getHostSystemName()
    {
        // For an assigned port, the owner's name is re-resolved on each call and stored in the
        // serialized field, with "" for an uncached owner. An unassigned port keeps whatever the
        // field holds, shown as "" when it is null.
        if(hostID != HostSystem.hostId_UNASSIGNED_HOST_PORT)
        {
	        HostSystem host = getStorageImageContainer().getHost(hostID);
	        if (host != null)
	        	hostSystemName = host.getName();
	        else 
	        	hostSystemName = "";
        }
        return (hostSystemName != null ? hostSystemName : "");
    }	
    
	@Override
	public boolean isAllIOPortsEnabled()
	{
		// Recomputed from the current mask on each call, with the serialized field updated to
		// match.
		allIOPortsEnabled = getIOPortMask().isAllEnabled();
		return allIOPortsEnabled;
	}
	
	@Override
	public String toCSV() {
		List<String> resource = new LinkedList<String>();
    	resource.add(getWwpn());

		resource.add(GemBundles.getStringWithDefault(GemBundles.Export, getHostPortState().toString(), "-"));

		resource.add(!isHostPortUnassigned() ? getHostSystemName() : "-");

		resource.add(GemBundles.getStringWithDefault(GemBundles.Export, getHostType().toString(), "-"));

		resource.add(GemBundles.getStringWithDefault(GemBundles.Export, getAddressingMode().toString(), "-"));

		resource.add(getNumberOfVolumes() + "");

		resource.add(getNumberOfIOPorts() + "");

		resource.add(GemBundles.getStringWithDefault(GemBundles.Export, getAddressDiscovery().toString(), "-"));
		
		resource.add(GemBundles.getStringWithDefault(GemBundles.Export, getLogicalSize().toString(), "-"));

		resource.add(isHostPortUnassigned() ? getName() : "-");

    	resource.add("V" + getVolumeGroupNumber());

		return CSVConverter.toCSV(resource);
	}
	
   
}
