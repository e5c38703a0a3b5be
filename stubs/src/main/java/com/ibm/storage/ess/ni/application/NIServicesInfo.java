/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application;

import java.net.InetAddress;

/**
 * Addresses of the management server: the first console, and the second one where there are two.
 */
public class NIServicesInfo {

    private final InetAddress[] addresses;

    public NIServicesInfo(InetAddress address) {
        this.addresses = new InetAddress[] { address };
    }

    public NIServicesInfo(InetAddress address1, InetAddress address2) {
        this.addresses = new InetAddress[] { address1, address2 };
    }

    /**
     * @param index 0 for the first console, 1 for the second
     * @return the address, or null when there is none at that index
     */
    public InetAddress getAddress(int index) {
        return index >= 0 && index < addresses.length ? addresses[index] : null;
    }
}
