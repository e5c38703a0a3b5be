/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.identifiers;

/**
 * Identifies an extent pool by its number; even numbers belong to rank group 0, odd ones to rank group 1.
 */
public class NIExtentPoolID extends NIResourceID {

    private static final long serialVersionUID = 1L;

    private final int extentPoolNumber;

    public NIExtentPoolID(NIESSID ess, int extentPoolNumber) {
        super(ess);
        this.extentPoolNumber = extentPoolNumber;
    }

    public int getExtentPoolNumber() {
        return extentPoolNumber;
    }

    protected String getKey() {
        return key(extentPoolNumber);
    }

    public String toString() {
        return "P" + extentPoolNumber;
    }
}
