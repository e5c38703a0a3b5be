/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.identifiers;

/**
 * Identifies a host by its number.
 */
public abstract class NIHostID extends NIResourceID {

    private static final long serialVersionUID = 1L;

    private final int hostIdentifier;

    protected NIHostID(NIESSID ess, int hostIdentifier) {
        super(ess);
        this.hostIdentifier = hostIdentifier;
    }

    public int getHostIdentifier() {
        return hostIdentifier;
    }

    protected String getKey() {
        return key(hostIdentifier);
    }

    public String toString() {
        return String.valueOf(hostIdentifier);
    }
}
