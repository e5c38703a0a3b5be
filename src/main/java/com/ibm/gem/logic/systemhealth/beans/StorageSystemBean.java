/*
 * Copies a storage system's identity, firmware levels, type and model, cache and capacity, power
 * settings and timestamps into a JSON-serializable bean. It writes them out as a sixteen-column
 * CSV row. Some values are not taken from the StorageSystem: release, machine signature and I/O
 * ports start as empty strings, and processorType is fixed to unknown. The port fields,
 * processorConfig, the all-flash flag and the frame count stay at their defaults until a setter
 * changes them. toCSV reads the current field values, so setters called after construction show up
 * in the export.
 */
package com.ibm.gem.logic.systemhealth.beans;

import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.resource.SystemEvent;
import com.ibm.gem.cache.resource.hardware.HardwareResource;
import com.ibm.gem.cache.resource.hardware.StorageSystem;
import com.ibm.gem.export.CSVConverter;
import com.ibm.gem.export.IExport;
import com.ibm.gem.msg.GemBundles;

import java.text.NumberFormat;
import java.util.LinkedList;
import java.util.List;

public class StorageSystemBean extends HardwareResourceBean implements IExport {

    private static final long serialVersionUID = 1L;

    @JSONSerializable   private String                                              name;
    @JSONSerializable   private StorageSystem.StorageSystemState                    state;
    @JSONSerializable   private String                                              release;
    /**
     * Built in the constructor as type, a hyphen and model, so type "T" and model "M" give "T-M";
     * later setType or setModel calls do not rebuild it.
     */
    @JSONSerializable   private String                                              mtm;
    @JSONSerializable   private String                                              machineSignature;
    @JSONSerializable   private String                                              ioPorts;
    /**
     * portNum and portSpeed are never filled in by the constructor, so they stay 0 and null until
     * their setters run.
     */
    @JSONSerializable   private int                                                 portNum;
    @JSONSerializable   private String                                              portSpeed;
    @JSONSerializable   private long                                                lastPowerOnTime;
    @JSONSerializable   private long                                                installTime;
    @JSONSerializable   private HardwareResource.HardwareVersion                    hardware;
    @JSONSerializable   private String                                              majorVersion;
    @JSONSerializable   private String                                              minorVersion;
    @JSONSerializable   private String                                              model;
    @JSONSerializable   private String                                              type;
    @JSONSerializable   private String                                              serial;
    @JSONSerializable   private String                                              wwnn;
    @JSONSerializable   private HardwareResource.ProcessorType                      processorType;
    @JSONSerializable   private HardwareResource.ProcessorConfig                    processorConfig;
    @JSONSerializable   private long                                                cacheMemory;
    /**
     * Raw capacity from the StorageSystem; getCapacityCSV divides it by one million for export.
     */
    @JSONSerializable   private long                                                capacity;
    @JSONSerializable   private StorageSystem.PowerControlMode                      powerControlMode;
    @JSONSerializable   private StorageSystem.InputPowerPhase                       inputPowerPhase;
    /**
     * Defaults to false and is changed only through setAllFlashSystem.
     */
    @JSONSerializable   private boolean                            allFlashSystem  = false;

    /**
     * Not JSON-serialized. It defaults to 0, is set from outside through setNumberOfFrames and is
     * printed as the tenth CSV column.
     */
    private int                numberOfFrames  = 0;

    public StorageSystemBean(StorageSystem ss) {
        super(ss);

        this.name = ss.getName();
        this.state = ss.getState();
        this.hardware = ss.getHardware();
        // release starts empty and is changed only through setRelease; the CSV does not include
        // it.
        this.release = "";
        this.hardware = ss.getHardware();
        this.majorVersion = ss.getMajorVersion();
        this.minorVersion = ss.getMinorVersion();
        this.model = ss.getModel();
        this.type = ss.getType();
        this.mtm = this.type + "-" + this.model;
        this.serial = ss.getSerial();
        // Empty until setMachineSignature is called; it is still exported as the eighth CSV
        // column.
        this.machineSignature = "";
        this.wwnn = ss.getWwnn();
        // Set to unknown whatever the StorageSystem reports, so the CSV processor column shows the
        // localized text for unknown unless setProcessorType changes it.
        this.processorType = HardwareResource.ProcessorType.unknown;
        this.cacheMemory = ss.getCacheMemory();
        this.capacity = ss.getCapacity();
        // Empty until setIoPorts; not part of the CSV.
        this.ioPorts = "";
        // Times are kept as long values; getLastPowerOnTimeCSV and getInstallTimeCSV treat 0 as
        // absent.
        this.lastPowerOnTime = ss.getLastPowerUpTime();
        this.installTime = ss.getInstallTime();
        // Both power settings go through their setters; powerControlMode must be non-null before
        // toCSV, which calls toString on it.
        this.setPowerControlMode(ss.getPowerControlMode());
        this.setInputPowerPhase(ss.getInputPowerPhase());
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public StorageSystem.StorageSystemState getState() {
        return state;
    }

    public void setState(StorageSystem.StorageSystemState state) {
        this.state = state;
    }

    public HardwareResource.HardwareVersion getHardware() {
        return hardware;
    }

    public void setHardware(HardwareResource.HardwareVersion hardware) {
        this.hardware = hardware;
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

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getSerial() {
        return serial;
    }

    @Override
    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getWwnn() {
        return wwnn;
    }

    public void setWwnn(String wwnn) {
        this.wwnn = wwnn;
    }

    public HardwareResource.ProcessorType getProcessorType() {
        return processorType;
    }

    public void setProcessorType(HardwareResource.ProcessorType processorType) {
        this.processorType = processorType;
    }

    public HardwareResource.ProcessorConfig getProcessorConfig() {
        return processorConfig;
    }

    public void setProcessorConfig(HardwareResource.ProcessorConfig processorConfig) {
        this.processorConfig = processorConfig;
    }

    public long getCacheMemory() {
        return cacheMemory;
    }

    public void setCacheMemory(long cacheMemory) {
        this.cacheMemory = cacheMemory;
    }

    public long getCapacity() {
        return capacity;
    }

    public void setCapacity(long capacity) {
        this.capacity = capacity;
    }

    public StorageSystem.PowerControlMode getPowerControlMode() {
        return powerControlMode;
    }

    public void setPowerControlMode(StorageSystem.PowerControlMode powerControlMode) {
        this.powerControlMode = powerControlMode;
    }

    public String getRelease() {
        return release;
    }

    public void setRelease(String release) {
        this.release = release;
    }

    public String getMtm() {
        return mtm;
    }

    public void setMtm(String mtm) {
        this.mtm = mtm;
    }

    public String getMachineSignature() {
        return machineSignature;
    }

    public void setMachineSignature(String machineSignature) {
        this.machineSignature = machineSignature;
    }

    public String getIoPorts() {
        return ioPorts;
    }

    public void setIoPorts(String ioPorts) {
        this.ioPorts = ioPorts;
    }

    public long getLastPowerOnTime() {
        return lastPowerOnTime;
    }

    public void setLastPowerOnTime(long lastPowerOnTime) {
        this.lastPowerOnTime = lastPowerOnTime;
    }

    public long getInstallTime() {
        return installTime;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    public int getPortNum() {
        return portNum;
    }

    public void setPortNum(int portNum) {
        this.portNum = portNum;
    }

    public String getPortSpeed() {
        return portSpeed;
    }

    public void setPortSpeed(String portSpeed) {
        this.portSpeed = portSpeed;
    }

    public StorageSystem.InputPowerPhase getInputPowerPhase() {
        return inputPowerPhase;
    }

    public void setInputPowerPhase(StorageSystem.InputPowerPhase inputPowerPhase) {
        this.inputPowerPhase = inputPowerPhase;
    }

    public boolean getAllFlashSystem() {
        return allFlashSystem;
    }

    public void setAllFlashSystem(boolean allFlashSystem) {
        this.allFlashSystem = allFlashSystem;
    }

    public int getNumberOfFrames() {
        return numberOfFrames;
    }

    public void setNumberOfFrames(int numberOfFrames) {
        this.numberOfFrames = numberOfFrames;
    }

    /**
     * Columns follow the order in the comment below; processorConfig, the port fields, ioPorts,
     * release and allFlashSystem are not exported. state, hardware, processorType and
     * powerControlMode must be non-null, because toString is called on each.
     */
    @Override
    public String toCSV() {
        //name,state,hardware,majorVersion,minorVersion,mtm,serial,machineSignature,wwnn,numberOfFrames, processorType,cacheMemory,capacity,lastPowerOnTime,installTime, powerControlMode
        List<String> resource = new LinkedList<String>();
        resource.add(name);
        resource.add(GemBundles.getStringWithDefault(GemBundles.Export, state.toString(), "-"));
        resource.add(GemBundles.getStringWithDefault(GemBundles.Export, hardware.toString(), "-"));
        // Prefixes R, so "7" exports as "R7".
        resource.add("R" + majorVersion);
        resource.add(minorVersion);
        resource.add(mtm);
        resource.add(serial);
        resource.add(machineSignature);
        resource.add(wwnn);
        resource.add("" + numberOfFrames);
        resource.add(GemBundles.getStringWithDefault(GemBundles.Export, processorType.toString(), "-"));
        // cacheMemory is written raw, without the scaling used for capacity.
        resource.add("" + cacheMemory);
        resource.add(this.getCapacityCSV());
        resource.add(this.getLastPowerOnTimeCSV());
        resource.add(this.getInstallTimeCSV());
        // Mode is localized by its enum name with "-" as fallback.
        resource.add(GemBundles.getStringWithDefault(GemBundles.Export, powerControlMode.toString(), "-"));
        return CSVConverter.toCSV(resource);
    }

    /**
     * Divides by one million and rounds to at most two decimals in the default locale. 1234567890
     * becomes 1234.56789 and prints as "1,234.57" where the locale groups with commas. Trailing
     * zeros are dropped, so 5000000 prints "5".
     */
    private String getCapacityCSV() {
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(2);
        return nf.format(capacity / 1e6);
    }

    private String getLastPowerOnTimeCSV() {
        // A zero time exports as "-" instead of being formatted as a date.
        if (this.lastPowerOnTime == 0) {
            return "-";
        }
        return SystemEvent.toDojoDate(this.lastPowerOnTime, "short");
    }

    /**
     * Same rule as the power-on time: 0 gives "-", otherwise the short date format.
     */
    private String getInstallTimeCSV() {
        if (this.installTime == 0) {
            return "-";
        }
        return SystemEvent.toDojoDate(this.installTime, "short");
    }

}
