/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.hardware.NIHACard;
import com.ibm.storage.ess.ni.identifiers.hardware.NIHardwareResourceID;

/**
 * Data holder for {@link NIHACard}.
 */
public class NIHACardImpl extends NIHardwareResourceImpl implements NIHACard {

    private int numPorts;
    private int portSpeed;
    private int type;

    public NIHACardImpl(NIHardwareResourceID id) { super(id); }

    public int getNumPorts() { return numPorts; }
    public void setNumPorts(int numPorts) { this.numPorts = numPorts; }
    public int getPortSpeed() { return portSpeed; }
    public void setPortSpeed(int portSpeed) { this.portSpeed = portSpeed; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
}
