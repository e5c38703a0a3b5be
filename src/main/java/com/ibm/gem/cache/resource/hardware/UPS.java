/*
 * Models one UPS as a hardware resource. fromNIHardwareResource copies the NI UPS state code, EPLD
 * code and serial number into fields, and parses an ID from the display ID. getAlertState maps the
 * state to Normal, Degraded or Error, and getAlerts turns any non-Normal state into a single
 * alert. updateByNISystemEvent keeps a qualifying newer event in state_eventInfo, and getAlerts
 * uses that event's number and timestamp. fromNIHardwareResource must run before the alert
 * methods, because the switch in getAlertState throws on a null state.
 */
package com.ibm.gem.cache.resource.hardware;

import com.ibm.gem.cache.DSResource;
import com.ibm.gem.cache.container.StorageComplexContainer;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.SystemEvent;
import com.ibm.gem.cache.resource.SystemEventType;
import com.ibm.gem.events.AlertStatus;
import com.ibm.gem.logic.systemhealth.HardwareAlert;
import com.ibm.gem.logic.systemhealth.beans.UPSBean;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.resource.NISystemEvent;
import com.ibm.storage.ess.ni.application.resource.hardware.NIDCUPS;
import com.ibm.storage.ess.ni.application.resource.hardware.NIHardwareResource;

import java.util.ArrayList;
import java.util.List;

public class UPS extends HardwareResource
{
	private static final GemLogger log = GemLogUtilities.getGemLogger();
	private static final long serialVersionUID = 1L;
	
	@Override
	protected int extractLocation(String displayId)
	{
		// Reads the single character at index 10 of the display ID as a digit and subtracts one to
		// get a zero-based location, so a '3' there gives 2. A display ID shorter than 11
		// characters, or a non-digit at that index, throws.
		return Integer.valueOf(displayId.substring(10, 11)).intValue()-1;
	}
	
	public static int extractUpsId(String displayId)
	{
		// Reads the same character as extractLocation but keeps it one-based, so a '3' gives 3.
		return Integer.valueOf(displayId.substring(10, 11));
	}

	public enum UPSState 
	{
		online,
		service_required_offline,
		service_in_progress,
		battery_service_required,
		battery_service_in_progress,
		power_communication_service_required,
		power_communication_service_in_progress,
		unknown
	}
	
	public enum EPLDStatus
	{
		unknown,
		EPLD_5,
		EPLD_50,
		EPLD_240;
		
		public static EPLDStatus getEPLDStatusEnum(Integer niEPLDStatus)
		{
			// The Integer is unboxed for the switch, so null throws NullPointerException. Only 0xf
			// (15), 0x3c (60) and 0xfa (250) map to constants; any other code, including 0, gives
			// unknown.
			switch( niEPLDStatus )
			{
			case 0xf:
			    return EPLD_5;
			case 0x3c:
			    return EPLD_50;
			case 0xfa:
			    return EPLD_240;
			default:
				return unknown;
			}
		}
	}
	
    private DSResource.EventInfo state_eventInfo = DSResource.EventInfo.createEventInfo();
    private UPSState state;
    private EPLDStatus epldStatus;
    private String serialNumber;
    private int upsId;
    
    @Override
	public void fromNIHardwareResource(NIHardwareResource niHardwareResource)
    {
    	// Inherited fields are filled before the UPS-specific ones, and upsId is then parsed from
    	// getDisplayID() rather than read from the NI object.
    	super.fromNIHardwareResource(niHardwareResource);
    	
		// A resource that is not an NIDCUPS fails here with ClassCastException.
		NIDCUPS niUPS = (NIDCUPS)niHardwareResource;
		this.state = fromNIDCUPSState(niUPS.getState());
		this.epldStatus = EPLDStatus.getEPLDStatusEnum(niUPS.getEPLDState());
		this.serialNumber = niUPS.getSerial();
		this.upsId = extractUpsId(getDisplayID());
    }
    
    public static UPSState fromNIDCUPSState(Integer upsState)
    {
		// An unlisted code is logged and becomes unknown, which getAlertState reports as Error.
		switch (upsState)
		{
		case 0:
		    return UPSState.online;
		case 0x3:
		    return UPSState.service_required_offline;
		case 0x6:
		    return UPSState.service_in_progress;
		case 0xf:
		    return UPSState.battery_service_required;
		case 0x10:
		    return UPSState.battery_service_in_progress;
		case 0x11:
		    return UPSState.power_communication_service_required;
		case 0x12:
		    return UPSState.power_communication_service_in_progress;
		default:
			log.log("Unknown " + upsState);
		    return UPSState.unknown;
		}
    }
    
    @Override
    public List<HardwareAlert> getAlerts()
    {
		List<HardwareAlert> alerts = new ArrayList<HardwareAlert>();
		// An online UPS yields an empty list, not null; any other state yields exactly one alert.
		if ( getAlertState() != AlertStatus.Normal )
		{
			int eventNumber = state_eventInfo.getEventNumber();
			long timestamp = state_eventInfo.getTimeStamp();
			
			// The stored SystemEvent replaces eventNumber and timestamp only when the container is
			// present and the lookup finds the event; otherwise the state_eventInfo values stand.
			if( !state_eventInfo.noRelatedEvent() )
			{
				StorageImageContainer imageContainer = (StorageImageContainer) getContainer();
				if (imageContainer != null)
				{
					StorageComplexContainer scc = imageContainer.getStorageComplexContainer();
	
					SystemEvent se=scc.getSystemEvent(state_eventInfo.getEventNumber());
					if( se != null )
					{
						eventNumber = se.getId();
						timestamp = se.getEventTimeStamp();
					}
				}
			}
			else
			{
				// eventNumber still keeps the value from state_eventInfo here.
				timestamp = DSResource.EventInfo.NO_RELATED_EVENT_TIMESTAMP;
			}
			
			int frameId = HardwareResource.extractRackIdFromDisplayId(getDisplayID());

			String resID = getDisplayResourceID();
			
			// Message arguments are the UPS ID, the rack ID, a null slot and the current state, in
			// that order.
			alerts.add(new HardwareAlert(eventNumber,(SystemEventType.ups_state_changed),getAlertState(),new Object[]{upsId, frameId, null, this.state},resID,timestamp));
		}
		
		return alerts;
    }
    
	
	@Override
	public AlertStatus getAlertState()
	{
		// Java does not treat a switch over an enum as exhaustive, so the final return is needed;
		// a constant added later would also report Error.
		switch(this.state)
		{
		case online:
			return AlertStatus.Normal;
		case service_in_progress:
		case battery_service_required:
		case battery_service_in_progress:
		case power_communication_service_required:
		case power_communication_service_in_progress:
			return AlertStatus.Degraded;
		case service_required_offline:
		case unknown:
			return AlertStatus.Error;
		}
		return AlertStatus.Error;
	}
	
    @Override
    public void updateByNISystemEvent(NISystemEvent niSE)
    {
    	// Only an event of type 0x5a with severity 2 or 3, for which state_eventInfo.isOlder(niSE)
    	// is true, replaces the stored event; every other event is ignored.
    	if ( niSE.getEventType() == 0x5a && state_eventInfo.isOlder(niSE) && (niSE.getSeverity() == 3 || niSE.getSeverity() == 2))
    		state_eventInfo = DSResource.EventInfo.createEventInfo(niSE);
    }
    
    @Override
	public String getDisplayResourceID()
    {
    	// The display ID is parsed again on each call instead of returning upsId, so setUpsId does
    	// not change this value.
    	return String.valueOf(extractUpsId(getDisplayID()));
    }

	/**
	 * @return the state
	 */
	public UPSState getState() {
		return state;
	}

	/**
	 * @param state the state to set
	 */
	public void setState(UPSState state) {
		this.state = state;
	}

	/**
	 * @return the state_eventInfo
	 */
	public DSResource.EventInfo getState_eventInfo() {
		return state_eventInfo;
	}

	/**
	 * @param state_eventInfo the state_eventInfo to set
	 */
	public void setState_eventInfo(DSResource.EventInfo state_eventInfo) {
		this.state_eventInfo = state_eventInfo;
	}

	/**
	 * @return the epldStatus
	 */
	public EPLDStatus getEpldStatus() {
		return epldStatus;
	}

	/**
	 * @param epldStatus the epldStatus to set
	 */
	public void setEpldStatus(EPLDStatus epldStatus) {
		this.epldStatus = epldStatus;
	}

	/**
	 * @return the serialNumber
	 */
	public String getSerialNumber() {
		return serialNumber;
	}

	/**
	 * @param serialNumber the serialNumber to set
	 */
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	/**
	 * @return the upsId
	 */
	public int getUpsId() {
		return upsId;
	}

	/**
	 * @param upsId the upsId to set
	 */
	public void setUpsId(int upsId) {
		this.upsId = upsId;
	}

	/**
	 * @return the bean
	 */
	@Override
	public UPSBean getBean()
	{
		// A new bean is built from this resource on every call.
		return new UPSBean(this);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		return super.toString()+", UPS [state_eventInfo=" + state_eventInfo + ", state=" + state + ", epldStatus="
				+ epldStatus + ", serialNumber=" + serialNumber + ", upsId=" + upsId + "]";
	}

}
