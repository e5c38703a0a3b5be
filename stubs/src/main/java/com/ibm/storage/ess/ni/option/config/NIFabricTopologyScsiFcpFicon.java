/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.option.config;

public final class NIFabricTopologyScsiFcpFicon extends NIFabricTopology {

    private static final long serialVersionUID = 1L;

    public static final NIFabricTopologyScsiFcpFicon Option = new NIFabricTopologyScsiFcpFicon();

    private NIFabricTopologyScsiFcpFicon() { }
}
