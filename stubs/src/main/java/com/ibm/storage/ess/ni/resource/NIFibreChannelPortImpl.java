/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIFibreChannelPort;
import com.ibm.storage.ess.ni.identifiers.NIIOPortID;
import com.ibm.storage.ess.ni.option.config.NIFabricTopology;

/**
 * Data holder for {@link NIFibreChannelPort}: the settings of the I/O port with the ID.
 */
public class NIFibreChannelPortImpl implements NIFibreChannelPort {

    private final NIIOPortID id;
    private NIFabricTopology topology;

    public NIFibreChannelPortImpl(NIIOPortID id) { this.id = id; }

    public NIIOPortID getID() { return id; }
    public NIFabricTopology getTopology() { return topology; }
    public void setTopology(NIFabricTopology topology) { this.topology = topology; }
}
