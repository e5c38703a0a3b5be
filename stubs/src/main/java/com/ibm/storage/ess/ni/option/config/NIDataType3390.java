/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.option.config;

public final class NIDataType3390 extends NIDataType {

    private static final long serialVersionUID = 1L;

    public static final NIDataType3390 Option = new NIDataType3390();

    private NIDataType3390() { }
}
