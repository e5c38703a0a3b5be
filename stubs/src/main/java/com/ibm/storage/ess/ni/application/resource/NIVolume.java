/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.resource;

import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NIPerformanceGroupID;
import com.ibm.storage.ess.ni.identifiers.NIResourceGroupID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.option.config.NIDataType;
import com.ibm.storage.ess.ni.option.config.NIVolumeType;

public interface NIVolume extends NIResource {

    int getAccessState();
    long getCapacity();
    int getConfigState();
    int getDataState();
    NIDataType getDataType();
    int getExtentAllocationMethod();
    NIExtentPoolID getExtentPool();
    NIVolumeID getID();
    int getMTM();
    NIVolumeID getOriginalBaseVolumeID();
    NIPerformanceGroupID getPerformanceGroup();
    NIResourceGroupID getResourceGroup();
    int getStorageAllocationMethod();
    String getUserName();
    NIVolumeType getVolumeType();
    boolean isAlias();
    void setDataType(NIDataType dataType);
    void setExtentAllocationMethod(int extentAllocationMethod);
    void setExtentPool(NIExtentPoolID extentPool);
    void setRequestedCapacity(long requestedCapacity);
    void setUserName(String userName);
}
