/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.option.config;

public final class NIDataType3380 extends NIDataType {

    private static final long serialVersionUID = 1L;

    public static final NIDataType3380 Option = new NIDataType3380();

    private NIDataType3380() { }
}
