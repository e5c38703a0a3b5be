/*
 * Rack converts an NI rack record into cached state and exposes it for health views.
 * fromNIHardwareResource fills state, id and type by passing the NI integer codes through
 * fromNIRackState and fromNIRackType. Each of those logs any code it does not list and falls back
 * to unknown. Racks raise no alerts of their own: the alert state is fixed at Normal and system
 * events are ignored, so the fields change only on the next conversion or through the setters.
 */
package com.ibm.gem.cache.resource.hardware;

import com.ibm.gem.events.AlertStatus;
import com.ibm.gem.logic.systemhealth.HardwareAlert;
import com.ibm.gem.logic.systemhealth.beans.RackBean;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.resource.NISystemEvent;
import com.ibm.storage.ess.ni.application.resource.hardware.NIHardwareResource;
import com.ibm.storage.ess.ni.application.resource.hardware.NIRack;

import java.util.List;

public class Rack extends HardwareResource {
    private static final GemLogger log = GemLogUtilities.getGemLogger();

    private static final long serialVersionUID = 1L;

    /**
     * Every rack reports location 0 whatever its display ID, because the ID is not parsed here.
     */
    @Override
    protected int extractLocation(String displayId) {
        return 0;
    }

    public static enum RackType {
        TypeA,
        TypeB,
        TypeC,
        TypeFSA,
        unknown;
    }

    public static enum RackState {
        online,
        service_required_online,
        service_required_offline,
        service_in_progress,
        service_initializing,
        unknown;
    }

    private RackState state;

    private int id;
    private RackType type;


    /**
     * The base class copies the shared fields first. The cast then requires the argument to be an
     * NIRack, otherwise a ClassCastException is thrown.
     */
    @Override
    public void fromNIHardwareResource(NIHardwareResource niHardwareResource) {
        super.fromNIHardwareResource(niHardwareResource);

        NIRack niRack = (NIRack) niHardwareResource;
        this.state = fromNIRackState(niRack.getState());
        this.id = niRack.getRackNum();
        this.type = fromNIRackType(niRack.getRackType());
    }

    /**
     * Only codes 0, 2, 3, 6 and 10 have states. Any other code, for example 1, is logged and
     * yields unknown.
     */
    public static RackState fromNIRackState(int state) {
        switch (state) {
            case 0:
                return RackState.online;
            case 2:
                return RackState.service_required_online;
            case 3:
                return RackState.service_required_offline;
            case 6:
                return RackState.service_in_progress;
            case 10:
                return RackState.service_initializing;
            default:
                log.log("Unknown " + state);
                return RackState.unknown;
        }
    }

    /**
     * Codes 1 to 4 map in order to TypeA, TypeB, TypeC and TypeFSA. Code 0, or anything above 4,
     * is logged and yields unknown.
     */
    public static RackType fromNIRackType(int type) {
        switch (type) {
            case 1:
                return RackType.TypeA;
            case 2:
                return RackType.TypeB;
            case 3:
                return RackType.TypeC;
            case 4:
                return RackType.TypeFSA;
            default:
                log.log("Unknown " + type);
                return RackType.unknown;
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public RackType getType() {
        return type;
    }

    public void setType(RackType type) {
        this.type = type;
    }

    public RackState getState() {
        return state;
    }

    public void setState(RackState state) {
        this.state = state;
    }

    /**
     * Returns null rather than a list, so a caller iterating rack alerts must check for null
     * first.
     */
    @Override
    public List<HardwareAlert> getAlerts() {
        return null;
    }

    /**
     * The result is Normal regardless of state, so even service_required_offline raises no alert
     * from a rack.
     */
    @Override
    public AlertStatus getAlertState() {
        return AlertStatus.Normal;
    }

    @Override
    public void updateByNISystemEvent(NISystemEvent niSE) {
    }

    /**
     * The no-argument form builds the bean with collectAlert set to true.
     */
    @Override
    public RackBean getBean() {
        return new RackBean(this, true);
    }
    
    public RackBean getBean(boolean collectAlert) {
        return new RackBean(this, collectAlert);
    }

    @Override
    public String toString() {
        return super.toString() + ", Rack [state=" + state + ", id=" + id + ", type=" + type + "]";
    }

}
