/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.resource;

import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIResourceGroupID;
import com.ibm.storage.ess.ni.option.config.NICKDBaseCUType;
import com.ibm.storage.ess.ni.option.config.NIDeviceType;

public interface NILSS extends NIResource {

    int getCCTimeout();
    NICKDBaseCUType getCUBaseType();
    int getConfiguredDevices();
    NIDeviceType getDeviceType();
    int getELBActiveTime();
    NILSSID getID();
    NIResourceGroupID getResourceGroup();
    int getSSID();
    int getXRCTimeout();
    boolean isCriticalModeEnabled();
    boolean isELBEnabled();
    void setCCTimeout(int ccTimeout);
    void setCUBaseType(NICKDBaseCUType cuBaseType);
    void setCriticalModeEnabled(boolean criticalModeEnabled);
    void setELBActiveTime(int elbActiveTime);
    void setELBEnabled(boolean elbEnabled);
    void setResourceGroup(NIResourceGroupID resourceGroup);
    void setSSID(int ssid);
    void setXRCTimeout(int xrcTimeout);
}
