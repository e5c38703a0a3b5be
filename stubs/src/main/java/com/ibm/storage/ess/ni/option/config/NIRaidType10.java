/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.option.config;

public final class NIRaidType10 extends NIRaidType {

    private static final long serialVersionUID = 1L;

    public static final NIRaidType10 Option = new NIRaidType10();

    private NIRaidType10() { }
}
