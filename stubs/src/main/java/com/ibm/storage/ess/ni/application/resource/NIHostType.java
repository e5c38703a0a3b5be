/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.resource;

/**
 * Host type of a host with the settings it implies.
 */
public interface NIHostType {

    int getAddressDiscovery();
    String getHostType();
    int getLogicalSize();
    String getPortProfile();
}
