/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.resource;

import com.ibm.storage.ess.ni.identifiers.NIHostID;
import com.ibm.storage.ess.ni.identifiers.NISCSIHostID;
import com.ibm.storage.ess.ni.identifiers.NISCSIHostPortID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeGroupID;

public interface NISCSIHostPort extends NIResource {

    int getAddressDiscovery();
    NIHostID getHost();
    String getHostType();
    NISCSIHostPortID getID();
    int getLogicalBlockSize();
    int getPortGroup();
    NIPortMask getPortMask();
    int getStatus();
    String getUserHostName();
    NIVolumeGroupID getVolumeGroup();
    long getWWPN();
    void setAddressDiscovery(int addressDiscovery);
    void setHost(NISCSIHostID host);
    void setHostType(String hostType);
    void setLogicalBlockSize(int logicalBlockSize);
    void setPortGroup(int portGroup);
    void setPortProfile(String portProfile);
}
