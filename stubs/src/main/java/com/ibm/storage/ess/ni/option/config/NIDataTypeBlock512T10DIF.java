/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.option.config;

public final class NIDataTypeBlock512T10DIF extends NIDataType {

    private static final long serialVersionUID = 1L;

    public static final NIDataTypeBlock512T10DIF Option = new NIDataTypeBlock512T10DIF();

    private NIDataTypeBlock512T10DIF() { }
}
