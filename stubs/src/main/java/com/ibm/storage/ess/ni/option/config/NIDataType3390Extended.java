/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.option.config;

public final class NIDataType3390Extended extends NIDataType {

    private static final long serialVersionUID = 1L;

    public static final NIDataType3390Extended Option = new NIDataType3390Extended();

    private NIDataType3390Extended() { }
}
