/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.identifiers;

/**
 * Identifies a storage image: the facility it runs on, its own sequence number and its number
 * within the facility. Its text form is manufacturer.type-plant+sequence.
 */
public class NIESSID extends NIResourceID {

    private static final long serialVersionUID = 1L;

    private final NIStorageFacilityID storageFacility;
    private final String sequence;
    private final int imageNumber;
    private final long wwnn;

    public NIESSID(NIStorageFacilityID storageFacility, String sequence, int imageNumber, long wwnn) {
        super(null);
        this.storageFacility = storageFacility;
        this.sequence = sequence;
        this.imageNumber = imageNumber;
        this.wwnn = wwnn;
    }

    public NIStorageFacilityID getStorageFacility() {
        return storageFacility;
    }

    public String getType() {
        return storageFacility.getType();
    }

    public String getManufacturePlant() {
        return storageFacility.getManufacturePlant();
    }

    public String getSequence() {
        return sequence;
    }

    public int getImageNumber() {
        return imageNumber;
    }

    public long getWWNN() {
        return wwnn;
    }

    /**
     * @return this ID: a storage image belongs to itself
     */
    public NIESSID getESS() {
        return this;
    }

    protected String getKey() {
        return storageFacility.getManufacturer() + "." + getType() + "-" + getManufacturePlant() + sequence;
    }
}
