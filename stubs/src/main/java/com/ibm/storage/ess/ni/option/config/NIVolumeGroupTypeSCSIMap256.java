/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.option.config;

public final class NIVolumeGroupTypeSCSIMap256 extends NIVolumeGroupType {

    private static final long serialVersionUID = 1L;

    public static final NIVolumeGroupTypeSCSIMap256 Option = new NIVolumeGroupTypeSCSIMap256();

    private NIVolumeGroupTypeSCSIMap256() { }
}
