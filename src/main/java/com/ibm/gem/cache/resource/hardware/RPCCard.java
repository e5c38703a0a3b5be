/*
 * Models a DS8000 RPC card, copying its state code and the zSeries feature flag from an NIRPCCard
 * on top of the common hardware data. updateByNISystemEvent keeps the newest qualifying
 * state-change event in state_eventInfo. Alert severity does not depend on either the state or
 * that event, because getAlertState always reports Normal.
 */
package com.ibm.gem.cache.resource.hardware;

import com.ibm.gem.cache.DSResource;
import com.ibm.gem.events.AlertStatus;
import com.ibm.gem.logic.systemhealth.HardwareAlert;
import com.ibm.gem.logic.systemhealth.beans.RPCCardBean;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.resource.NISystemEvent;
import com.ibm.storage.ess.ni.application.resource.hardware.NIHardwareResource;
import com.ibm.storage.ess.ni.application.resource.hardware.NIRPCCard;

import java.util.List;

/**
 * DS8000 RPC Card Battery
 *
 */
public class RPCCard extends HardwareResource{

    private static final GemLogger log = GemLogUtilities.getGemLogger();
    
    private static final long serialVersionUID = 1l;

    public enum RPCCardState{
        service_online,service_required_offline, service_in_progress, unknown;
    };
    
    public RPCCard()
    {
    	
    }
    
    @Override
    protected int extractLocation(String resourceId){
       
    	// Parses everything from index 9 to the end of the resource ID as a decimal integer, so
    	// multi-digit values are allowed and a tail of "12" yields 12. Any non-digit in that tail
    	// throws NumberFormatException.
    	return  Integer.valueOf(resourceId.substring(9));
    	
    }

    private RPCCardState state;

    private DSResource.EventInfo state_eventInfo = DSResource.EventInfo.createEventInfo();

    public RPCCardState getState() {
        return state;
    }

    public void setState(RPCCardState state) {
        this.state = state;
    }

    public DSResource.EventInfo getState_eventInfo() {
        return state_eventInfo;
    }

    public void setState_eventInfo(DSResource.EventInfo state_eventInfo) {
        this.state_eventInfo = state_eventInfo;
    }

    /**
     * Set from NIRPCCard.isZSeriesFeatureCodeInstalled during fromNIHardwareResource.
     */
    private boolean zSeriesPowerModeInstalled;

    public boolean iszSeriesPowerModeInstalled() {
        return zSeriesPowerModeInstalled;
    }

    public void setzSeriesPowerModeInstalled(boolean zSeriesPowerModeInstalled) {
        this.zSeriesPowerModeInstalled = zSeriesPowerModeInstalled;
    }

    /**
     * Needs an NIRPCCard, or the cast throws ClassCastException; the superclass copies the common
     * fields first.
     */
    public void fromNIHardwareResource(NIHardwareResource niHardwareResource){

    	super.fromNIHardwareResource(niHardwareResource);

      	NIRPCCard niRPCCard = (NIRPCCard)niHardwareResource;

        state = fromNIRPCCardState(niRPCCard.getState());
        zSeriesPowerModeInstalled = niRPCCard.isZSeriesFeatureCodeInstalled();
    }
    
    /**
     * A null code throws NullPointerException when the switch unboxes it. Codes 0, 3 and 6 are
     * mapped; any other code is logged and yields unknown.
     */
    public static RPCCardState fromNIRPCCardState(Integer rpcCardState){
    	
    	switch (rpcCardState) {
        case 0:
            return  RPCCardState.service_online;
        case 3:
        	return RPCCardState.service_required_offline;
        case 6:
        	return RPCCardState.service_in_progress;       	
    	 default: 
    	        	log.log("Unknown " + rpcCardState);
    	        	return RPCCardState.unknown;
    	      
    	}
    		
    }
    public List<HardwareAlert> getAlerts(){
       return null;
    }

    /**
     * Reports Normal regardless of the state or any recorded event.
     */
    public AlertStatus getAlertState() {
    	AlertStatus status = AlertStatus.Normal;

    	return status;
    }

    public void updateByNISystemEvent(NISystemEvent niSE){
        // keep the newest RPC card state change event of severity 3 or 2
        switch(niSE.getEventType()){
        // Only event type 92 is considered; every other type leaves state_eventInfo unchanged.
        case 92:
            if(state_eventInfo.isOlder(niSE) && 
                    (niSE.getSeverity() == 3 || niSE.getSeverity() == 2))
                state_eventInfo = DSResource.EventInfo.createEventInfo(niSE);
            break;
        }
    }
    @Override
    public RPCCardBean getBean()
    {
    	return new RPCCardBean(this);
    }
       
    public String toString(){
        String out = super.toString() + ", RPCCard [state=" + state + ", state_eventInfo=" + state_eventInfo + ", zSeriesPowerModeInstalled=" + zSeriesPowerModeInstalled + "]";   
        
        return out;
    }
}
