/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.identifiers;

/**
 * Identifies a pair of device adapters by its number.
 */
public class NIDeviceAdapterPairID extends NIResourceID {

    private static final long serialVersionUID = 1L;

    private final int daPair;

    public NIDeviceAdapterPairID(NIESSID ess, int daPair) {
        super(ess);
        this.daPair = daPair;
    }

    public int getDaPair() {
        return daPair;
    }

    protected String getKey() {
        return key(daPair);
    }

    public String toString() {
        return "DA" + daPair;
    }
}
