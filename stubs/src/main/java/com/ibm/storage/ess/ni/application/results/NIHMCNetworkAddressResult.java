/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.results;

import java.net.InetAddress;

public interface NIHMCNetworkAddressResult extends NIResult {

    int getHMCNumber();
    String getHostName();
    InetAddress[] getIPAddresses();
}
