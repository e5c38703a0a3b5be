/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.identifiers;

/**
 * Identifies an encryption key server by its number.
 */
public class NIEKMServerID extends NIResourceID {

    private static final long serialVersionUID = 1L;

    private final int ekmNumber;

    public NIEKMServerID(Integer ekmNumber) {
        super(null);
        this.ekmNumber = ekmNumber;
    }

    public int getEKMNumber() {
        return ekmNumber;
    }

    protected String getKey() {
        return key(ekmNumber);
    }

    public String toString() {
        return String.valueOf(ekmNumber);
    }
}
