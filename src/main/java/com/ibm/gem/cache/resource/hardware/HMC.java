/*
 * Mirrors an HMC reported by the NI layer into the cache and turns its state into health alerts.
 * fromNIHardwareResource fills the common fields through HardwareResource, then copies the HMC
 * number, RAS state, versions, address, rack and access flags. The alert level comes from the
 * state field, which the NI copy does not set; it changes only through setState, for example with
 * a value from combineHMCRasNIState. updateByNISystemEvent keeps the newest qualifying event in
 * state_eventInfo, and getAlerts uses it to stamp the single alert it builds when the level is not
 * Normal.
 */
package com.ibm.gem.cache.resource.hardware;

import com.ibm.gem.cache.container.StorageComplexContainer;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.SystemEvent;
import com.ibm.gem.cache.resource.SystemEventType;
import com.ibm.gem.events.AlertStatus;
import com.ibm.gem.logic.systemhealth.HardwareAlert;
import com.ibm.gem.logic.systemhealth.beans.HMCBean;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.resource.NISystemEvent;
import com.ibm.storage.ess.ni.application.resource.hardware.NIHMC;
import com.ibm.storage.ess.ni.application.resource.hardware.NIHardwareResource;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class HMC extends HardwareResource {

	/**
	 * Every HMC gets location 0, because the base class stores whatever this returns during
	 * fromNIHardwareResource.
	 */
	protected int extractLocation(String displayId) {
       return 0;
    }
    


    /**
     * Reads only the last character of the display ID as a digit, so an ID ending in '2' gives 2.
     * A non-digit last character makes Integer.valueOf throw NumberFormatException, and an empty
     * ID throws StringIndexOutOfBoundsException.
     */
    public static int extractHMCIdFromDisplayId(String displayId) {
        return  Integer.valueOf(""+displayId.charAt(displayId.length() -1 ));
    }


    public enum HMCState {
        online,
        service_required_online,
        service_required_offline,
        code_update_initiated,
        offline_with_redundancy,
        service_in_progress,
        unknown;
        
        /**
         * The NI state wins only when it is service_required_offline; in every other case the RAS
         * state is returned unchanged. So (online, service_required_offline) gives
         * service_required_offline, while (service_in_progress, online) gives service_in_progress.
         */
        public static HMCState combineHMCRasNIState(HMCState rasState, HMCState niState) {
            HMCState combinedState;
            if (niState == HMCState.service_required_offline) {
                combinedState = HMCState.service_required_offline;
            } else {
                combinedState = rasState;
            }
            
            return combinedState;
        }
        
    };    



    public enum Location {
        installed,
        off_system
    }

    /**
     * The serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    private static final GemLogger log = GemLogUtilities.getGemLogger();

    
    private int id;
    
    /**
     * All three states start as online, so a newly built HMC grades as Normal until setState
     * changes state.
     */
    private HMCState rasState = HMCState.online;
    private HMCState niState = HMCState.online;
    /**
     * This is the state that getAlertState grades and alerts report; fromNIHardwareResource leaves
     * it untouched.
     */
    private HMCState state = HMCState.online;
    /**
     * Holds the latest event accepted by updateByNISystemEvent. getAlerts reads its event number
     * and timestamp.
     */
    private EventInfo state_eventInfo = EventInfo.createEventInfo();
    
    
    
    private String majorVersion;
    private String minorVersion;
    
    private InetAddress ipAddress;
    private String hostName;
    
    private Location physicalLocation;
    private int rackNumber;

    
    private int wuiAccess;
    private int cmdAccess;
    private int modemAccess;
    
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    
    public HMCState getRasState() {
        return rasState;
    }
    public void setRasState(HMCState state) {
        this.rasState = state;
    }
    public HMCState getNiState() {
        return niState;
    }
    public void setNiState(HMCState niState) {
        this.niState = niState;
    }
    public HMCState getState() {
        return state;
    }
    public void setState(HMCState state) {
        this.state = state;
    }
    public EventInfo getState_eventInfo() {
        return state_eventInfo;
    }
    
    public void setState_eventInfo(EventInfo state_eventInfo) {
        this.state_eventInfo = state_eventInfo;
    }
    
    public String getMajorVersion() {
        return majorVersion;
    }
    public void setMajorVersion(String majorVersion) {
        this.majorVersion = majorVersion;
    }
    public String getMinorVersion() {
        return minorVersion;
    }
    public void setMinorVersion(String minorVersion) {
        this.minorVersion = minorVersion;
    }
    
    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public InetAddress getIpAddress() {
        return ipAddress;
    }
    public void setIpAddress(InetAddress ipAddress) {
        this.ipAddress = ipAddress;
    }
    public int getRackNumber() {
        return rackNumber;
    }
    public void setRackNumber(int rackNumber) {
        this.rackNumber = rackNumber;
    }
    public Location getPhysicalLocation() {
        return physicalLocation;
    }
    public void setPhysicalLocation(Location physicalLocation) {
        this.physicalLocation = physicalLocation;
    }
    
    public int getWuiAccess() {
		return wuiAccess;
	}
    public void setWuiAccess(int wuiAccess) {
		this.wuiAccess = wuiAccess;
	}
    public int getCmdAccess() {
		return cmdAccess;
	}
    public void setCmdAccess(int cmdAccess) {
		this.cmdAccess = cmdAccess;
	}
    public int getModemAccess() {
		return modemAccess;
	}
    public void setModemAccess(int modemAccess) {
		this.modemAccess = modemAccess;
	}
    
    @Override
    public void fromNIHardwareResource(NIHardwareResource niHardwareResource) {
        // The base copy runs first, so serial, display ID, location code and the serviceable-event
        // lists are filled before the HMC fields. The cast below throws ClassCastException if the
        // resource is not an NIHMC.
        super.fromNIHardwareResource(niHardwareResource);
        
        NIHMC niHMC = (NIHMC) niHardwareResource;
        
        this.id = niHMC.getHMCNum();
        rasState = fromNIHMCState(niHMC.getState());
        // majorVersion is the short release derived from the LIC bundle by
        // extractReleaseFromBundleString, while minorVersion keeps the whole bundle string.
        majorVersion = extractReleaseFromBundleString(niHMC.getLICBundle());
        minorVersion = niHMC.getLICBundle();
        ipAddress = niHMC.getAddress();
        hostName = niHMC.getHostName();
        // A missing NI location is recorded as rack -1 instead of failing.
        rackNumber = niHMC.getLocation() == null ? -1 : niHMC.getLocation().getRackNumber();
        // Only HMC number 1 counts as installed; every other number is marked off_system.
        physicalLocation = (niHMC.getHMCNum() == 1) ? Location.installed : Location.off_system;
        wuiAccess = niHMC.getWUIAccess();
        cmdAccess = niHMC.getCmdAccess();
        modemAccess = niHMC.getModemAccess();
    }



    public enum AccessState {
        enabled,
        disabled,
        unknown;

        /**
         * Any value other than 1 or 0 falls to unknown, just as -1 does. A null argument throws
         * NullPointerException when the switch unboxes it.
         */
        public static AccessState getAccessStateEnum(Integer niHMCAccessState) {
            switch (niHMCAccessState) {
                case 1:
                    return AccessState.enabled;
                case 0:
                    return AccessState.disabled;
                case -1:
                    return AccessState.unknown;
                default:
                    return AccessState.unknown;
            }
        }
    }

    /**
     * Five NI codes map to named states. Any other code, such as 2, is logged and becomes unknown,
     * and offline_with_redundancy is never produced here. A null code throws NullPointerException
     * on unboxing.
     */
    public static HMCState fromNIHMCState(Integer hmcState) {
        switch (hmcState) {
            case 0:
                return HMCState.online;
            case 1:
                return HMCState.service_required_online;
            case 3:
                return HMCState.service_required_offline;
            case 12:
                return HMCState.code_update_initiated;
            case 6:
                return HMCState.service_in_progress;
            default:
                log.log("Unknown "+hmcState);
                return HMCState.unknown;
        }
    }

    @Override
    public List<HardwareAlert> getAlerts() {
        List<HardwareAlert> alerts = new ArrayList<HardwareAlert>();
        if (getAlertState() != AlertStatus.Normal) {
            int eventNumber = this.state_eventInfo.getEventNumber();
            long timestamp = this.state_eventInfo.getTimeStamp();
            // When an event is recorded, the stored number and timestamp are replaced by those of
            // the matching system event in the storage complex container. This happens only if the
            // container is present and finds that event; otherwise the stored values stay.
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
                // Without a related event, the alert carries the fixed no-event timestamp rather
                // than the stored one.
                timestamp = EventInfo.NO_RELATED_EVENT_TIMESTAMP;
            }
            String resID = getDisplayResourceID();
            // The message arguments are, in order, the host name, the display resource ID, a null
            // slot and the current state.
            alerts.add(new HardwareAlert(Integer.valueOf(eventNumber), SystemEventType.hmc_state_changed, getAlertState(),
                    new Object[] { this.hostName, resID, null, getState() }, resID, timestamp));

        }
        return alerts;
    }

    @Override
    public AlertStatus getAlertState() {
        // online grades as Normal. service_required_online, code_update_initiated,
        // offline_with_redundancy and service_in_progress are Degraded. service_required_offline
        // and unknown are Error.
        switch (this.state) {
            case online:
                return AlertStatus.Normal;
            case service_required_online:
            case code_update_initiated:
            case offline_with_redundancy:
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
     * Accepts only type 36 events that isOlder reports as newer than the stored one and that have
     * severity 2 or 3. Anything else is ignored and leaves the stored event as it was, so a
     * lower-severity event never clears an earlier one.
     */
    public void updateByNISystemEvent(NISystemEvent niSE) {
        if (niSE.getEventType() == 36) {
            if (state_eventInfo.isOlder(niSE)) {
                if ((niSE.getSeverity() == 3) || (niSE.getSeverity() == 2)) { 
                    state_eventInfo = EventInfo.createEventInfo(niSE);
               }
            }
        }
    }

    @Override
    public String getDisplayResourceID() {
        // Identifies the HMC by its number instead of by the serial that the base class uses.
        return String.valueOf(this.id);
    }
    
    @Override
    public HMCBean getBean() {
        return new HMCBean(this);
    }

    @Override
    public String toString() {
        return super.toString()+", HMC [id=" + id + ", rasState=" + rasState + ", niState=" + niState + ", state=" + state + 
                ", state_eventInfo=" + state_eventInfo + ", majorVersion=" + majorVersion
                + ", minorVersion=" + minorVersion + ", ipAddress=" + ipAddress + ", hostName=" + hostName +
                ", physicalLocation=" + physicalLocation + ", rackNumber=" + rackNumber 
                + ", wuiAccess=" + wuiAccess + ", cmdAccess=" + cmdAccess +  ", modemAccess=" + modemAccess + "]";
    }
}
