/*
 * Extends NIStorageFacilityImpl with a marker for which CEC of a storage facility is unavailable,
 * starting at UNAVAILABLE_NONE. The short constructor fills every other facility attribute with
 * null, -1 or false.
 */
package com.ibm.gem.domain;

import com.ibm.storage.ess.ni.identifiers.NIStorageFacilityID;
import com.ibm.storage.ess.ni.option.config.NISFPowerControlMode;
import com.ibm.storage.ess.ni.resource.NIStorageFacilityImpl;

public class UnavailableSf extends NIStorageFacilityImpl
{
    /**
     * Which CEC of the storage facility is unavailable.
     */
    public static final int UNAVAILABLE_CEC1 = 1;  
    public static final int UNAVAILABLE_CEC2 = 2;
    public static final int UNAVAILABLE_BOTH = 3;
    public static final int UNAVAILABLE_NONE = 4;

    
    public UnavailableSf( NIStorageFacilityID sfId ){
    	super(sfId, null, null,null, -1, null,null, -1,null,null,false,null);
    }
    public UnavailableSf(
            NIStorageFacilityID sfid,
            String model,
            String userName,
            String userDescription,
            int config,
            NISFPowerControlMode powerControlMode,
            NISFPowerControlMode reqPowerControlMode,
            int powerState,
            String[] powerOffTimes,
            String[] powerOnTimes,
            boolean zSeriesPowerControl,
            String serialNumber )
    {
    	super(sfid, model, userName, userDescription, config, powerControlMode, reqPowerControlMode, powerState, 		
    			powerOffTimes,powerOnTimes, zSeriesPowerControl,serialNumber);
    }
   
    /**
     * No range check: any int is stored, not only the four constants.
     */
    public void setUnavailableCec( int unavailableCec )
    {        
        this.unavailableCec = unavailableCec;
    }
    
    public int getUnavailableCec( )
    {
        return unavailableCec;
    }

    /**
     * The initializer runs after super(...) in both constructors, so every new instance starts at
     * UNAVAILABLE_NONE.
     */
    private int unavailableCec = UNAVAILABLE_NONE;

}
