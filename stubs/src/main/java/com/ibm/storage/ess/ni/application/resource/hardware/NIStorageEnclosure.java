/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.resource.hardware;

import java.util.Calendar;

public interface NIStorageEnclosure extends NIHardwareResource {

    Calendar getInstalledTime();
    int getNumberOfDrives();
    int getNumberOfSlots();
}
