/*
 * Models a storage enclosure in the hardware cache. fromNIHardwareResource copies the state, slot
 * and drive counts and install time from an NI record, then derives the number text and form
 * factor by parsing the display ID. The display ID helpers expect characters 7 and 8 to hold "BH"
 * for a Bluehawk enclosure, and the enclosure number to run from index 9 up to the final
 * character, which is dropped. Incoming system events of one type refresh state_eventInfo.
 * getAlerts combines that event info with the current state to build at most one alert, whose
 * severity comes from getAlertState.
 */
package com.ibm.gem.cache.resource.hardware;

import com.ibm.gem.cache.DSResource;
import com.ibm.gem.cache.container.StorageComplexContainer;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.SystemEvent;
import com.ibm.gem.cache.resource.SystemEventType;
import com.ibm.gem.events.AlertStatus;
import com.ibm.gem.logic.systemhealth.HardwareAlert;
import com.ibm.gem.logic.systemhealth.beans.BHStorageEnclosureBean;
import com.ibm.gem.logic.systemhealth.beans.StorageEnclosureBean;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.resource.NISystemEvent;
import com.ibm.storage.ess.ni.application.resource.hardware.NIHardwareResource;
import com.ibm.storage.ess.ni.application.resource.hardware.NIStorageEnclosure;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StorageEnclosure extends HardwareResource {
    private static final GemLogger log = GemLogUtilities.getGemLogger();

    private static final long serialVersionUID = 1L;
    
    public static final String HW_NAME_SSD_ENCLOSURE = "SSD Storage Enclosure";

    private static final String BLUEHAWK_NUMBER_PREFIX = "B";

    /**
     * Slot count that marks a non-Bluehawk enclosure as sff; any other count makes it lff.
     */
    public static final int SFF_SLOT_NUMBER = 24;

    public static enum StorageEnclosureState {
        online, service_required_offline, service_required_online, service_in_progress, unknown;
    }

    public static enum StorageEnclosureFormFactor {
        lff, sff, bluehawk;
    }
    
    /**
     * IDs shorter than nine characters throw StringIndexOutOfBoundsException. The comparison
     * ignores case, so "bh" also counts.
     */
    public static boolean isBluehawk(String displayId) {
        return displayId.substring(7, 9).equalsIgnoreCase("BH");
    }
    
    /**
     * Drops the first nine characters and the last one, then parses the rest. For an ID whose
     * characters from index 9 are "12" followed by one final character, the result is 12. A
     * non-numeric middle throws NumberFormatException.
     */
    public static int extractNumber(String displayId) {
        return Integer.valueOf(displayId.substring(9, displayId.length() - 1));
    }

    /**
     * With the example above, a Bluehawk ID yields "B12" and any other ID yields "12".
     */
    public static String extractNumberText(String displayId) {
        int number = extractNumber(displayId);
        return isBluehawk(displayId) ? (BLUEHAWK_NUMBER_PREFIX + number) : String.valueOf(number);
    }

    /**
     * Subtracts one from the parsed number, so enclosure number 12 becomes location 11 and number
     * 1 becomes 0.
     */
    @Override
    protected int extractLocation(String displayId) {
        return extractNumber(displayId) - 1;
    }

    private StorageEnclosureState state;
    private String number;
    private int numberOfSlots;
    private int numberOfDrives;
    
    /**
     * Event info related to the storage enclosure state
     */
    private DSResource.EventInfo state_eventInfo = DSResource.EventInfo.createEventInfo();

    private Calendar installed;

    private StorageEnclosureFormFactor formFactor;

    /**
     * @return the state
     */
    public StorageEnclosureState getState() {
        return state;
    }

    /**
     * @param state the state to set
     */
    public void setState(StorageEnclosureState state) {
        this.state = state;
    }

    /**
     * @return the number
     */
    public String getNumber() {
        return number;
    }

    /**
     * @param number the number to set
     */
    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * @return the numberOfSlots
     */
    public int getNumberOfSlots() {
        return numberOfSlots;
    }

    /**
     * @param numberOfSlots the numberOfSlots to set
     */
    public void setNumberOfSlots(int numberOfSlots) {
        this.numberOfSlots = numberOfSlots;
    }

    /**
     * @return the numberOfDrives
     */
    public int getNumberOfDrives() {
        return numberOfDrives;
    }

    /**
     * @param numberOfDrives the numberOfDrives to set
     */
    public void setNumberOfDrives(int numberOfDrives) {
        this.numberOfDrives = numberOfDrives;
    }

    /**
     * @return the installed
     */
    public Calendar getInstalled() {
        return installed;
    }

    /**
     * @param installed the installed to set
     */
    public void setInstalled(Calendar installed) {
        this.installed = installed;
    }

    /**
     * @return the formFactor
     */
    public StorageEnclosureFormFactor getFormFactor() {
        return formFactor;
    }

    /**
     * @param formFactor the formFactor to set
     */
    public void setFormFactor(StorageEnclosureFormFactor formFactor) {
        this.formFactor = formFactor;
    }
    
    /**
     * @return the state_eventInfo
     */
    public DSResource.EventInfo getState_eventInfo() {
        return state_eventInfo;
    }

    /**
     * @param state_eventInfo the state_eventInfo to set
     */
    public void setState_eventInfo(DSResource.EventInfo state_eventInfo) {
        this.state_eventInfo = state_eventInfo;
    }

    /**
     * The base class runs first. Number and form factor below are derived from getDisplayID after
     * that call, and the cast throws ClassCastException unless the argument is an
     * NIStorageEnclosure.
     */
    @Override
    public void fromNIHardwareResource(NIHardwareResource niHardwareResource) {
        super.fromNIHardwareResource(niHardwareResource);

        NIStorageEnclosure niStorageEnclosure = (NIStorageEnclosure) niHardwareResource;
        this.state = fromNIStorageEnclosureState(niStorageEnclosure.getState());
        
        this.numberOfSlots = niStorageEnclosure.getNumberOfSlots();
        this.numberOfDrives = niStorageEnclosure.getNumberOfDrives();
        this.installed = niStorageEnclosure.getInstalledTime();

        String displayID = getDisplayID();
        this.number = extractNumberText(displayID);

        // Bluehawk is tested before slot count, so a Bluehawk enclosure with 24 slots is still
        // bluehawk. Otherwise exactly 24 slots gives sff, and every other count, including 0,
        // gives lff.
        if (isBluehawk(displayID)) {
            this.formFactor = StorageEnclosureFormFactor.bluehawk;
        } else if (numberOfSlots == SFF_SLOT_NUMBER) {
            this.formFactor = StorageEnclosureFormFactor.sff;
        } else {
            this.formFactor = StorageEnclosureFormFactor.lff;
        }
    }

    /**
     * Codes 0, 2, 3 and 6 map to states; any other code is logged and gives unknown. A null
     * Integer throws NullPointerException when the switch unboxes it.
     */
    public static StorageEnclosureState fromNIStorageEnclosureState(Integer state) {
        switch (state) {
            case 0:
                return StorageEnclosureState.online;
            case 2:
                return StorageEnclosureState.service_required_online;
            case 3:
                return StorageEnclosureState.service_required_offline;
            case 6:
                return StorageEnclosureState.service_in_progress;
            default:
                log.log("Unknown " + state);
                return StorageEnclosureState.unknown;
        }
    }

    /**
     * Returns an empty list when the state is online. Otherwise it returns exactly one alert whose
     * message arguments are the display resource ID, the rack ID, null and the state.
     */
    @Override
    public List<HardwareAlert> getAlerts() {
        List<HardwareAlert> alerts = new ArrayList<HardwareAlert>();
        
        if (getAlertState() != AlertStatus.Normal) {
            int eventNumber = state_eventInfo.getEventNumber();
            long timestamp = state_eventInfo.getTimeStamp();
            // With a related event, the stored number and timestamp are replaced by those of the
            // matching SystemEvent when both the container and the event are found; otherwise the
            // stored values stay. With no related event, only the timestamp changes, to
            // NO_RELATED_EVENT_TIMESTAMP, and the stored event number is kept.
            if (!state_eventInfo.noRelatedEvent()) {
                StorageImageContainer imageContainer = (StorageImageContainer) getContainer();
                if (imageContainer != null) {
                    StorageComplexContainer scc = imageContainer.getStorageComplexContainer();
                    SystemEvent se = scc.getSystemEvent(state_eventInfo.getEventNumber());
                    if (se != null) {
                        eventNumber = se.getId();
                        timestamp = se.getEventTimeStamp();
                    }
                }
            } else {
                timestamp = DSResource.EventInfo.NO_RELATED_EVENT_TIMESTAMP;
            }
            
            int frameId = extractRackIdFromDisplayId(getDisplayID());
            
            String resID = getDisplayResourceID();
            alerts.add(new HardwareAlert(eventNumber, 
                    SystemEventType.storage_enclosure_state_changed, getAlertState(),
                                             new Object[] { resID, frameId, null, state },
                                             resID, timestamp));
        }
        
        return alerts;
    }

    /**
     * Online is Normal; service_required_online and service_in_progress are Degraded; everything
     * else is Error. state must be set first, since switching on a null enum throws
     * NullPointerException.
     */
    @Override
    public AlertStatus getAlertState() {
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
     * The stored event info is replaced only when the event has type 188 and severity 2 or 3, and
     * state_eventInfo.isOlder reports the current info as older than it. Every other event is
     * ignored.
     */
    @Override
    public void updateByNISystemEvent(NISystemEvent niSE) {
        if ((niSE.getEventType() == 188)
                && (state_eventInfo.isOlder(niSE))
                && ((niSE.getSeverity() == 3) || (niSE
                        .getSeverity() == 2))) {
            state_eventInfo = DSResource.EventInfo.createEventInfo(niSE);
        }
    }
    
    /**
     * Reports the zero-based location as text, so enclosure number 12 gives "11".
     */
    @Override
    public String getDisplayResourceID() {
        return String.valueOf(extractLocation(getDisplayID()));
    }

    /**
     * Bluehawk enclosures get the BHStorageEnclosureBean subtype; all others get the plain
     * StorageEnclosureBean.
     */
    @Override
    public StorageEnclosureBean getBean() {
        if (isBluehawk(getDisplayID())) {
            return new BHStorageEnclosureBean(this);
        } else {
            return new StorageEnclosureBean(this);
        }
    }

    @Override
    public String toString() {
        return super.toString() + ", StorageEnclosure [state=" + state + ", number=" + number + ", numberOfSlots="
                + numberOfSlots + ", numberOfDrives=" + numberOfDrives + ", state_eventInfo=" + state_eventInfo + ", installed="
                + installed + ", formFactor=" + formFactor + "]";
    }

}
