/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.identifiers;

/**
 * Identifies an encryption group by its number.
 */
public class NIEncryptionGroupID extends NIResourceID {

    private static final long serialVersionUID = 1L;

    private final int id;

    public NIEncryptionGroupID(NIESSID ess, int id) {
        super(ess);
        this.id = id;
    }

    public int getID() {
        return id;
    }

    protected String getKey() {
        return key(id);
    }

    public String toString() {
        return String.valueOf(id);
    }
}
