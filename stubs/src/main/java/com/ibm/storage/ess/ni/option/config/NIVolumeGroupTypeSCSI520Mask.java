/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.option.config;

public final class NIVolumeGroupTypeSCSI520Mask extends NIVolumeGroupType {

    private static final long serialVersionUID = 1L;

    public static final NIVolumeGroupTypeSCSI520Mask Option = new NIVolumeGroupTypeSCSI520Mask();

    private NIVolumeGroupTypeSCSI520Mask() { }
}
