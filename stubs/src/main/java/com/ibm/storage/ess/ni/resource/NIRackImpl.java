/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.hardware.NIRack;
import com.ibm.storage.ess.ni.identifiers.hardware.NIHardwareResourceID;

/**
 * Data holder for {@link NIRack}.
 */
public class NIRackImpl extends NIHardwareResourceImpl implements NIRack {

    private int rackNum;
    private int rackType;

    public NIRackImpl(NIHardwareResourceID id) { super(id); }

    public int getRackNum() { return rackNum; }
    public void setRackNum(int rackNum) { this.rackNum = rackNum; }
    public int getRackType() { return rackType; }
    public void setRackType(int rackType) { this.rackType = rackType; }
}
