/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.identifiers.hardware;

import com.ibm.storage.ess.ni.identifiers.NIESSID;

/**
 * Identifies a management console (HMC); consoles belong to the storage complex, and the one in an
 * image's hardware tree carries that image (the code looks up the image of an HMC's events).
 */
public class NIHMCID extends NIHardwareResourceID {

    private static final long serialVersionUID = 1L;

    public NIHMCID(NIESSID ess, String displayID) {
        super(ess, displayID);
    }
}
