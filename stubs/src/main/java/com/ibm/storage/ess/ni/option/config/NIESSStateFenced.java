/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.option.config;

public final class NIESSStateFenced extends NIESSState {

    private static final long serialVersionUID = 1L;

    public static final NIESSStateFenced Option = new NIESSStateFenced();

    private NIESSStateFenced() { }
}
