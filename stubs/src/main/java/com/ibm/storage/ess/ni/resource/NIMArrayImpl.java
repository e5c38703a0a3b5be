/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIArraySiteConfiguration;
import com.ibm.storage.ess.ni.application.resource.NIMArray;
import com.ibm.storage.ess.ni.identifiers.NIArraySiteID;
import com.ibm.storage.ess.ni.identifiers.NIDeviceAdapterPairID;
import com.ibm.storage.ess.ni.identifiers.NIEncryptionGroupID;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NIMArrayID;
import com.ibm.storage.ess.ni.identifiers.NIRankID;
import com.ibm.storage.ess.ni.option.config.NIExtentType;
import com.ibm.storage.ess.ni.option.config.NIRaidType;

/**
 * Data holder for {@link NIMArray}.
 */
public class NIMArrayImpl implements NIMArray {

    private NIMArrayID id;
    private NIArraySiteConfiguration arraySiteConfiguration;
    private NIArraySiteID arraySiteID;
    private int configState;
    private int dataState;
    private NIDeviceAdapterPairID deviceAdapterPairID;
    private int diskCapacity;
    private int diskClass;
    private int diskRPM;
    private String[] diskSerialNumbers;
    private NIEncryptionGroupID encryptionGroupID;
    private NIExtentPoolID extentPoolID;
    private NIExtentType extentType;
    private int pendingAction;
    private NIRaidType raidType;
    private int rankGroup;
    private NIRankID rankID;
    private String serialNumber;

    public NIMArrayImpl(NIMArrayID id) { this.id = id; }

    public NIMArrayID getID() { return id; }
    public NIArraySiteConfiguration getArraySiteConfiguration() { return arraySiteConfiguration; }
    public void setArraySiteConfiguration(NIArraySiteConfiguration arraySiteConfiguration) {
        this.arraySiteConfiguration = arraySiteConfiguration;
    }
    public NIArraySiteID getArraySiteID() { return arraySiteID; }
    public void setArraySiteID(NIArraySiteID arraySiteID) { this.arraySiteID = arraySiteID; }
    public int getConfigState() { return configState; }
    public void setConfigState(int configState) { this.configState = configState; }
    public int getDataState() { return dataState; }
    public void setDataState(int dataState) { this.dataState = dataState; }
    public NIDeviceAdapterPairID getDeviceAdapterPairID() { return deviceAdapterPairID; }
    public void setDeviceAdapterPairID(NIDeviceAdapterPairID deviceAdapterPairID) {
        this.deviceAdapterPairID = deviceAdapterPairID;
    }
    public int getDiskCapacity() { return diskCapacity; }
    public void setDiskCapacity(int diskCapacity) { this.diskCapacity = diskCapacity; }
    public int getDiskClass() { return diskClass; }
    public void setDiskClass(int diskClass) { this.diskClass = diskClass; }
    public int getDiskRPM() { return diskRPM; }
    public void setDiskRPM(int diskRPM) { this.diskRPM = diskRPM; }
    public String[] getDiskSerialNumbers() { return diskSerialNumbers; }
    public void setDiskSerialNumbers(String[] diskSerialNumbers) { this.diskSerialNumbers = diskSerialNumbers; }
    public NIEncryptionGroupID getEncryptionGroupID() { return encryptionGroupID; }
    public void setEncryptionGroupID(NIEncryptionGroupID encryptionGroupID) {
        this.encryptionGroupID = encryptionGroupID;
    }
    public NIExtentPoolID getExtentPoolID() { return extentPoolID; }
    public void setExtentPoolID(NIExtentPoolID extentPoolID) { this.extentPoolID = extentPoolID; }
    public NIExtentType getExtentType() { return extentType; }
    public void setExtentType(NIExtentType extentType) { this.extentType = extentType; }
    public int getPendingAction() { return pendingAction; }
    public void setPendingAction(int pendingAction) { this.pendingAction = pendingAction; }
    public NIRaidType getRaidType() { return raidType; }
    public void setRaidType(NIRaidType raidType) { this.raidType = raidType; }
    public int getRankGroup() { return rankGroup; }
    public void setRankGroup(int rankGroup) { this.rankGroup = rankGroup; }
    public NIRankID getRankID() { return rankID; }
    public void setRankID(NIRankID rankID) { this.rankID = rankID; }
    public String getSerialNumber() { return serialNumber; }
    public void setSerialNumber(String serialNumber) { this.serialNumber = serialNumber; }
}
