/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIVolume;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NIPerformanceGroupID;
import com.ibm.storage.ess.ni.identifiers.NIResourceGroupID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.option.config.NIDataType;
import com.ibm.storage.ess.ni.option.config.NIVolumeType;

/**
 * Data holder for {@link NIVolume}.
 */
public class NIVolumeImpl implements NIVolume {

    private NIVolumeID id;
    private int accessState;
    private long capacity;
    private int configState;
    private int dataState;
    private NIDataType dataType;
    private int extentAllocationMethod;
    private NIExtentPoolID extentPool;
    private int mtm;
    private NIVolumeID originalBaseVolumeID;
    private NIPerformanceGroupID performanceGroup;
    private NIResourceGroupID resourceGroup;
    private int storageAllocationMethod;
    private String userName;
    private NIVolumeType volumeType;
    private boolean alias;
    private long requestedCapacity;

    public NIVolumeImpl(NIVolumeID id) { this.id = id; }

    public NIVolumeID getID() { return id; }
    public int getAccessState() { return accessState; }
    public long getCapacity() { return capacity; }
    public void setCapacity(long capacity) { this.capacity = capacity; }
    public int getConfigState() { return configState; }
    public void setConfigState(int configState) { this.configState = configState; }
    public int getDataState() { return dataState; }
    public NIDataType getDataType() { return dataType; }
    public void setDataType(NIDataType dataType) { this.dataType = dataType; }
    public int getExtentAllocationMethod() { return extentAllocationMethod; }
    public void setExtentAllocationMethod(int extentAllocationMethod) {
        this.extentAllocationMethod = extentAllocationMethod;
    }
    public NIExtentPoolID getExtentPool() { return extentPool; }
    public void setExtentPool(NIExtentPoolID extentPool) { this.extentPool = extentPool; }
    public int getMTM() { return mtm; }
    public void setMTM(int mtm) { this.mtm = mtm; }
    public NIVolumeID getOriginalBaseVolumeID() { return originalBaseVolumeID; }
    public void setOriginalBaseVolumeID(NIVolumeID originalBaseVolumeID) {
        this.originalBaseVolumeID = originalBaseVolumeID;
    }
    public NIPerformanceGroupID getPerformanceGroup() { return performanceGroup; }
    public void setPerformanceGroup(NIPerformanceGroupID performanceGroup) { this.performanceGroup = performanceGroup; }
    public NIResourceGroupID getResourceGroup() { return resourceGroup; }
    public void setResourceGroup(NIResourceGroupID resourceGroup) { this.resourceGroup = resourceGroup; }
    public int getStorageAllocationMethod() { return storageAllocationMethod; }
    public void setStorageAllocationMethod(int storageAllocationMethod) {
        this.storageAllocationMethod = storageAllocationMethod;
    }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public NIVolumeType getVolumeType() { return volumeType; }
    public void setVolumeType(NIVolumeType volumeType) { this.volumeType = volumeType; }
    public boolean isAlias() { return alias; }
    public void setAlias(boolean alias) { this.alias = alias; }
    public long getRequestedCapacity() { return requestedCapacity; }
    public void setRequestedCapacity(long requestedCapacity) { this.requestedCapacity = requestedCapacity; }
}
