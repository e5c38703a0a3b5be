/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.option.config;

public final class NIRaidType6 extends NIRaidType {

    private static final long serialVersionUID = 1L;

    public static final NIRaidType6 Option = new NIRaidType6();

    private NIRaidType6() { }
}
