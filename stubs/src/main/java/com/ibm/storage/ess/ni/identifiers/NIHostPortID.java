/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.identifiers;

/**
 * Identifies a host port by its number.
 */
public abstract class NIHostPortID extends NIResourceID {

    private static final long serialVersionUID = 1L;

    private final int portID;

    protected NIHostPortID(NIESSID ess, int portID) {
        super(ess);
        this.portID = portID;
    }

    public int getPortID() {
        return portID;
    }

    protected String getKey() {
        return key(portID);
    }

    public String toString() {
        return String.valueOf(portID);
    }
}
