/*
 * Mirrors an I/O enclosure from the NI layer and grades its state into health alerts. After the
 * base copy, fromNIHardwareResource maps the NI state code and parses the enclosure number from
 * the display ID, which extractLocation also uses to derive the per-rack location.
 * updateByNISystemEvent keeps the newest qualifying event, and getAlerts attaches its number and
 * timestamp to the single alert raised when the state is not service_online.
 */
package com.ibm.gem.cache.resource.hardware;

import com.ibm.gem.cache.container.StorageComplexContainer;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.SystemEvent;
import com.ibm.gem.cache.resource.SystemEventType;
import com.ibm.gem.events.AlertStatus;
import com.ibm.gem.logic.systemhealth.HardwareAlert;
import com.ibm.gem.logic.systemhealth.beans.IOEnclosureBean;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.resource.NISystemEvent;
import com.ibm.storage.ess.ni.application.resource.hardware.NIHardwareResource;
import com.ibm.storage.ess.ni.application.resource.hardware.NIIOEnclosure;

import java.util.ArrayList;
import java.util.List;

public class IOEnclosure extends HardwareResource {

    private static final GemLogger log = GemLogUtilities.getGemLogger();


    /**
     * The location is the zero-based enclosure number: number 3 in rack 1 gives 2, and number 6 in
     * rack 2 gives 5 % 4 = 1.
     */
    protected int extractLocation(String displayId) {
        int rackId = extractRackId(displayId);
        int location = extractNumber(displayId) - 1;
        
        // beyond the first rack the location wraps every four enclosures
        if(rackId > 1) {
        	return location % 4; 
        } else {
        	return location;
        }
    }
    
    /**
     * Parses the characters from the tenth up to, but not including, the last, so a slice of "6"
     * gives 6. An ID of exactly ten characters yields an empty slice and NumberFormatException,
     * and a shorter one throws StringIndexOutOfBoundsException.
     */
    private static int extractNumber(String displayId) {
        return Integer.valueOf(displayId.substring(9,displayId.length()-1));
    }
    

    /**
     * The serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    public enum IOEnclosureState {
        service_online,
        service_required_online,
        service_required_offline,
        service_in_progress,
        unknown
    }
    
    /**
     * Stays null until fromNIHardwareResource or setState runs. getAlertState switches on it and
     * throws NullPointerException while it is null.
     */
    private IOEnclosureState state;
    private int number;
    private EventInfo state_eventInfo = EventInfo.createEventInfo();

    public IOEnclosureState getState() {
        return state;
    }
    public void setState(IOEnclosureState state) {
        this.state = state;
    }
    public int getNumber() {
        return number;
    }
    public void setNumber(int number) {
        this.number = number;
    }
    
    public EventInfo getState_eventInfo() {
        return state_eventInfo;
    }
    
    public void setState_eventInfo(EventInfo state_eventInfo) {
        this.state_eventInfo = state_eventInfo;
    }
    
    @Override
    public void fromNIHardwareResource(NIHardwareResource niHardwareResource) {
        super.fromNIHardwareResource(niHardwareResource);
        NIIOEnclosure niIOEnclosure = (NIIOEnclosure) niHardwareResource;
        state = fromNIIOEnclosureState(niIOEnclosure.getState());
        // Parsed again from the display ID that the base copy has already set, because
        // extractLocation keeps only the derived location.
        number = extractNumber(getDisplayID());
    }
    
    /**
     * NI codes 0, 2, 3 and 6 map to named states. Any other code, including 1, is logged and
     * becomes unknown, and a null code throws on unboxing.
     */
    public static IOEnclosureState fromNIIOEnclosureState(Integer state) {
        switch(state) {
            case 0 :
                return IOEnclosureState.service_online;
            case 2 :
                return IOEnclosureState.service_required_online;
            case 3 :
                return IOEnclosureState.service_required_offline;
            case 6 :
                return IOEnclosureState.service_in_progress;
            default:
                log.log("Unknown "+state);
                return IOEnclosureState.unknown;
        }
    }
    
    @Override
    public List<HardwareAlert> getAlerts() {
        List<HardwareAlert> alerts = new ArrayList<HardwareAlert>();
        if (getAlertState() != AlertStatus.Normal) {
            int eventNumber = this.state_eventInfo.getEventNumber();
            long timestamp = this.state_eventInfo.getTimeStamp();
            // A recorded event is swapped for the matching system event in the storage complex
            // container, if the container exists and finds it. With no related event, the fixed
            // no-event timestamp is used instead.
            if (!this.state_eventInfo.noRelatedEvent()) {
                StorageImageContainer imageContainer = (StorageImageContainer) getContainer();
                if (imageContainer != null) {
                    StorageComplexContainer scc = imageContainer.getStorageComplexContainer();
                    SystemEvent se = scc.getSystemEvent(this.state_eventInfo.getEventNumber());
                    if (se != null) {
                        eventNumber = se.getId();
                        timestamp = se.getEventTimeStamp();
                    } 
                }
            
            } else {
                timestamp = EventInfo.NO_RELATED_EVENT_TIMESTAMP;
            }
            String resID = getDisplayResourceID();
            // The alert's arguments are the resource ID (the serial, from the base class), a null
            // slot and the state.
            alerts.add(new HardwareAlert(Integer.valueOf(eventNumber), SystemEventType.io_enclosure_state_changed, getAlertState(), new Object[] {resID, null, this.state}, resID, timestamp));           
        }
        return alerts;
    }

    @Override
    public AlertStatus getAlertState() {
        // service_online grades as Normal. service_required_online and service_in_progress are
        // Degraded. service_required_offline and unknown are Error.
        switch (this.state) {
            case service_online:
                return AlertStatus.Normal;
            case service_required_online:
            case service_in_progress:
                return AlertStatus.Degraded;
            case service_required_offline:
            case unknown:
                return AlertStatus.Error;
            default:
                return AlertStatus.Error;
        }
    }
    
    /**
     * Only a type 190 event with severity 2 or 3 that isOlder reports as newer than the stored one
     * replaces it; all other events are ignored.
     */
    public void updateByNISystemEvent(NISystemEvent niSE) {
        if (niSE.getEventType() == 190) {
            if (state_eventInfo.isOlder(niSE)) {
                if ((niSE.getSeverity() == 3) || (niSE.getSeverity() == 2)) { 
                    state_eventInfo = EventInfo.createEventInfo(niSE);
               }
            }
        }
    }
    
    @Override
    public IOEnclosureBean getBean() {
        return new IOEnclosureBean(this);
    }

    @Override
    public String toString() {
        return super.toString() +", IOEnclosure [state=" + state + ", number=" + number + ", state_eventInfo="
                + state_eventInfo + "]";
    }

}
