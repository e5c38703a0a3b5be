package com.ibm.gem.cache.resource;

import com.ibm.storage.ess.ni.identifiers.hardware.NIHardwareResourceID;

import java.util.Calendar;

/**
 * Class providing access to hardware system events.
 */
public class HardwareSystemEvent extends SystemEvent
{
	/**
	 * May be null, since neither the constructor nor the setter checks the value.
	 */
	private NIHardwareResourceID niHardwareID;
	
	public HardwareSystemEvent( int eventId,
						SystemEventType eventType,
						Severity eventSeverity,
						Calendar eventTimeStamp,
						String eventLocationID,						
						Object[] parameters,
						NIHardwareResourceID niHardwareID,
						boolean isAutoDeactivated )
	{
		// The base class must be initialised first. The hardware ID is kept only in this subclass.
		super( eventId, eventType, eventSeverity, eventTimeStamp, eventLocationID, parameters, isAutoDeactivated );
		
		this.niHardwareID = niHardwareID;	
	}
	
	/**
	 * Return the NI Hardware ID for the hardware system event
	 *
	 * @return NIHardwareResourceID
	 */
	public NIHardwareResourceID getNIHardwareID()
	{
		return( niHardwareID );
	}	

	/**
	 * Set the NI Hardware ID for the hardware system event
	 *
	 * @param NI hardware resource ID for this event
	 */
	public void setNIHardwareID( final NIHardwareResourceID id )
	{
		this.niHardwareID = id;
	}					
}
