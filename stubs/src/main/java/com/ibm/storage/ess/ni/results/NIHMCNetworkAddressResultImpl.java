/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NIHMCNetworkAddressResult;

import java.net.InetAddress;

/**
 * Data holder for {@link NIHMCNetworkAddressResult}.
 */
public class NIHMCNetworkAddressResultImpl extends NIResultImpl implements NIHMCNetworkAddressResult {

    private int hmcNumber;
    private String hostName;
    private InetAddress[] ipAddresses;

    public NIHMCNetworkAddressResultImpl(int code) { super(code); }

    public int getHMCNumber() { return hmcNumber; }
    public void setHMCNumber(int hmcNumber) { this.hmcNumber = hmcNumber; }
    public String getHostName() { return hostName; }
    public void setHostName(String hostName) { this.hostName = hostName; }
    public InetAddress[] getIPAddresses() { return ipAddresses; }
    public void setIPAddresses(InetAddress[] ipAddresses) { this.ipAddresses = ipAddresses; }
}
