/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.option.config;

public final class NICKDBaseCUType3990Model3 extends NICKDBaseCUType {

    private static final long serialVersionUID = 1L;

    public static final NICKDBaseCUType3990Model3 Option = new NICKDBaseCUType3990Model3();

    private NICKDBaseCUType3990Model3() { }
}
