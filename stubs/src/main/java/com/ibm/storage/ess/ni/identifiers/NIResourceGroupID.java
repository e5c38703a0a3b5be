/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.identifiers;

/**
 * Identifies a resource group by its number.
 */
public class NIResourceGroupID extends NIResourceID {

    private static final long serialVersionUID = 1L;

    private final int resourceGroupNumber;

    public NIResourceGroupID(NIESSID ess, int resourceGroupNumber) {
        super(ess);
        this.resourceGroupNumber = resourceGroupNumber;
    }

    public int getResourceGroupNumber() {
        return resourceGroupNumber;
    }

    protected String getKey() {
        return key(resourceGroupNumber);
    }

    public String toString() {
        return "RG" + resourceGroupNumber;
    }
}
