/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.hardware.NIStorageEnclosure;
import com.ibm.storage.ess.ni.identifiers.hardware.NIHardwareResourceID;

import java.util.Calendar;

/**
 * Data holder for {@link NIStorageEnclosure}.
 */
public class NIStorageEnclosureImpl extends NIHardwareResourceImpl implements NIStorageEnclosure {

    private Calendar installedTime;
    private int numberOfDrives;
    private int numberOfSlots;

    public NIStorageEnclosureImpl(NIHardwareResourceID id) { super(id); }

    public Calendar getInstalledTime() { return installedTime; }
    public void setInstalledTime(Calendar installedTime) { this.installedTime = installedTime; }
    public int getNumberOfDrives() { return numberOfDrives; }
    public void setNumberOfDrives(int numberOfDrives) { this.numberOfDrives = numberOfDrives; }
    public int getNumberOfSlots() { return numberOfSlots; }
    public void setNumberOfSlots(int numberOfSlots) { this.numberOfSlots = numberOfSlots; }
}
