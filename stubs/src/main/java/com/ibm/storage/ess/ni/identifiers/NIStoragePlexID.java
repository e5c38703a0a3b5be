/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.identifiers;

/**
 * Identifies the storage complex by its name.
 */
public class NIStoragePlexID extends NIResourceID {

    private static final long serialVersionUID = 1L;

    private final String name;

    public NIStoragePlexID(String name) {
        super(null);
        this.name = name;
    }

    protected String getKey() {
        return name;
    }
}
