/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIESS;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeGroupID;
import com.ibm.storage.ess.ni.option.config.NIESSState;

/**
 * Data holder for {@link NIESS}.
 */
public class NIESSImpl implements NIESS {

    private NIESSID id;
    private NIVolumeGroupID allowedEssNetCS;
    private String bundleVersion;
    private int ioPriorityManagementMode;
    private int mirrorCoordinationMode;
    private String model;
    private int nearlineRaid10ArraySwitchStatus;
    private int ssdRaid10ArraySwitchStatus;
    private int ssdRaid6ArraySwitchStatus;
    private int smartTierMode;
    private int smartTierMonitoringMode;
    private NIESSState state;
    private int tritonMode;
    private String userDescription;
    private String userName;
    private String iSeriesSerialNumber;
    private boolean essNetCSEnabled;

    public NIESSImpl(NIESSID id) { this.id = id; }

    public NIESSID getID() { return id; }
    public NIVolumeGroupID getAllowedEssNetCS() { return allowedEssNetCS; }
    public void setAllowedEssNetCS(NIVolumeGroupID allowedEssNetCS) { this.allowedEssNetCS = allowedEssNetCS; }
    public String getBundleVersion() { return bundleVersion; }
    public void setBundleVersion(String bundleVersion) { this.bundleVersion = bundleVersion; }
    public int getIoPriorityManagementMode() { return ioPriorityManagementMode; }
    public void setIoPriorityManagementMode(int ioPriorityManagementMode) {
        this.ioPriorityManagementMode = ioPriorityManagementMode;
    }
    public int getMirrorCoordinationMode() { return mirrorCoordinationMode; }
    public void setMirrorCoordinationMode(int mirrorCoordinationMode) {
        this.mirrorCoordinationMode = mirrorCoordinationMode;
    }
    public String getModel() { return model; }
    public void setModel(String model) { this.model = model; }
    public int getNearlineRaid10ArraySwitchStatus() { return nearlineRaid10ArraySwitchStatus; }
    public int getSSDRaid10ArraySwitchStatus() { return ssdRaid10ArraySwitchStatus; }
    public int getSSDRaid6ArraySwitchStatus() { return ssdRaid6ArraySwitchStatus; }
    public int getSmartTierMode() { return smartTierMode; }
    public void setSmartTierMode(int smartTierMode) { this.smartTierMode = smartTierMode; }
    public int getSmartTierMonitoringMode() { return smartTierMonitoringMode; }
    public void setSmartTierMonitoringMode(int smartTierMonitoringMode) {
        this.smartTierMonitoringMode = smartTierMonitoringMode;
    }
    public NIESSState getState() { return state; }
    public void setState(NIESSState state) { this.state = state; }
    public int getTritonMode() { return tritonMode; }
    public void setTritonMode(int tritonMode) { this.tritonMode = tritonMode; }
    public String getUserDescription() { return userDescription; }
    public void setUserDescription(String userDescription) { this.userDescription = userDescription; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getiSeriesSerialNumber() { return iSeriesSerialNumber; }
    public void setiSeriesSerialNumber(String iSeriesSerialNumber) { this.iSeriesSerialNumber = iSeriesSerialNumber; }
    public boolean isEssNetCSEnabled() { return essNetCSEnabled; }
    public void setEssNetCSEnabled(boolean essNetCSEnabled) { this.essNetCSEnabled = essNetCSEnabled; }
}
