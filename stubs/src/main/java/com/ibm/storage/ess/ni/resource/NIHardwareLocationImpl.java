/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.hardware.NIHardwareLocation;

/**
 * Data holder for {@link NIHardwareLocation}.
 */
public class NIHardwareLocationImpl implements NIHardwareLocation {

    private int rackNumber;

    public int getRackNumber() { return rackNumber; }
    public void setRackNumber(int rackNumber) { this.rackNumber = rackNumber; }
}
