/*
 * Models a battery service module as a hardware resource. fromNIHardwareResource lets the
 * superclass fill the common fields, then decodes the raw integer state into a BSMState.
 * updateByNISystemEvent keeps state_eventInfo on the newest qualifying system event, and
 * getAlertState reports Normal for every state.
 */
package com.ibm.gem.cache.resource.hardware;

import com.ibm.gem.cache.DSResource;
import com.ibm.gem.events.AlertStatus;
import com.ibm.gem.logic.systemhealth.HardwareAlert;
import com.ibm.gem.logic.systemhealth.beans.HardwareResourceBean;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.resource.NISystemEvent;
import com.ibm.storage.ess.ni.application.resource.hardware.NIBatteryServiceModule;
import com.ibm.storage.ess.ni.application.resource.hardware.NIHardwareResource;

import java.util.List;

public class BSM extends HardwareResource
{
    /** Local logger */
    private static final GemLogger log = GemLogUtilities.getGemLogger();

    private static final long serialVersionUID = 1L;

    /**
     * Battery Service Module State
     */
    public enum BSMState
    {
        online, service_required, service_required_offline, service_in_progress, unknown;
    }

    /**
     * Null until fromNIHardwareResource or setState assigns it.
     */
    private BSMState state;

    private DSResource.EventInfo state_eventInfo = DSResource.EventInfo.createEventInfo();

    public BSMState getState() {
        return state;
    }

    public void setState(BSMState state) {
        this.state = state;
    }

    public DSResource.EventInfo getState_eventInfo() {
        return state_eventInfo;
    }

    public void setState_eventInfo(DSResource.EventInfo state_eventInfo) {
        this.state_eventInfo = state_eventInfo;
    }

    // Extract the location from the displayResourceID, starting at index 8
    @Override
    protected int extractLocation(String displayResourceID)
    {
        // A 10-character ID whose last two characters are "12" gives 12, with nothing subtracted.
        // A non-digit after index 8 throws NumberFormatException, and an ID shorter than 8
        // characters throws StringIndexOutOfBoundsException.
        return Integer.valueOf(displayResourceID.substring(8));
    }

    /**
     * Update BSM fields from hardware POJO object
     */
    @Override
    public void fromNIHardwareResource(NIHardwareResource niHardwareResource)
    {
        // Runs first so the inherited fields are set before the module state. The argument must be
        // an NIBatteryServiceModule, or the cast below throws ClassCastException.
        super.fromNIHardwareResource(niHardwareResource);

        NIBatteryServiceModule niRPCCard = (NIBatteryServiceModule) niHardwareResource;

        // State
        this.state = fromNIBSMState(niRPCCard.getState());
    }

    /**
     * Codes 0, 1, 3 and 6 map to states. Any other code, such as 2, is logged and becomes unknown.
     * A null argument throws NullPointerException when it is unboxed for the switch.
     */
    public static BSMState fromNIBSMState(Integer batteryState)
    {
        switch (batteryState) {
            case 0:
                return BSMState.online;

            case 1:
                return BSMState.service_required;

            case 3:
                return BSMState.service_required_offline;

            case 6:
                return BSMState.service_in_progress;

            default:
                log.log("Unknown " + batteryState);
                return BSMState.unknown;
        }
    }

    @Override
    public List<HardwareAlert> getAlerts()
    {
        return null;
    }

    @Override
    public AlertStatus getAlertState()
    {
        return AlertStatus.Normal;
    }

    /**
     * Update fields from a NISystemEvent.
     */
    @Override
    public void updateByNISystemEvent(NISystemEvent niSE)
    {
        // Only event type 11 is handled. The stored info is replaced when
        // state_eventInfo.isOlder(niSE) is true and the severity is 2 or 3; every other event
        // leaves it unchanged.
        switch (niSE.getEventType()) {
            case 11:
                if (state_eventInfo.isOlder(niSE) && ((niSE.getSeverity() == 3) || (niSE.getSeverity() == 2))) {
                    state_eventInfo = DSResource.EventInfo.createEventInfo(niSE);
                }
                break;
        }
    }

    @Override
    public HardwareResourceBean getBean()
    {
        return null;
    }
}
