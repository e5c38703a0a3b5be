/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.option.config;

public final class NIAuxVolumeTypeFBVR extends NIAuxVolumeType {

    private static final long serialVersionUID = 1L;

    public static final NIAuxVolumeTypeFBVR Option = new NIAuxVolumeTypeFBVR();

    private NIAuxVolumeTypeFBVR() { }
}
