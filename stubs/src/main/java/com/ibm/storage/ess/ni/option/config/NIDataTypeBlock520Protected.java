/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.option.config;

public final class NIDataTypeBlock520Protected extends NIDataType {

    private static final long serialVersionUID = 1L;

    public static final NIDataTypeBlock520Protected Option = new NIDataTypeBlock520Protected();

    private NIDataTypeBlock520Protected() { }
}
