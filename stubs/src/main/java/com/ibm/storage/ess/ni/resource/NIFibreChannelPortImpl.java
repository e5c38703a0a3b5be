/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIFibreChannelPort;
import com.ibm.storage.ess.ni.option.config.NIFabricTopology;

/**
 * Data holder for {@link NIFibreChannelPort}.
 */
public class NIFibreChannelPortImpl implements NIFibreChannelPort {

    private NIFabricTopology topology;

    public NIFabricTopology getTopology() { return topology; }
    public void setTopology(NIFabricTopology topology) { this.topology = topology; }
}
