/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.identifiers;

/**
 * Identifies a volume group by its number.
 */
public class NIVolumeGroupID extends NIResourceID {

    private static final long serialVersionUID = 1L;

    private final int volumeGroupNumber;

    public NIVolumeGroupID(NIESSID ess, int volumeGroupNumber) {
        super(ess);
        this.volumeGroupNumber = volumeGroupNumber;
    }

    public int getVolumeGroupNumber() {
        return volumeGroupNumber;
    }

    protected String getKey() {
        return key(volumeGroupNumber);
    }

    public String toString() {
        return "V" + volumeGroupNumber;
    }
}
