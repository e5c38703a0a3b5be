/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.resource;

import com.ibm.storage.ess.ni.util.NIPortMaskBitIndexConverter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

/**
 * The I/O ports a host may log in through: one bit per port, numbered by
 * {@link NIPortMaskBitIndexConverter}.
 */
public class NIPortMask implements NIResource, Serializable {

    private static final long serialVersionUID = 1L;

    private final String type;
    private final BitSet bits = new BitSet();

    /**
     * @param type machine type of the storage system, e.g. "2107"
     */
    public NIPortMask(String type) {
        this.type = type;
    }

    /**
     * @return the number of ports the mask has room for
     */
    public int size() {
        return NIPortMaskBitIndexConverter.getPortMaskSize(type);
    }

    public boolean isAllEnabled() {
        return bits.cardinality() == size();
    }

    public void setAllEnabled(boolean allEnabled) {
        if (allEnabled) {
            bits.set(0, size());
        } else {
            bits.clear();
        }
    }

    /**
     * Enables the port at the bit; a bit outside the mask is ignored.
     */
    public void add(int bitIndex) {
        if (bitIndex >= 0 && bitIndex < size()) {
            bits.set(bitIndex);
        }
    }

    public void remove(int bitIndex) {
        if (bitIndex >= 0 && bitIndex < size()) {
            bits.clear(bitIndex);
        }
    }

    public void clear() {
        bits.clear();
    }

    /**
     * @return the interface IDs of the enabled ports, ascending
     */
    public int[] getInterfaceIDs() {
        return bits.stream().map(bit -> NIPortMaskBitIndexConverter.getInterfaceId(type, bit)).toArray();
    }

    /**
     * @return the interface IDs of the enabled ports as Integers
     */
    public List getIOPortList() {
        List<Integer> ports = new ArrayList<Integer>();
        for (int interfaceId : getInterfaceIDs()) {
            ports.add(interfaceId);
        }
        return ports;
    }

    public String toString() {
        if (isAllEnabled()) {
            return "all";
        }
        StringBuilder text = new StringBuilder("[");
        for (int interfaceId : getInterfaceIDs()) {
            text.append(text.length() > 1 ? ", " : "").append(String.format("%04X", interfaceId));
        }
        return text.append("]").toString();
    }
}
