/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.option.config;

public final class NIFabricTopologyUnknown extends NIFabricTopology {

    private static final long serialVersionUID = 1L;

    public static final NIFabricTopologyUnknown Option = new NIFabricTopologyUnknown();

    private NIFabricTopologyUnknown() { }
}
