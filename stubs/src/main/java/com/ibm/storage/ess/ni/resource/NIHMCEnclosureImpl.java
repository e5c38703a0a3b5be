/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIHMCEnclosure;

/**
 * Data holder for {@link NIHMCEnclosure}.
 */
public class NIHMCEnclosureImpl implements NIHMCEnclosure {

    private int enclosureState;
    private int hardwareManagementConsoleNumber;

    public int getEnclosureState() { return enclosureState; }
    public void setEnclosureState(int enclosureState) { this.enclosureState = enclosureState; }
    public int getHardwareManagementConsoleNumber() { return hardwareManagementConsoleNumber; }
    public void setHardwareManagementConsoleNumber(int hardwareManagementConsoleNumber) {
        this.hardwareManagementConsoleNumber = hardwareManagementConsoleNumber;
    }
}
