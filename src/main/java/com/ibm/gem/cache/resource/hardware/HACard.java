/*
 * Models an HA card. fromNIHardwareResource copies the state, type, port speed and port count from
 * an NIHACard after the superclass fills the common fields, decoding each integer code into an
 * enum. HACardSpeed maps speed codes in both directions. updateByNISystemEvent keeps
 * state_eventInfo on the newest qualifying event. getAlertState grades the state, and getAlerts
 * turns a non-Normal grade into one HardwareAlert, taking the number and timestamp from the cached
 * SystemEvent when one is found.
 */
package com.ibm.gem.cache.resource.hardware;

import com.ibm.gem.cache.DSResource;
import com.ibm.gem.cache.container.StorageComplexContainer;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.SystemEvent;
import com.ibm.gem.cache.resource.SystemEventType;
import com.ibm.gem.events.AlertStatus;
import com.ibm.gem.logic.systemhealth.HardwareAlert;
import com.ibm.gem.logic.systemhealth.beans.HACardBean;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.resource.NISystemEvent;
import com.ibm.storage.ess.ni.application.resource.hardware.NIHACard;
import com.ibm.storage.ess.ni.application.resource.hardware.NIHardwareResource;

import java.util.ArrayList;
import java.util.List;

public class HACard extends HardwareResource
{
    /** Local logger */
    private static final GemLogger log = GemLogUtilities.getGemLogger();

    private static final long serialVersionUID = 1L;

    public enum HACardState
    {
        online, service_required_offline, service_required_online, service_in_progress, unknown;
    }

    public enum HACardType
    {
        /**
         * Decoded by fromNIType from NI codes 0 to 2; any other code gives unknown.
         */
        fc_sw, fc_lw_4km, fc_lw_10km, unknown;
    }

    public enum HACardSpeed
    {
        /**
         * Each constant stores its NI speed code. unknown holds 0, so both code 0 and any
         * unmatched code decode to unknown.
         */
        _4Gb(1), _8Gb(2), _16Gb(3), unknown(0);

        private int niHACardSpeed;

        HACardSpeed(int niHACardSpeed)
        {
            this.niHACardSpeed = niHACardSpeed;
        }

        /**
         * Gives the reverse of getHACardSpeedEnum for listed codes; for example, _16Gb gives 3 and
         * unknown gives 0.
         */
        public int toNIHACardSpeed()
        {
            return niHACardSpeed;
        }

        /**
         * Scans values() in declaration order and returns the first constant whose code equals the
         * argument. For example, 2 gives _8Gb, while 5 matches nothing and falls through to
         * unknown.
         */
        public static HACardSpeed getHACardSpeedEnum(int niHACardSpeed)
        {
            for (HACardSpeed enumValue : HACardSpeed.values()) {
                if (niHACardSpeed == enumValue.niHACardSpeed) {
                    return enumValue;
                }
            }

            return HACardSpeed.unknown;
        }
    }

    private HACardState state;

    private DSResource.EventInfo state_eventInfo = DSResource.EventInfo.createEventInfo();

    private HACardType type;

    private HACardSpeed speed;

    /**
     * Filled from getNumPorts(), so it holds a port count.
     */
    private int portNum;

    public HACardState getState() {
        return state;
    }

    public void setState(HACardState state) {
        this.state = state;
    }

    public DSResource.EventInfo getState_eventInfo() {
        return state_eventInfo;
    }

    public void setState_eventInfo(DSResource.EventInfo state_eventInfo) {
        this.state_eventInfo = state_eventInfo;
    }

    public HACardType getType() {
        return type;
    }

    public void setType(HACardType type) {
        this.type = type;
    }

    public HACardSpeed getSpeed() {
        return speed;
    }

    public void setSpeed(HACardSpeed speed) {
        this.speed = speed;
    }

    public int getPortNum() {
        return portNum;
    }

    public void setPortNum(int portNum) {
        this.portNum = portNum;
    }

    @Override
    protected int extractLocation(String displayResourceID)
    {
        // Only the character at index 13 is parsed, then one is subtracted, so a '2' there gives
        // 1. IDs shorter than 14 characters throw StringIndexOutOfBoundsException, and a non-digit
        // at that index throws NumberFormatException.
        return Integer.valueOf(displayResourceID.substring(13, 14)) - 1;
    }

    /**
     * Update HACard fields from hardware POJO object
     */
    @Override
    public void fromNIHardwareResource(NIHardwareResource niHardwareResource)
    {
        // The superclass fills the common fields first. The argument must be an NIHACard, or the
        // cast below throws ClassCastException.
        super.fromNIHardwareResource(niHardwareResource);

        NIHACard niHACard = (NIHACard) niHardwareResource;

        // State
        this.state = fromNIHACardState(niHACard.getState());

        // Type
        this.type = fromNIType(niHACard.getType());

        // Speed
        this.speed = HACardSpeed.getHACardSpeedEnum(niHACard.getPortSpeed());

        // Port Num
        this.portNum = niHACard.getNumPorts();
    }

    /**
     * Codes 0, 2, 3 and 6 map to states. Code 1 and any other value are logged and become unknown.
     * A null argument throws NullPointerException on unboxing.
     */
    public static HACardState fromNIHACardState(Integer state)
    {
        switch (state) {
            case 0:
                return HACardState.online;

            case 2:
                return HACardState.service_required_online;

            case 3:
                return HACardState.service_required_offline;

            case 6:
                return HACardState.service_in_progress;

            default:
                log.log("Unknown " + state);
                return HACardState.unknown;
        }
    }

    /**
     * Codes 0 to 2 map in enum order, from fc_sw to fc_lw_10km. Any other code is logged and
     * becomes unknown.
     */
    private static HACardType fromNIType(int type)
    {
        switch (type) {
            case 0:
                return HACardType.fc_sw;

            case 1:
                return HACardType.fc_lw_4km;

            case 2:
                return HACardType.fc_lw_10km;

            default:
                log.log("Unknown " + type);
                return HACardType.unknown;
        }
    }

    @Override
    public List<HardwareAlert> getAlerts()
    {
        List<HardwareAlert> alerts = new ArrayList<HardwareAlert>();

        // A card in online yields an empty list; any other state yields exactly one alert.
        if (getAlertState() != AlertStatus.Normal) {
            int eventNumber = state_eventInfo.getEventNumber();
            long eventTimestamp = state_eventInfo.getTimeStamp();

            // With a related event, the number and timestamp are replaced by the cached
            // SystemEvent's when the container and the event are both found. Without one, the
            // timestamp becomes NO_RELATED_EVENT_TIMESTAMP and the stored number is kept.
            if (!state_eventInfo.noRelatedEvent()) {
                // The container must be a StorageImageContainer, or this cast throws
                // ClassCastException. A null container keeps the state_eventInfo values.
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
            // The message arguments are the display ID, one null and the state; the display ID is
            // also the alert's resource ID.
            alerts.add(new HardwareAlert(eventNumber, SystemEventType.ha_card_state_changed, getAlertState(), new Object[] {resID, null, state}, resID, eventTimestamp));
        }

        return alerts;
    }

    @Override
    public AlertStatus getAlertState()
    {
        // A null state throws NullPointerException. service_required_online and
        // service_in_progress both count as Degraded.
        switch (state) {
            case online:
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
            // Only event type 189 is handled. state_eventInfo is replaced when isOlder(niSE) is
            // true and the severity is 2 or 3; any other event leaves it unchanged.
            case 189:
                if ( state_eventInfo.isOlder(niSE) && (niSE.getSeverity() == 3 || niSE.getSeverity() == 2)) {
                    state_eventInfo = DSResource.EventInfo.createEventInfo(niSE);
                }
                break;
        }
    }

    @Override
    public HACardBean getBean()
    {
        return new HACardBean(this);
    }

    @Override
    public String toString() {
        return super.toString() + ", HACard [state=" + state + ", state_eventInfo=" + state_eventInfo + ", type=" + type + ", speed=" + speed + ", portNum=" + portNum + "]";
    }
}
