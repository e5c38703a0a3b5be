/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.identifiers.hardware;

/**
 * Identifies a management console (HMC); consoles belong to the storage complex, not to an image.
 */
public class NIHMCID extends NIHardwareResourceID {

    private static final long serialVersionUID = 1L;

    public NIHMCID(String displayID) {
        super(null, displayID);
    }
}
