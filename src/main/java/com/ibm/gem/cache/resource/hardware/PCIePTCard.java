/*
 * Represents a DS8000 PCIe card that holds nothing beyond the common hardware data the superclass
 * copies, and it never raises alerts: getAlerts returns an empty list, getAlertState always
 * reports Normal, and system events are ignored.
 */
package com.ibm.gem.cache.resource.hardware;

import com.ibm.gem.events.AlertStatus;
import com.ibm.gem.logic.systemhealth.HardwareAlert;
import com.ibm.gem.logic.systemhealth.beans.PCIePTCardBean;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.resource.NISystemEvent;
import com.ibm.storage.ess.ni.application.resource.hardware.NIHardwareResource;

import java.util.ArrayList;
import java.util.List;

/**
 * DS8000 PCIe Passthru Card
 *
 */
public class PCIePTCard extends HardwareResource{

    private static final GemLogger log = GemLogUtilities.getGemLogger();
    
    private static final long serialVersionUID = 1l;

  
    
    public PCIePTCard()
    {
    	
    }
    
    @Override
    protected int extractLocation(String resourceId){
       
    	// Reads the digit at index 13 of the resource ID and subtracts 1, so a '1' there yields
    	// location 0.
    	return  Integer.valueOf(resourceId.substring(13, 14))- 1;
    	
    }

    public void fromNIHardwareResource(NIHardwareResource niHardwareResource){

    	super.fromNIHardwareResource(niHardwareResource);
        }
    
    public List<HardwareAlert> getAlerts(){
        List<HardwareAlert> alerts = new ArrayList<HardwareAlert>();

        return alerts;
    }

    public AlertStatus getAlertState() {
        AlertStatus status = AlertStatus.Normal;

        return status;
    }

    public void updateByNISystemEvent(NISystemEvent niSE){
    }
    @Override
    public PCIePTCardBean getBean()
    {
    	return new PCIePTCardBean(this);
    }

    public String toString(){
        String out = super.toString() + ", PCIEPassThruCard";   
        
        return out;
    }
}
