/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.hardware.NIStorageDrive;
import com.ibm.storage.ess.ni.identifiers.NIMArrayID;
import com.ibm.storage.ess.ni.identifiers.hardware.NIHardwareResourceID;

/**
 * Data holder for {@link NIStorageDrive}.
 */
public class NIStorageDriveImpl extends NIHardwareResourceImpl implements NIStorageDrive {

    private NIMArrayID array;
    private long diskCapacity;
    private int diskClass;
    private String firmwareLevel;
    private int formFactor;
    private int interfaceRate;
    private Integer interfaceType;
    private long rpm;
    private int usage;

    public NIStorageDriveImpl(NIHardwareResourceID id) { super(id); }

    public NIMArrayID getArray() { return array; }
    public void setArray(NIMArrayID array) { this.array = array; }
    public long getDiskCapacity() { return diskCapacity; }
    public void setDiskCapacity(long diskCapacity) { this.diskCapacity = diskCapacity; }
    public int getDiskClass() { return diskClass; }
    public void setDiskClass(int diskClass) { this.diskClass = diskClass; }
    public String getFirmwareLevel() { return firmwareLevel; }
    public void setFirmwareLevel(String firmwareLevel) { this.firmwareLevel = firmwareLevel; }
    public int getFormFactor() { return formFactor; }
    public void setFormFactor(int formFactor) { this.formFactor = formFactor; }
    public int getInterfaceRate() { return interfaceRate; }
    public void setInterfaceRate(int interfaceRate) { this.interfaceRate = interfaceRate; }
    public Integer getInterfaceType() { return interfaceType; }
    public void setInterfaceType(Integer interfaceType) { this.interfaceType = interfaceType; }
    public long getRPM() { return rpm; }
    public void setRPM(long rpm) { this.rpm = rpm; }
    public int getUsage() { return usage; }
    public void setUsage(int usage) { this.usage = usage; }
}
