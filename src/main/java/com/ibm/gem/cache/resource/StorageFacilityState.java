package com.ibm.gem.cache.resource;

import com.ibm.storage.ess.ni.application.resource.NIStorageFacility;

import java.util.HashMap;

/**
 * 
 * StorageFacilityState
 * 
 * Value storage and conversion for states
 * of a StorageFacility.
 * 
 */

public class StorageFacilityState
{
	
	/*
	 * Error states. 
	 */	
	
	/*
	 * Not Applicable. 
	 */	
	public static final int NOT_APPLICABLE							         = -3;

	/*
	 * Unavailable.
	 */	
	public static final int UNAVAILABLE										     = -2;

	/*
	 * Power state is indeterminate. 
	 */	
	public static final int POWER_INDETERMINATE 		 		                 = -1;

	/*
	 * Power is on. 
	 */	
    public static final int POWER_ON										     = 1;
    
	/*
	 * Power is off. 
	 */	
	public static final int POWER_OFF								             = 2;

	/*
	 * Power is currently Turning On. 
	 */	
	public static final int POWER_TURNING_ON					 	 	         = 3;

	/*
	 * Power is currently Turning Off. 
	 */	
	public static final int POWER_TURNING_OFF			               	         = 4;

	/*
	 * Power is currently in an Exception state. 
	 */	
	public static final int POWER_EXCEPTION						                 = 5;

	
	// Suppress constructor
	private StorageFacilityState()
	{
		super();
	}

	// Maps the NI power state codes onto the states defined here.
	public static final int toStorageFacilityState( NIStorageFacility niStorageFacility )
	{
		// A null argument fails here with a NullPointerException.
		int niStorageFacilityState = niStorageFacility.getPowerState();		
		
		// NI codes 0 to 4 map to POWER_ON, POWER_OFF, POWER_TURNING_ON, POWER_TURNING_OFF and
		// POWER_EXCEPTION. Every other code falls through to POWER_INDETERMINATE. NOT_APPLICABLE
		// and UNAVAILABLE are never produced here.
		if( niStorageFacilityState == 4 )
		{
			return StorageFacilityState.POWER_EXCEPTION;
		}
		else if( niStorageFacilityState == 0 )
		{		    
			return StorageFacilityState.POWER_ON;
		}
		else if( niStorageFacilityState == 1 )
		{		 
			return StorageFacilityState.POWER_OFF;
		}
		else if( niStorageFacilityState == 2 )
		{		 
			return StorageFacilityState.POWER_TURNING_ON;
		}
		else if( niStorageFacilityState == 3 )
		{		 
			return StorageFacilityState.POWER_TURNING_OFF;
		}
		else
		{			
			return StorageFacilityState.POWER_INDETERMINATE;
		}		
	}	

	/*
	 * Text label mappings.
	 */	
    public static final HashMap FACILITY_STATE_TEXT;
    
    static
    {
    	// The map is keyed by Integer and holds a label for every constant declared in this class.
    	// A new state constant needs an entry here, or it has no text label.
    	FACILITY_STATE_TEXT = new HashMap();
    	FACILITY_STATE_TEXT.put( new Integer( NOT_APPLICABLE ), "Not applicable" );
    	FACILITY_STATE_TEXT.put( new Integer( UNAVAILABLE ), "Unavailable" );
    	FACILITY_STATE_TEXT.put( new Integer( POWER_INDETERMINATE ), "Power Indeterminate" );
    	FACILITY_STATE_TEXT.put( new Integer( POWER_ON ), "Power On" );
    	// This label uses an underscore, unlike the other labels, so anything matching on the text
    	// must use "Power_Off".
    	FACILITY_STATE_TEXT.put( new Integer( POWER_OFF ), "Power_Off" );
    	FACILITY_STATE_TEXT.put( new Integer( POWER_TURNING_ON ), "Power Turning On" );
    	FACILITY_STATE_TEXT.put( new Integer( POWER_TURNING_OFF ), "Power Turning Off" );
    	FACILITY_STATE_TEXT.put( new Integer( POWER_EXCEPTION ), "Power Exception" );
    }
}
