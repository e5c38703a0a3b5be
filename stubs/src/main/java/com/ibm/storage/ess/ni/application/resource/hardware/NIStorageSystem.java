/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.resource.hardware;

import java.util.Calendar;

public interface NIStorageSystem extends NIHardwareResource {

    int getHardWare();
    Integer getInputPowerPhase();
    Calendar getInstallTime();
    String getLICBundle();
    String getLICRelease();
    Calendar getLastPowerUpTime();
    String getModel();
    int getPowerControlMode();
    long getStorageCapacity();
    long getTotalMemory();
    String getType();
    long getWWNN();
}
