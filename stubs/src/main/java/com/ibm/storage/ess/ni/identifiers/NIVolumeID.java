/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.identifiers;

/**
 * Identifies a volume by its logical subsystem and its number in it. The four hex digits of the
 * text form are the LSS number and the volume number, e.g. "0100" is volume 0x00 of LSS 0x01.
 */
public class NIVolumeID extends NIResourceID {

    private static final long serialVersionUID = 1L;

    private final NILSSID lss;
    private final int volNumber;

    public NIVolumeID(NILSSID lss, int volNumber) {
        super(lss.getESS());
        this.lss = lss;
        this.volNumber = volNumber;
    }

    /**
     * @param volumeID four hex digits, LSS number then volume number, e.g. "0100"
     */
    public NIVolumeID(NIESSID ess, String volumeID) {
        this(new NILSSID(ess, Integer.parseInt(volumeID, 16) >> 8), Integer.parseInt(volumeID, 16) & 0xFF);
    }

    public NILSSID getLSS() {
        return lss;
    }

    /**
     * @return the number of the volume within its LSS, 0 to 255
     */
    public int getVolNumber() {
        return volNumber;
    }

    protected String getKey() {
        return String.format("%02X%02X", lss.getLSSNumber(), volNumber);
    }
}
