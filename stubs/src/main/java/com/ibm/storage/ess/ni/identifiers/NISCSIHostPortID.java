/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.identifiers;

/**
 * Identifies a SCSI (open systems) host port.
 */
public class NISCSIHostPortID extends NIHostPortID {

    private static final long serialVersionUID = 1L;

    public NISCSIHostPortID(NIESSID ess, int portID) {
        super(ess, portID);
    }
}
