/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.resource.hardware;

import com.ibm.storage.ess.ni.option.config.NIFabricTopology;

public interface NIIOPort extends NIHardwareResource {

    int getInterfaceID();
    NIFabricTopology getTopologyOption();
    long getWWPN();
}
