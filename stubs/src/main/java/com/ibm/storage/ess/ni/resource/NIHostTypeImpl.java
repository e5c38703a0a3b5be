/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIHostType;

/**
 * Data holder for {@link NIHostType}.
 */
public class NIHostTypeImpl implements NIHostType {

    private int addressDiscovery;
    private String hostType;
    private int logicalSize;
    private String portProfile;

    public int getAddressDiscovery() { return addressDiscovery; }
    public void setAddressDiscovery(int addressDiscovery) { this.addressDiscovery = addressDiscovery; }
    public String getHostType() { return hostType; }
    public void setHostType(String hostType) { this.hostType = hostType; }
    public int getLogicalSize() { return logicalSize; }
    public void setLogicalSize(int logicalSize) { this.logicalSize = logicalSize; }
    public String getPortProfile() { return portProfile; }
    public void setPortProfile(String portProfile) { this.portProfile = portProfile; }
}
