/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.resource;

import com.ibm.storage.ess.ni.identifiers.NIResourceID;

public interface NICECNetworkPort extends NIResource {

    String getGateway();
    NIResourceID getID();
    String getIPAddress();
    String getPortSpeed();
    int getPortType();
    String getPrimaryDNS();
    String getSecondaryDNS();
    int getServer();
    int getState();
    String getSubnetMask();
}
