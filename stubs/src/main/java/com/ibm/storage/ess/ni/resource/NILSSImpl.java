/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NILSS;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIResourceGroupID;
import com.ibm.storage.ess.ni.option.config.NICKDBaseCUType;
import com.ibm.storage.ess.ni.option.config.NIDeviceType;

/**
 * Data holder for {@link NILSS}.
 */
public class NILSSImpl implements NILSS {

    private NILSSID id;
    private int ccTimeout;
    private NICKDBaseCUType cuBaseType;
    private int configuredDevices;
    private NIDeviceType deviceType;
    private int elbActiveTime;
    private NIResourceGroupID resourceGroup;
    private int ssid;
    private int xrcTimeout;
    private boolean criticalModeEnabled;
    private boolean elbEnabled;

    public NILSSImpl(NILSSID id) { this.id = id; }

    public NILSSID getID() { return id; }
    public int getCCTimeout() { return ccTimeout; }
    public void setCCTimeout(int ccTimeout) { this.ccTimeout = ccTimeout; }
    public NICKDBaseCUType getCUBaseType() { return cuBaseType; }
    public void setCUBaseType(NICKDBaseCUType cuBaseType) { this.cuBaseType = cuBaseType; }
    public int getConfiguredDevices() { return configuredDevices; }
    public void setConfiguredDevices(int configuredDevices) { this.configuredDevices = configuredDevices; }
    public NIDeviceType getDeviceType() { return deviceType; }
    public void setDeviceType(NIDeviceType deviceType) { this.deviceType = deviceType; }
    public int getELBActiveTime() { return elbActiveTime; }
    public void setELBActiveTime(int elbActiveTime) { this.elbActiveTime = elbActiveTime; }
    public NIResourceGroupID getResourceGroup() { return resourceGroup; }
    public void setResourceGroup(NIResourceGroupID resourceGroup) { this.resourceGroup = resourceGroup; }
    public int getSSID() { return ssid; }
    public void setSSID(int ssid) { this.ssid = ssid; }
    public int getXRCTimeout() { return xrcTimeout; }
    public void setXRCTimeout(int xrcTimeout) { this.xrcTimeout = xrcTimeout; }
    public boolean isCriticalModeEnabled() { return criticalModeEnabled; }
    public void setCriticalModeEnabled(boolean criticalModeEnabled) { this.criticalModeEnabled = criticalModeEnabled; }
    public boolean isELBEnabled() { return elbEnabled; }
    public void setELBEnabled(boolean elbEnabled) { this.elbEnabled = elbEnabled; }
}
