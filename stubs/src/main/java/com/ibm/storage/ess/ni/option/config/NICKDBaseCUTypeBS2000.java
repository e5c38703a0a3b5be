/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.option.config;

public final class NICKDBaseCUTypeBS2000 extends NICKDBaseCUType {

    private static final long serialVersionUID = 1L;

    public static final NICKDBaseCUTypeBS2000 Option = new NICKDBaseCUTypeBS2000();

    private NICKDBaseCUTypeBS2000() { }
}
