/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.resource;

import com.ibm.storage.ess.ni.identifiers.NIResourceGroupID;

public interface NIResourceGroup extends NIResource {

    NIResourceGroupID getID();
    String getLabel();
}
