/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.resource;

import com.ibm.storage.ess.ni.identifiers.NIArraySiteID;
import com.ibm.storage.ess.ni.identifiers.NIDeviceAdapterPairID;
import com.ibm.storage.ess.ni.identifiers.NIEncryptionGroupID;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NIMArrayID;
import com.ibm.storage.ess.ni.identifiers.NIRankID;
import com.ibm.storage.ess.ni.option.config.NIExtentType;
import com.ibm.storage.ess.ni.option.config.NIRaidType;

public interface NIMArray extends NIResource {

    NIArraySiteConfiguration getArraySiteConfiguration();
    NIArraySiteID getArraySiteID();
    int getConfigState();
    int getDataState();
    NIDeviceAdapterPairID getDeviceAdapterPairID();
    int getDiskCapacity();
    int getDiskClass();
    int getDiskRPM();
    String[] getDiskSerialNumbers();
    NIEncryptionGroupID getEncryptionGroupID();
    NIExtentPoolID getExtentPoolID();
    NIExtentType getExtentType();
    NIMArrayID getID();
    int getPendingAction();
    NIRaidType getRaidType();
    int getRankGroup();
    NIRankID getRankID();
    String getSerialNumber();
}
