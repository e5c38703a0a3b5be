/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.resource;

import com.ibm.storage.ess.ni.identifiers.NISCSIHostID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeGroupID;

public interface NISCSIHost extends NIHost {

    NIHostType getHostType();
    NISCSIHostID getID();
    String getName();
    int getPortGroup();
    int getState();
    NIVolumeGroupID getVolGroup();
    void setName(String name);
    void setPortGroup(int portGroup);
}
