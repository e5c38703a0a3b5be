/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.option.config;

public final class NIDataTypeBlock520ProtectedVarSize extends NIDataType {

    private static final long serialVersionUID = 1L;

    public static final NIDataTypeBlock520ProtectedVarSize Option = new NIDataTypeBlock520ProtectedVarSize();

    private NIDataTypeBlock520ProtectedVarSize() { }
}
