/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.resource.hardware;

import java.net.InetAddress;

public interface NIHMC extends NIHardwareResource {

    InetAddress getAddress();
    int getCmdAccess();
    int getHMCNum();
    String getHostName();
    String getLICBundle();
    NIHardwareLocation getLocation();
    int getModemAccess();
    int getWUIAccess();
}
