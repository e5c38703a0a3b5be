/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.resource.hardware;

import com.ibm.storage.ess.ni.identifiers.NIMArrayID;

public interface NIStorageDrive extends NIHardwareResource {

    NIMArrayID getArray();
    long getDiskCapacity();
    int getDiskClass();
    String getFirmwareLevel();
    int getFormFactor();
    int getInterfaceRate();
    Integer getInterfaceType();
    long getRPM();
    int getUsage();
}
