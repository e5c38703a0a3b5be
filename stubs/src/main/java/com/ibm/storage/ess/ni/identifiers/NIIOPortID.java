/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.identifiers;

/**
 * Identifies an I/O port by its 16-bit interface ID: enclosure in the high byte, card and port
 * in the low one (0x0231 is enclosure 2, card 3, port 1).
 */
public class NIIOPortID extends NIResourceID {

    private static final long serialVersionUID = 1L;

    private final int interfaceIdentifier;

    public NIIOPortID(NIESSID ess, int interfaceIdentifier) {
        super(ess);
        this.interfaceIdentifier = interfaceIdentifier;
    }

    public int getInterfaceIdentifier() {
        return interfaceIdentifier;
    }

    protected String getKey() {
        return key(interfaceIdentifier);
    }

    public String toString() {
        return String.format("I%04X", interfaceIdentifier);
    }
}
