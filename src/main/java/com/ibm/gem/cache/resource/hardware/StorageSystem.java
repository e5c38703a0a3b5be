/*
 * Represents the whole storage system in the hardware cache, together with enums that translate NI
 * codes and option objects into readable settings. fromNIHardwareResource is the main entry point.
 * After the base class copies the shared fields, it converts the NI state, hardware generation,
 * power control mode and input power phase through the static converters, and copies versions,
 * identity, memory, capacity and times. The system reports a fixed location of 0 and rack 1,
 * raises no alerts and ignores system events, so its fields change only on the next conversion or
 * through the setters. Every integer-to-enum converter here returns unknown for codes it does not
 * list.
 */
package com.ibm.gem.cache.resource.hardware;

import com.ibm.gem.events.AlertStatus;
import com.ibm.gem.logic.systemhealth.HardwareAlert;
import com.ibm.gem.logic.systemhealth.beans.StorageSystemBean;
import com.ibm.storage.ess.ni.application.resource.NISystemEvent;
import com.ibm.storage.ess.ni.application.resource.hardware.NIHardwareResource;
import com.ibm.storage.ess.ni.application.resource.hardware.NIStorageSystem;
import com.ibm.storage.ess.ni.option.config.NISFPowerControlMode;
import com.ibm.storage.ess.ni.option.config.NISFPowerControlModeIndetermined;
import com.ibm.storage.ess.ni.option.config.NISFPowerControlModeLocal;
import com.ibm.storage.ess.ni.option.config.NISFPowerControlModeRemoteHMCAuto;
import com.ibm.storage.ess.ni.option.config.NISFPowerControlModeRemoteHMCManual;
import com.ibm.storage.ess.ni.option.config.NISFPowerControlModeRemoteHMCScheduled;
import com.ibm.storage.ess.ni.option.config.NISFPowerControlModeRemoteHMCScheduledAuto;
import com.ibm.storage.ess.ni.option.config.NISFPowerControlModeRemoteS390PowerControl;
import com.ibm.storage.ess.ni.option.config.NISFPowerControlModeUnknown;

import java.util.List;

public class StorageSystem extends HardwareResource {

    private static final long serialVersionUID = 1L;

    public static enum StorageSystemState {
        online, service_required_offline, service_required_online, service_required_redundancy_loss, sercie_required_install, service_in_progress, powering_up, powering_down, power_off, unknown;
    }

    /**
     * Two NI representations feed this enum: option objects and integer codes. Only the
     * option-object form can produce scheduled or scheduled_automatic.
     */
    public static enum PowerControlMode {
        local_only, automatic, manual, scheduled, scheduled_automatic, system_z_managed, unknown;

        /**
         * Tests the option's class in order. Indetermined, Unknown, any unlisted subclass and null
         * (instanceof is false for null) all give unknown.
         */
        public static PowerControlMode fromNIPowerControlMode(NISFPowerControlMode pwMode) {
            if (pwMode instanceof NISFPowerControlModeIndetermined) {
                return unknown;
            } else if (pwMode instanceof NISFPowerControlModeLocal) {
                return local_only;
            } else if (pwMode instanceof NISFPowerControlModeRemoteHMCAuto) {
                return automatic;
            } else if (pwMode instanceof NISFPowerControlModeRemoteHMCManual) {
                return manual;
            } else if (pwMode instanceof NISFPowerControlModeRemoteHMCScheduled) {
                return scheduled;
            } else if (pwMode instanceof NISFPowerControlModeRemoteHMCScheduledAuto) {
                return scheduled_automatic;
            } else if (pwMode instanceof NISFPowerControlModeRemoteS390PowerControl) {
                return system_z_managed;
            } else if ((Object) pwMode instanceof NISFPowerControlModeUnknown) {
                return unknown;
            }
            return unknown;
        }

        /**
         * This is the integer form that fromNIHardwareResource uses: 0 is manual, 1 automatic, 2
         * system_z_managed, 3 local_only, and anything else unknown.
         */
        public static PowerControlMode fromNIHWAPIPowerControlMode(int pwMode) {
            switch (pwMode) {
                case 0:
                    return manual;
                case 1:
                    return automatic;
                case 2:
                    return system_z_managed;
                case 3:
                    return local_only;
                default:
                    return unknown;
            }
        }

        /**
         * Maps each of the six named modes to its NI option. unknown falls to the default and
         * yields the Indetermined option. A null argument throws NullPointerException from the
         * enum switch.
         */
        public static NISFPowerControlMode toNIPowerControlMode(PowerControlMode pwMode) {
            switch (pwMode) {
                case local_only:
                    return NISFPowerControlModeLocal.Option;
                case automatic:
                    return NISFPowerControlModeRemoteHMCAuto.Option;
                case manual:
                    return NISFPowerControlModeRemoteHMCManual.Option;
                case scheduled:
                    return NISFPowerControlModeRemoteHMCScheduled.Option;
                case scheduled_automatic:
                    return NISFPowerControlModeRemoteHMCScheduledAuto.Option;
                case system_z_managed:
                    return NISFPowerControlModeRemoteS390PowerControl.Option;
                default:
                    return NISFPowerControlModeIndetermined.Option;
            }
        }
    }
    
    public static enum ETAutoModeSetting {
        all, tiered, none, unsupported, unknown;

        /**
         * 0 is unsupported, 1 none, 2 tiered, 3 all, and other codes unknown. A null Integer
         * throws NullPointerException on unboxing.
         */
        public static ETAutoModeSetting getETAutoModeSettingEnum(Integer setting) {
            switch (setting) {
                case 0:
                   return unsupported;
                case 1:
                   return none;
                case 2:
                    return tiered;
                case 3:
                   return all;
                default:
                    return unknown;
            }
        }
    }
    
    public static enum ETMonitorSetting {
        all, automatic_mode, none, unsupported, unknown;       
        /**
         * Uses the same code range as ETAutoModeSetting, but here 2 means all and 3 means none,
         * the reverse of that enum. 1 is automatic_mode and 0 unsupported. A null Integer throws
         * NullPointerException.
         */
        public static ETMonitorSetting getETMonitorSettingEnum(Integer setting) {
            switch (setting) {
                case 0:
                   return unsupported;
                case 1:
                   return automatic_mode;
                case 2:
                    return all;
                case 3:
                   return none;
                default:
                    return unknown;
            }
        }
    }
    
    public static enum IOPMSetting {
        disabled, monitor, monitor_and_notify, manage, manage_and_notify, unsupported, unknown;       
        /**
         * The cases are listed out of numeric order. In full: 0 is unsupported, 1 disabled, 2
         * monitor, 3 monitor_and_notify, 4 manage, 5 manage_and_notify, and anything else unknown.
         */
        public static IOPMSetting getIOPMSettingEnum(Integer setting) {
            switch (setting) {
                case 0:
                   return unsupported;
                case 1:
                   return disabled;
                case 4:
                    return manage;
                case 5:
                   return manage_and_notify;
                case 2:
                    return monitor;
                case 3:
                   return monitor_and_notify;
                default:
                    return unknown;
            }
        }
    }
    
    public static enum InputPowerPhase {
        single_phase, three_phase, unknown;  
        
        /**
         * Code 1 gives single_phase and code 0 gives three_phase. Other codes give unknown, and a
         * null Integer throws NullPointerException on unboxing.
         */
        public static InputPowerPhase getInputPowerPhaseEnum(Integer niInputPowerPhase) {
            switch (niInputPowerPhase) {
                case 1:
                   return single_phase;
                case 0:
                   return three_phase;                    
                default:
                    return unknown;
            }
        }
    }

    /**
     * The display ID is not parsed for a system; its location is 0 for every ID.
     */
    @Override
    protected int extractLocation(String displayId) {
        return 0;
    }
    
    /**
     * Overrides the base implementation so that the rack ID is 1 for any display ID.
     */
    @Override
    protected int extractRackId(String displayId) {
        return 1;
    }

    private String name;
    private StorageSystemState state;
    private HardwareVersion hardware;
    /**
     * Filled from the NI LIC release, while minorVersion comes from the LIC bundle.
     */
    private String majorVersion;
    private String minorVersion;
    private String model;
    private String type;
    private String serial;
    private String wwnn;
    /**
     * Copied as-is from the NI total memory, with no unit conversion; capacity is copied the same
     * way from the NI storage capacity.
     */
    private long cacheMemory;
    private long capacity;
    private PowerControlMode powerControlMode;
    /**
     * Epoch milliseconds taken from the NI Calendar, or 0 when the NI record has none;
     * lastPowerUpTime follows the same rule.
     */
    private long installTime;
    private long lastPowerUpTime;
    private InputPowerPhase inputPowerPhase;

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the state
     */
    public StorageSystemState getState() {
        return state;
    }

    /**
     * @param state the state to set
     */
    public void setState(StorageSystemState state) {
        this.state = state;
    }

    /**
     * @return the hardware
     */
    public HardwareVersion getHardware() {
        return hardware;
    }

    /**
     * @param hardware the hardware to set
     */
    public void setHardware(HardwareVersion hardware) {
        this.hardware = hardware;
    }

    /**
     * @return the majorVersion
     */
    public String getMajorVersion() {
        return majorVersion;
    }

    /**
     * @param majorVersion the majorVersion to set
     */
    public void setMajorVersion(String majorVersion) {
        this.majorVersion = majorVersion;
    }

    /**
     * @return the minorVersion
     */
    public String getMinorVersion() {
        return minorVersion;
    }

    /**
     * @param minorVersion the minorVersion to set
     */
    public void setMinorVersion(String minorVersion) {
        this.minorVersion = minorVersion;
    }

    /**
     * @return the model
     */
    public String getModel() {
        return model;
    }

    /**
     * @param model the model to set
     */
    public void setModel(String model) {
        this.model = model;
    }

    /**
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return the serial
     */
    @Override
    public String getSerial() {
        // These overrides keep the serial in this class's own field, which fromNIHardwareResource
        // fills from the NI storage system.
        return serial;
    }

    /**
     * @param serial the serial to set
     */
    @Override
    public void setSerial(String serial) {
        this.serial = serial;
    }

    /**
     * @return the wwnn
     */
    public String getWwnn() {
        return wwnn;
    }

    /**
     * @param wwnn the wwnn to set
     */
    public void setWwnn(String wwnn) {
        this.wwnn = wwnn;
    }

    /**
     * @return the cacheMemory
     */
    public long getCacheMemory() {
        return cacheMemory;
    }

    /**
     * @param cacheMemory the cacheMemory to set
     */
    public void setCacheMemory(long cacheMemory) {
        this.cacheMemory = cacheMemory;
    }

    /**
     * @return the capacity
     */
    public long getCapacity() {
        return capacity;
    }

    /**
     * @param capacity the capacity to set
     */
    public void setCapacity(long capacity) {
        this.capacity = capacity;
    }

    /**
     * @return the powerControlMode
     */
    public PowerControlMode getPowerControlMode() {
        return powerControlMode;
    }

    /**
     * @param powerControlMode the powerControlMode to set
     */
    public void setPowerControlMode(PowerControlMode powerControlMode) {
        this.powerControlMode = powerControlMode;
    }

    /**
     * @return the installTime
     */
    public long getInstallTime() {
        return installTime;
    }

    /**
     * @param installTime the installTime to set
     */
    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    /**
     * @return the lastPowerUpTime
     */
    public long getLastPowerUpTime() {
        return lastPowerUpTime;
    }

    /**
     * @param lastPowerUpTime the lastPowerUpTime to set
     */
    public void setLastPowerUpTime(long lastPowerUpTime) {
        this.lastPowerUpTime = lastPowerUpTime;
    }
    

    /**
     * @return the inputPowerPhase
     */
    public InputPowerPhase getInputPowerPhase() {
        return inputPowerPhase;
    }

    /**
     * @param inputPowerPhase the inputPowerPhase to set
     */
    public void setInputPowerPhase(InputPowerPhase inputPowerPhase) {
        this.inputPowerPhase = inputPowerPhase;
    }

    /**
     * Requires an NIStorageSystem, otherwise the cast throws ClassCastException. name is not
     * assigned here, so it keeps any value set through setName.
     */
    @Override
    public void fromNIHardwareResource(NIHardwareResource niHardwareResource) {
        super.fromNIHardwareResource(niHardwareResource);

        NIStorageSystem niStorageSystem = (NIStorageSystem) niHardwareResource;
        this.state = fromNIStorageSystemState(niStorageSystem.getState());
        this.hardware = fromNIHardware(niStorageSystem.getHardWare());

        this.majorVersion = niStorageSystem.getLICRelease();
        this.minorVersion = niStorageSystem.getLICBundle();
        this.model = niStorageSystem.getModel();
        this.type = niStorageSystem.getType();
        this.serial = niStorageSystem.getSerial();
        // Stores lower-case hex with no zero padding, so 255 becomes "ff"; a negative long gives
        // its 16-digit two's-complement form.
        this.wwnn = Long.toHexString(niStorageSystem.getWWNN());
        this.cacheMemory = niStorageSystem.getTotalMemory();
        this.capacity = niStorageSystem.getStorageCapacity();
        // A null Calendar becomes 0 rather than null, so 0 stands for a time that was not
        // reported.
        this.installTime = (niStorageSystem.getInstallTime() == null) ? 0 : niStorageSystem.getInstallTime().getTimeInMillis();
        this.lastPowerUpTime = (niStorageSystem.getLastPowerUpTime() == null) ? 0 : niStorageSystem
                .getLastPowerUpTime().getTimeInMillis();

        // Uses the integer form rather than fromNIPowerControlMode, so a converted system never
        // holds scheduled or scheduled_automatic.
        this.powerControlMode = PowerControlMode.fromNIHWAPIPowerControlMode(niStorageSystem
                .getPowerControlMode());
        
        this.inputPowerPhase = InputPowerPhase.getInputPowerPhaseEnum(niStorageSystem.getInputPowerPhase());
    }

    /**
     * 0 is online, 2 service_required_online, 3 service_required_offline, 5
     * sercie_required_install, 6 service_in_progress, 7 powering_up, 8 powering_down, 9 power_off
     * and 11 service_required_redundancy_loss. Other codes, such as 1, 4 or 10, give unknown, and
     * a null Integer throws NullPointerException.
     */
    public static StorageSystemState fromNIStorageSystemState(Integer state) {
        switch (state) {
            case 0:
                return StorageSystemState.online;
            case 3:
                return StorageSystemState.service_required_offline;
            case 2:
                return StorageSystemState.service_required_online;
            case 11:
                return StorageSystemState.service_required_redundancy_loss;
            case 5:
                return StorageSystemState.sercie_required_install;
            case 6:
                return StorageSystemState.service_in_progress;
            case 7:
                return StorageSystemState.powering_up;
            case 8:
                return StorageSystemState.powering_down;
            case 9:
                return StorageSystemState.power_off;
            default:
                return StorageSystemState.unknown;
        }
    }

    /**
     * Only code 0 is recognised, as ds8870; every other code gives unknown.
     */
    public static HardwareVersion fromNIHardware(int hardware) {
        switch (hardware) {
            case 0:
                return HardwareVersion.ds8870;
            default:
                return HardwareVersion.unknown;
        }
    }

    /**
     * Returns null rather than a list, so a caller must check for null before iterating.
     */
    @Override
    public List<HardwareAlert> getAlerts() {
        return null;
    }

    /**
     * Returns null rather than an AlertStatus, so callers comparing or switching on it must handle
     * null.
     */
    @Override
    public AlertStatus getAlertState() {
        return null;
    }

    /**
     * Events are ignored; the system state changes only through conversion or setState.
     */
    @Override
    public void updateByNISystemEvent(NISystemEvent niSE) {
    }
    
    @Override
    public StorageSystemBean getBean() {
        return new StorageSystemBean(this);
    }

    /**
     * Appends this class's fields after the base description, including name even when it was
     * never set.
     */
    @Override
    public String toString() {
        return super.toString() + ", StorageSystem [name=" + name + ", state=" + state + ", hardware=" + hardware
                + ", majorVersion=" + majorVersion + ", minorVersion=" + minorVersion + ", model=" + model + ", type="
                + type + ", serial=" + serial + ", wwnn=" + wwnn + ", cacheMemory=" + cacheMemory + ", capacity="
                + capacity + ", powerControlMode=" + powerControlMode + ", installTime=" + installTime
                + ", lastPowerUpTime=" + lastPowerUpTime + ", inputPowerPhase=" + inputPowerPhase + "]";
    }
}
