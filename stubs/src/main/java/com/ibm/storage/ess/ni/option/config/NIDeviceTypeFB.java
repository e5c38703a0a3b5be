/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.option.config;

public final class NIDeviceTypeFB extends NIDeviceType {

    private static final long serialVersionUID = 1L;

    public static final NIDeviceTypeFB Option = new NIDeviceTypeFB();

    private NIDeviceTypeFB() { }
}
