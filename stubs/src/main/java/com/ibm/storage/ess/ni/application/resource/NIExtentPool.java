/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.resource;

import com.ibm.storage.ess.ni.identifiers.NIEncryptionGroupID;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.option.config.NIExtentType;

public interface NIExtentPool extends NIResource {

    NIEncryptionGroupID getEncryptionGroupID();
    float getExtentLimit();
    int getExtentStatus();
    float getExtentThreshold();
    NIExtentType getExtentType();
    NIExtentPoolID getID();
    int getNumVolumes();
    int getRankGroup();
    String getUserName();
    boolean isExtentLimitEnabled();
    void setExtentLimit(float extentLimit);
    void setExtentLimitEnabled(boolean extentLimitEnabled);
    void setExtentThreshold(float extentThreshold);
    void setUserName(String userName);
    void setVirtualExtentThreshold(float virtualExtentThreshold);
}
