/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.util;

/**
 * Converts between I/O port interface IDs and bit positions in a port mask. An interface ID holds
 * the I/O enclosure in bits 8 to 12, the card in bits 4 to 7 and the port in bits 0 to 3; a mask
 * has room for {@link #ENCLOSURES} enclosures of {@link #CARDS} cards of {@link #PORTS} ports,
 * the same for every machine type.
 */
public final class NIPortMaskBitIndexConverter {

    public static final int ENCLOSURES = 16;
    public static final int CARDS = 8;
    public static final int PORTS = 4;

    private NIPortMaskBitIndexConverter() {
    }

    /**
     * @return the number of bits of a port mask of the machine type
     */
    public static int getPortMaskSize(String machineType) {
        return ENCLOSURES * CARDS * PORTS;
    }

    /**
     * @return the bit of the port in a mask, -1 for an interface ID outside the mask
     */
    public static int getPortMaskBitIndex(String machineType, int interfaceId) {
        int enclosure = (interfaceId >>> 8) & 0x1F;
        int card = (interfaceId >>> 4) & 0xF;
        int port = interfaceId & 0xF;
        if ((interfaceId & ~0x1FFF) != 0 || enclosure >= ENCLOSURES || card >= CARDS || port >= PORTS) {
            return -1;
        }
        return (enclosure * CARDS + card) * PORTS + port;
    }

    /**
     * @return the interface ID of the port at the bit, -1 for a bit outside the mask
     */
    public static int getInterfaceId(String machineType, int bitIndex) {
        if (bitIndex < 0 || bitIndex >= getPortMaskSize(machineType)) {
            return -1;
        }
        int port = bitIndex % PORTS;
        int card = bitIndex / PORTS % CARDS;
        int enclosure = bitIndex / PORTS / CARDS;
        return enclosure << 8 | card << 4 | port;
    }
}
