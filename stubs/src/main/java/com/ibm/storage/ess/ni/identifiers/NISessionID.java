/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.identifiers;

/**
 * Identifies a copy-services session by its number.
 */
public class NISessionID extends NIResourceID {

    private static final long serialVersionUID = 1L;

    private final int sessionNumber;

    public NISessionID(NIESSID ess, int sessionNumber) {
        super(ess);
        this.sessionNumber = sessionNumber;
    }

    public int getSessionNumber() {
        return sessionNumber;
    }

    protected String getKey() {
        return key(sessionNumber);
    }

    public String toString() {
        return String.valueOf(sessionNumber);
    }
}
