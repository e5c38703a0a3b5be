/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.resource;

import com.ibm.storage.ess.ni.identifiers.NIStorageFacilityID;
import com.ibm.storage.ess.ni.option.config.NISFPowerControlMode;

public interface NIStorageFacility extends NIResource {

    NIStorageFacilityID getID();
    String getModel();
    String getOrderMachineType();
    NISFPowerControlMode getPowerControlMode();
    int getPowerState();
    int getProcessorMemory();
    NISFPowerControlMode getRequestedPowerMode();
    String getUserDescription();
    String getUserName();
    boolean getZSeriesPowerControl();
    void setUserDescription(String userDescription);
    void setUserName(String userName);
}
