/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.identifiers;

/**
 * Identifies a logical subsystem by its number, 0x00 to 0xFE.
 */
public class NILSSID extends NIResourceID {

    private static final long serialVersionUID = 1L;

    private final int lssNumber;

    public NILSSID(NIESSID ess, int lssNumber) {
        super(ess);
        this.lssNumber = lssNumber;
    }

    public int getLSSNumber() {
        return lssNumber;
    }

    protected String getKey() {
        return key(lssNumber);
    }

    public String toString() {
        return String.format("%02X", lssNumber);
    }
}
