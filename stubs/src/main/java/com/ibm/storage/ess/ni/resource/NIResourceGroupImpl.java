/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIResourceGroup;
import com.ibm.storage.ess.ni.identifiers.NIResourceGroupID;

/**
 * Data holder for {@link NIResourceGroup}.
 */
public class NIResourceGroupImpl implements NIResourceGroup {

    private NIResourceGroupID id;
    private String label;

    public NIResourceGroupImpl(NIResourceGroupID id) { this.id = id; }

    public NIResourceGroupID getID() { return id; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
}
