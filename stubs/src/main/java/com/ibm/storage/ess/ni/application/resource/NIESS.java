/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.resource;

import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeGroupID;
import com.ibm.storage.ess.ni.option.config.NIESSState;

public interface NIESS extends NIResource {

    NIVolumeGroupID getAllowedEssNetCS();
    String getBundleVersion();
    NIESSID getID();
    int getIoPriorityManagementMode();
    int getMirrorCoordinationMode();
    String getModel();
    int getNearlineRaid10ArraySwitchStatus();
    int getSSDRaid10ArraySwitchStatus();
    int getSSDRaid6ArraySwitchStatus();
    int getSmartTierMode();
    int getSmartTierMonitoringMode();
    NIESSState getState();
    int getTritonMode();
    String getUserDescription();
    String getUserName();
    String getiSeriesSerialNumber();
    boolean isEssNetCSEnabled();
    void setAllowedEssNetCS(NIVolumeGroupID allowedEssNetCS);
    void setEssNetCSEnabled(boolean essNetCSEnabled);
    void setIoPriorityManagementMode(int ioPriorityManagementMode);
    void setMirrorCoordinationMode(int mirrorCoordinationMode);
    void setSmartTierMode(int smartTierMode);
    void setSmartTierMonitoringMode(int smartTierMonitoringMode);
    void setTritonMode(int tritonMode);
    void setUserName(String userName);
    void setiSeriesSerialNumber(String iSeriesSerialNumber);
}
