/*
 * Holds a DA card's state, pair number and latest related event. fromNIHardwareResource copies
 * these from an NIDACard after the superclass fills the common fields. updateByNISystemEvent
 * advances state_eventInfo, and getAlertState grades the state. getAlerts turns a non-Normal grade
 * into one HardwareAlert, taking the event number and timestamp from the cached SystemEvent when
 * one is found. getBean wraps the card in a DACardBean.
 */
package com.ibm.gem.cache.resource.hardware;

import com.ibm.gem.cache.DSResource;
import com.ibm.gem.cache.container.StorageComplexContainer;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.SystemEvent;
import com.ibm.gem.cache.resource.SystemEventType;
import com.ibm.gem.events.AlertStatus;
import com.ibm.gem.logic.systemhealth.HardwareAlert;
import com.ibm.gem.logic.systemhealth.beans.DACardBean;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.resource.NISystemEvent;
import com.ibm.storage.ess.ni.application.resource.hardware.NIDACard;
import com.ibm.storage.ess.ni.application.resource.hardware.NIHardwareResource;

import java.util.ArrayList;
import java.util.List;

public class DACard extends HardwareResource
{
    /** Local logger */
    private static final GemLogger log = GemLogUtilities.getGemLogger();

    private static final long serialVersionUID = 1L;

    public enum DACardState
    {
        service_online, service_required_online, service_required_offline, service_in_progress, unknown;
    }

    /**
     * Copied from the NI card's DA pair object in fromNIHardwareResource.
     */
    private int daPair;

    /**
     * Null until set; getAlertState and getAlerts need it assigned first.
     */
    private DACardState state;

    private DSResource.EventInfo state_eventInfo = DSResource.EventInfo.createEventInfo();

    public int getDaPair() {
        return daPair;
    }

    public void setDaPair(int daPair) {
        this.daPair = daPair;
    }

    public DACardState getState() {
        return state;
    }

    public void setState(DACardState state) {
        this.state = state;
    }

    public DSResource.EventInfo getState_eventInfo() {
        return state_eventInfo;
    }

    public void setState_eventInfo(DSResource.EventInfo state_eventInfo) {
        this.state_eventInfo = state_eventInfo;
    }

    @Override
    protected int extractLocation(String location)
    {
        // Extract the final digit of the location
        int len = location.length();
        // A location ending in "3" gives 2. A non-digit last character throws
        // NumberFormatException, and an empty string throws StringIndexOutOfBoundsException.
        return Integer.valueOf(location.substring(len-1, len)) - 1;
    }

    /**
     * Update DA card fields from NI hardware POJO object
     */
    @Override
    public void fromNIHardwareResource(NIHardwareResource niHardwareResource)
    {
        super.fromNIHardwareResource(niHardwareResource);

        // The argument must be an NIDACard, or this cast throws ClassCastException; the superclass
        // call above has already filled the shared fields.
        NIDACard niDACard = (NIDACard) niHardwareResource;

        // State
        this.state = fromNIDACardState(niDACard.getState());
        this.daPair = niDACard.getDAPair().getDaPair();
    }

    /**
     * Codes 0, 2, 3 and 6 map to states. Code 1 and any other value are logged and become unknown.
     * A null argument throws NullPointerException on unboxing.
     */
    public static DACardState fromNIDACardState(Integer daCardState)
    {
        switch (daCardState) {
            case 0:
                return DACardState.service_online;

            case 2:
                return DACardState.service_required_online;

            case 3:
                return DACardState.service_required_offline;

            case 6:
                return DACardState.service_in_progress;

            default:
                log.log("Unknown " + daCardState);
                return DACardState.unknown;
        }
    }

    @Override
    public List<HardwareAlert> getAlerts()
    {
        List<HardwareAlert> alerts = new ArrayList<HardwareAlert>();

        // A card in service_online yields an empty list; any other state yields exactly one alert.
        if (this.getAlertState() != AlertStatus.Normal) {
            int eventNumber = state_eventInfo.getEventNumber();
            long eventTimestamp = state_eventInfo.getTimeStamp();

            // With a related event, the number and timestamp are replaced by those of the
            // SystemEvent that the storage complex container holds under that number, if it holds
            // one. Without a related event, the timestamp is forced to NO_RELATED_EVENT_TIMESTAMP
            // and the stored number is kept.
            if (!state_eventInfo.noRelatedEvent()) {
                // The container must be a StorageImageContainer, or this cast throws
                // ClassCastException. A null container keeps the values taken from
                // state_eventInfo.
                StorageImageContainer imageContainer = (StorageImageContainer) getContainer();
                if (imageContainer!=null) {
                    StorageComplexContainer scc = imageContainer.getStorageComplexContainer();
                    SystemEvent se = scc.getSystemEvent(state_eventInfo.getEventNumber());
                    if (se!=null) {
                        eventNumber = se.getId();
                        eventTimestamp = se.getEventTimeStamp();
                    }
                }
            }
            else {
                eventTimestamp = DSResource.EventInfo.NO_RELATED_EVENT_TIMESTAMP;
            }

            String resID = getDisplayResourceID();
            // The message arguments are the display ID, two nulls and the state, in that order.
            // The display ID is also passed as the alert's resource ID.
            alerts.add(new HardwareAlert(eventNumber, SystemEventType.da_card_state_changed, getAlertState(), new Object[] {resID, null, null, state}, resID, eventTimestamp));
        }

        return alerts;
    }

    @Override
    public AlertStatus getAlertState()
    {
        // A null state throws NullPointerException here. service_required_online and
        // service_in_progress both count as Degraded.
        switch (state) {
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
     * Update fields from a NISystemEvent.
     */
    @Override
    public void updateByNISystemEvent(NISystemEvent niSE)
    {
        switch (niSE.getEventType()) {
            // Only event type 16 is handled. state_eventInfo is replaced only when isOlder(niSE)
            // is true and the severity is 2 or 3.
            case 16:
                if ( state_eventInfo.isOlder(niSE) && (niSE.getSeverity() == 3 || niSE.getSeverity() == 2)) {
                    state_eventInfo = DSResource.EventInfo.createEventInfo(niSE);
                }
                break;
        }
    }

    @Override
    public DACardBean getBean()
    {
        return new DACardBean(this);
    }

    @Override
    public String toString() {
        return super.toString() + ", DACard [daPair=" + daPair + ", state=" + state + ", state_eventInfo=" + state_eventInfo + "]";
    }
}
