/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.identifiers.hardware;

import com.ibm.storage.ess.ni.identifiers.NIStorageFacilityID;

/**
 * Identifies the storage system, the root of a facility's hardware tree.
 */
public class NIStorageSystemID extends NIHardwareResourceID {

    private static final long serialVersionUID = 1L;

    private final NIStorageFacilityID storageFacility;

    public NIStorageSystemID(NIStorageFacilityID storageFacility, String displayID) {
        super(storageFacility.getESS(), displayID);
        this.storageFacility = storageFacility;
    }

    public NIStorageFacilityID getStorageFacility() {
        return storageFacility;
    }
}
