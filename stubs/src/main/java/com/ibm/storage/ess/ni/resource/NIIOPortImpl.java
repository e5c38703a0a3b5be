/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.hardware.NIIOPort;
import com.ibm.storage.ess.ni.identifiers.hardware.NIHardwareResourceID;
import com.ibm.storage.ess.ni.option.config.NIFabricTopology;

/**
 * Data holder for {@link NIIOPort}.
 */
public class NIIOPortImpl extends NIHardwareResourceImpl implements NIIOPort {

    private int interfaceID;
    private NIFabricTopology topologyOption;
    private long wwpn;

    public NIIOPortImpl(NIHardwareResourceID id) { super(id); }

    public int getInterfaceID() { return interfaceID; }
    public void setInterfaceID(int interfaceID) { this.interfaceID = interfaceID; }
    public NIFabricTopology getTopologyOption() { return topologyOption; }
    public void setTopologyOption(NIFabricTopology topologyOption) { this.topologyOption = topologyOption; }
    public long getWWPN() { return wwpn; }
    public void setWWPN(long wwpn) { this.wwpn = wwpn; }
}
