/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.identifiers;

/**
 * Identifies a SCSI (open systems) host.
 */
public class NISCSIHostID extends NIHostID {

    private static final long serialVersionUID = 1L;

    public NISCSIHostID(NIESSID ess, int hostIdentifier) {
        super(ess, hostIdentifier);
    }
}
