/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIExtentPool;
import com.ibm.storage.ess.ni.identifiers.NIEncryptionGroupID;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.option.config.NIExtentType;

/**
 * Data holder for {@link NIExtentPool}.
 */
public class NIExtentPoolImpl implements NIExtentPool {

    private NIExtentPoolID id;
    private NIEncryptionGroupID encryptionGroupID;
    private float extentLimit;
    private int extentStatus;
    private float extentThreshold;
    private NIExtentType extentType;
    private int numVolumes;
    private int rankGroup;
    private String userName;
    private boolean extentLimitEnabled;
    private float virtualExtentThreshold;

    public NIExtentPoolImpl(NIExtentPoolID id) { this.id = id; }

    public NIExtentPoolID getID() { return id; }
    public NIEncryptionGroupID getEncryptionGroupID() { return encryptionGroupID; }
    public void setEncryptionGroupID(NIEncryptionGroupID encryptionGroupID) {
        this.encryptionGroupID = encryptionGroupID;
    }
    public float getExtentLimit() { return extentLimit; }
    public void setExtentLimit(float extentLimit) { this.extentLimit = extentLimit; }
    public int getExtentStatus() { return extentStatus; }
    public void setExtentStatus(int extentStatus) { this.extentStatus = extentStatus; }
    public float getExtentThreshold() { return extentThreshold; }
    public void setExtentThreshold(float extentThreshold) { this.extentThreshold = extentThreshold; }
    public NIExtentType getExtentType() { return extentType; }
    public void setExtentType(NIExtentType extentType) { this.extentType = extentType; }
    public int getNumVolumes() { return numVolumes; }
    public void setNumVolumes(int numVolumes) { this.numVolumes = numVolumes; }
    public int getRankGroup() { return rankGroup; }
    public void setRankGroup(int rankGroup) { this.rankGroup = rankGroup; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public boolean isExtentLimitEnabled() { return extentLimitEnabled; }
    public void setExtentLimitEnabled(boolean extentLimitEnabled) { this.extentLimitEnabled = extentLimitEnabled; }
    public float getVirtualExtentThreshold() { return virtualExtentThreshold; }
    public void setVirtualExtentThreshold(float virtualExtentThreshold) {
        this.virtualExtentThreshold = virtualExtentThreshold;
    }
}
