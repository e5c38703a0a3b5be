/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.identifiers.hardware;

import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;

/**
 * Identifies a part of the hardware tree by its display ID, which is also its text form.
 */
public class NIHardwareResourceID extends NIResourceID {

    private static final long serialVersionUID = 1L;

    private final String displayID;

    public NIHardwareResourceID(NIESSID ess, String displayID) {
        super(ess);
        this.displayID = displayID;
    }

    public String getDisplayID() {
        return displayID;
    }

    protected String getKey() {
        return displayID;
    }
}
