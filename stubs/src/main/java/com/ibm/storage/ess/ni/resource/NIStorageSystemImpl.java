/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.hardware.NIStorageSystem;
import com.ibm.storage.ess.ni.identifiers.hardware.NIHardwareResourceID;

import java.util.Calendar;

/**
 * Data holder for {@link NIStorageSystem}.
 */
public class NIStorageSystemImpl extends NIHardwareResourceImpl implements NIStorageSystem {

    private int hardWare;
    private Integer inputPowerPhase;
    private Calendar installTime;
    private String licBundle;
    private String licRelease;
    private Calendar lastPowerUpTime;
    private String model;
    private int powerControlMode;
    private long storageCapacity;
    private long totalMemory;
    private String type;
    private long wwnn;

    public NIStorageSystemImpl(NIHardwareResourceID id) { super(id); }

    public int getHardWare() { return hardWare; }
    public void setHardWare(int hardWare) { this.hardWare = hardWare; }
    public Integer getInputPowerPhase() { return inputPowerPhase; }
    public void setInputPowerPhase(Integer inputPowerPhase) { this.inputPowerPhase = inputPowerPhase; }
    public Calendar getInstallTime() { return installTime; }
    public void setInstallTime(Calendar installTime) { this.installTime = installTime; }
    public String getLICBundle() { return licBundle; }
    public void setLICBundle(String licBundle) { this.licBundle = licBundle; }
    public String getLICRelease() { return licRelease; }
    public void setLICRelease(String licRelease) { this.licRelease = licRelease; }
    public Calendar getLastPowerUpTime() { return lastPowerUpTime; }
    public void setLastPowerUpTime(Calendar lastPowerUpTime) { this.lastPowerUpTime = lastPowerUpTime; }
    public String getModel() { return model; }
    public void setModel(String model) { this.model = model; }
    public int getPowerControlMode() { return powerControlMode; }
    public void setPowerControlMode(int powerControlMode) { this.powerControlMode = powerControlMode; }
    public long getStorageCapacity() { return storageCapacity; }
    public void setStorageCapacity(long storageCapacity) { this.storageCapacity = storageCapacity; }
    public long getTotalMemory() { return totalMemory; }
    public void setTotalMemory(long totalMemory) { this.totalMemory = totalMemory; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public long getWWNN() { return wwnn; }
    public void setWWNN(long wwnn) { this.wwnn = wwnn; }
}
