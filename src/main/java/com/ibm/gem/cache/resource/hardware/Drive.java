/*
 * Models a storage drive. fromNIHardwareResource copies the drive's state, array number, capacity,
 * speed, disk class, form factor, interface type and rate, firmware and use from an
 * NIStorageDrive, decoding integer codes into enums. updateByNISystemEvent keeps state_eventInfo
 * on the newest qualifying event. getAlertState grades the state, and getAlerts builds at most one
 * HardwareAlert from these, preferring the cached SystemEvent's number and timestamp.
 * getEncryptionGroupId looks up the drive's managed array in the image container.
 */
package com.ibm.gem.cache.resource.hardware;

import com.ibm.gem.cache.DSResource;
import com.ibm.gem.cache.container.StorageComplexContainer;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.ManagedArray;
import com.ibm.gem.cache.resource.SystemEvent;
import com.ibm.gem.cache.resource.SystemEventType;
import com.ibm.gem.events.AlertStatus;
import com.ibm.gem.logic.systemhealth.HardwareAlert;
import com.ibm.gem.logic.systemhealth.beans.DriveBean;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.resource.NISystemEvent;
import com.ibm.storage.ess.ni.application.resource.hardware.NIHardwareResource;
import com.ibm.storage.ess.ni.application.resource.hardware.NIStorageDrive;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Drive extends HardwareResource
{
    /** Local logger */
    private static final GemLogger log = GemLogUtilities.getGemLogger();

    private static final long serialVersionUID = 1L;

    /**
     * The reluctant quantifiers and the end anchor make group 1 the whole run of digits at the end
     * of the string, after "MK1-" and at least one other character. For example, "MK1-X-D12"
     * captures "12", because the shortest prefix "X-D" is the first that leaves only digits before
     * the end.
     */
    private static final Pattern locationPattern = Pattern.compile("MK1-.+?(\\d+?)$");

    public enum DriveState
    {
        service_normal, service_required_offline, service_in_progress, service_initializing, unknown;
    }

    public enum DriveInterfaceType
    {
        sas, fcal, unknown;
    }

    public enum DriveUse
    {
        unassigned, unconfigured, spare_required, spare_not_required, array_member, unknown;
    }

    private DriveState state;

    private DSResource.EventInfo state_eventInfo = DSResource.EventInfo.createEventInfo();

    /**
     * The managed array number; getEncryptionGroupId uses it as the lookup key.
     */
    private int array;

    private long capacity;

    private long speed;

    /**
     * Decoded from the NI code by ManagedArray.DiskClass.getDiskClassEnum.
     */
    private ManagedArray.DiskClass diskClass;

    private int formFactor;

    /**
     * Decoded by fromNIInterfaceType; codes other than 0 and 1 give unknown.
     */
    private DriveInterfaceType interfaceType;

    private int interfaceRate;

    private String firmware;

    /**
     * Decoded by fromNIUse from the NI usage code.
     */
    private DriveUse use;

    public DriveState getState() {
        return state;
    }

    public void setState(DriveState state) {
        this.state = state;
    }

    public DSResource.EventInfo getState_eventInfo() {
        return state_eventInfo;
    }

    public void setState_eventInfo(DSResource.EventInfo state_eventInfo) {
        this.state_eventInfo = state_eventInfo;
    }

    public int getArray() {
        return array;
    }

    public void setArray(int array) {
        this.array = array;
    }

    public long getCapacity() {
        return capacity;
    }

    public void setCapacity(long capacity) {
        this.capacity = capacity;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public ManagedArray.DiskClass getDiskClass() {
        return diskClass;
    }

    public void setDiskClass(ManagedArray.DiskClass diskClass) {
        this.diskClass = diskClass;
    }

    public int getFormFactor() {
        return formFactor;
    }

    public void setFormFactor(int formFactor) {
        this.formFactor = formFactor;
    }

    public DriveInterfaceType getInterfaceType() {
        return interfaceType;
    }

    public void setInterfaceType(DriveInterfaceType interfaceType) {
        this.interfaceType = interfaceType;
    }

    public int getInterfaceRate() {
        return interfaceRate;
    }

    public void setInterfaceRate(int interfaceRate) {
        this.interfaceRate = interfaceRate;
    }

    public String getFirmware() {
        return firmware;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    public DriveUse getUse() {
        return use;
    }

    public void setUse(DriveUse use) {
        this.use = use;
    }

    @Override
    protected int extractLocation(String location)
    {
        Matcher m = locationPattern.matcher(location);
        // The location must match locationPattern. When find() finds no match, group(1) throws
        // IllegalStateException.
        m.find();
        int i = Integer.valueOf(m.group(1));
        // One is subtracted, so "MK1-X-D12" gives 11.
        return i-1;
    }

    /**
     * Update Drive fields from hardware POJO object
     */
    @Override
    public void fromNIHardwareResource(NIHardwareResource niHardwareResource)
    {
        // The superclass fills the common fields first. The argument must be an NIStorageDrive, or
        // the cast below throws ClassCastException.
        super.fromNIHardwareResource(niHardwareResource);

        NIStorageDrive niDrive = (NIStorageDrive) niHardwareResource;

        // State
        this.state = fromNIDriveState(niDrive.getState());

        // The array number is read through the NI drive's array object.
        this.array = niDrive.getArray().getMArrayNumber();

        this.capacity = niDrive.getDiskCapacity();

        this.speed = niDrive.getRPM();

        this.diskClass = ManagedArray.DiskClass.getDiskClassEnum(niDrive.getDiskClass());

        this.formFactor = niDrive.getFormFactor();

        this.interfaceType = fromNIInterfaceType(niDrive.getInterfaceType());

        this.interfaceRate = niDrive.getInterfaceRate();

        this.firmware = niDrive.getFirmwareLevel();

        this.use = fromNIUse(niDrive.getUsage());
    }

    /**
     * Codes 0, 3, 6 and 10 map to states. Any other code is logged and becomes unknown. A null
     * argument throws NullPointerException on unboxing.
     */
    public static DriveState fromNIDriveState(Integer driveState)
    {
        switch (driveState) {
            case 0:
                return DriveState.service_normal;

            case 3:
                return DriveState.service_required_offline;

            case 6:
                return DriveState.service_in_progress;

            case 10:
                return DriveState.service_initializing;

            default:
                log.log("Unknown " + driveState);
                return DriveState.unknown;
        }
    }

    /**
     * 0 gives sas and 1 gives fcal. Any other code gives unknown without a log entry. A null
     * argument throws NullPointerException on unboxing.
     */
    public static DriveInterfaceType fromNIInterfaceType(Integer interfaceType)
    {
        switch (interfaceType) {
            case 0:
                return DriveInterfaceType.sas;

            case 1:
                return DriveInterfaceType.fcal;

            default:
                return DriveInterfaceType.unknown;
        }
    }

    /**
     * Codes 0 to 4 map in enum order, from unassigned to array_member. Any other code, such as 5,
     * is logged and becomes unknown.
     */
    private static DriveUse fromNIUse(int usage)
    {

        switch (usage) {
            case 0:
                return DriveUse.unassigned;

            case 1:
                return DriveUse.unconfigured;

            case 2:
                return DriveUse.spare_required;

            case 3:
                return DriveUse.spare_not_required;

            case 4:
                return DriveUse.array_member;

            default:
                log.log("Unknown " + usage);
                return DriveUse.unknown;
        }
    }

    @Override
    public List<HardwareAlert> getAlerts()
    {
        List<HardwareAlert> alerts = new ArrayList<HardwareAlert>();

        // service_normal and service_initializing yield an empty list; every other state yields
        // one alert.
        if (getAlertState() != AlertStatus.Normal) {
            int eventNumber = state_eventInfo.getEventNumber();
            long eventTimestamp = state_eventInfo.getTimeStamp();

            // With a related event, the number and timestamp come from the matching SystemEvent in
            // the storage complex container when the container and the event are found. Otherwise
            // the timestamp becomes NO_RELATED_EVENT_TIMESTAMP and the stored number is kept.
            if (!state_eventInfo.noRelatedEvent()) {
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
            alerts.add(new HardwareAlert(eventNumber, SystemEventType.drive_state_changed, getAlertState(), new Object[] {resID, null, state}, resID, eventTimestamp));
        }

        return alerts;
    }

    @Override
    public AlertStatus getAlertState()
    {
        // A null state throws NullPointerException. service_initializing counts as Normal, and
        // service_in_progress is the only Degraded state.
        switch (state) {
            case service_normal:
            case service_initializing:
                return AlertStatus.Normal;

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
            // Only event type 17 is handled. state_eventInfo is replaced when isOlder(niSE) is
            // true and the severity is 2 or 3.
            case 17:
                if ( state_eventInfo.isOlder(niSE) && (niSE.getSeverity() == 3 || niSE.getSeverity() == 2)) {
                    state_eventInfo = DSResource.EventInfo.createEventInfo(niSE);
                }
                break;
        }
    }

    @Override
    public DriveBean getBean() {
        return new DriveBean(this);
    }

    public int getEncryptionGroupId()
    {
        int encryptionGroupId = -1;

        // A null container also leaves the result at minus one.
        StorageImageContainer imageContainer = (StorageImageContainer) getContainer();
        if (imageContainer != null) {
            ManagedArray ma = imageContainer.getManagedArray(array);
            // getManagedArray may return null for an array number it does not know, in which case
            // minus one is kept.
            if (ma != null) {
                encryptionGroupId = ma.getEncryptionGroupId();
            }
        }

        return encryptionGroupId;
    }

    @Override
    public String toString() {
        return super.toString() + ", Drive [state=" + state + ", state_eventInfo=" + state_eventInfo + ", array=" + array + ", capacity=" + capacity + ", speed=" + speed + ", diskClass=" + diskClass + ", formFactor=" + formFactor + ", interfaceType=" + interfaceType + ", interfaceRate=" + interfaceRate + ", firmware=" + firmware + ", use=" + use + "]";
    }
}
