/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.option.config;

public final class NIVolumeGroupTypeSCSI520Map256 extends NIVolumeGroupType {

    private static final long serialVersionUID = 1L;

    public static final NIVolumeGroupTypeSCSI520Map256 Option = new NIVolumeGroupTypeSCSI520Map256();

    private NIVolumeGroupTypeSCSI520Map256() { }
}
