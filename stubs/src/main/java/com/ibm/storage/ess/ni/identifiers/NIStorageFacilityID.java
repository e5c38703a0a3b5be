/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.identifiers;

/**
 * Identifies a storage facility (the machine) by manufacturer, machine type, plant and sequence
 * number. The facility holds one storage image, whose ID {@link #getESS()} returns.
 */
public class NIStorageFacilityID extends NIResourceID {

    private static final long serialVersionUID = 1L;

    private final String manufacturer;
    private final String type;
    private final String manufacturePlant;
    private final String sequence;
    private final long wwnn;
    private final NIESSID image;

    /**
     * @param manufacturer manufacturer code
     * @param type machine type, e.g. "2107"
     * @param manufacturePlant plant code, the first part of the serial number
     * @param sequence sequence number, the rest of the serial number
     * @param wwnn world-wide node name of the facility
     * @param imageSequence sequence number of the facility's storage image
     * @param imageWWNN world-wide node name of the storage image
     */
    public NIStorageFacilityID(String manufacturer, String type, String manufacturePlant, String sequence, long wwnn,
                               String imageSequence, long imageWWNN) {
        super(null);
        this.manufacturer = manufacturer;
        this.type = type;
        this.manufacturePlant = manufacturePlant;
        this.sequence = sequence;
        this.wwnn = wwnn;
        this.image = new NIESSID(this, imageSequence, 1, imageWWNN);
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getType() {
        return type;
    }

    public String getManufacturePlant() {
        return manufacturePlant;
    }

    public String getSequence() {
        return sequence;
    }

    public long getWWNN() {
        return wwnn;
    }

    /**
     * @return the ID of the facility's storage image
     */
    public NIESSID getESS() {
        return image;
    }

    protected String getKey() {
        return manufacturer + "." + type + "-" + manufacturePlant + sequence;
    }
}
