/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.identifiers;

/**
 * Identifies an array site by its number.
 */
public class NIArraySiteID extends NIResourceID {

    private static final long serialVersionUID = 1L;

    private final int arraySiteNumber;

    public NIArraySiteID(NIESSID ess, int arraySiteNumber) {
        super(ess);
        this.arraySiteNumber = arraySiteNumber;
    }

    public int getArraySiteNumber() {
        return arraySiteNumber;
    }

    protected String getKey() {
        return key(arraySiteNumber);
    }

    public String toString() {
        return "S" + arraySiteNumber;
    }
}
