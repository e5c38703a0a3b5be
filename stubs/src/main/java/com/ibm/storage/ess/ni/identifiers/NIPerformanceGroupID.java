/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.identifiers;

/**
 * Identifies an I/O priority (performance) group by its number.
 */
public class NIPerformanceGroupID extends NIResourceID {

    private static final long serialVersionUID = 1L;

    private final int performanceGroupNumber;

    public NIPerformanceGroupID(NIESSID ess, int performanceGroupNumber) {
        super(ess);
        this.performanceGroupNumber = performanceGroupNumber;
    }

    public int getPerformanceGroupNumber() {
        return performanceGroupNumber;
    }

    protected String getKey() {
        return key(performanceGroupNumber);
    }

    public String toString() {
        return "PG" + performanceGroupNumber;
    }
}
