/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.identifiers;

/**
 * Identifies an array by its number.
 */
public class NIMArrayID extends NIResourceID {

    private static final long serialVersionUID = 1L;

    private final int mArrayNumber;

    public NIMArrayID(NIESSID ess, int mArrayNumber) {
        super(ess);
        this.mArrayNumber = mArrayNumber;
    }

    public int getMArrayNumber() {
        return mArrayNumber;
    }

    protected String getKey() {
        return key(mArrayNumber);
    }

    public String toString() {
        return "A" + mArrayNumber;
    }
}
