/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.resource;

import com.ibm.storage.ess.ni.identifiers.NIVolumeGroupID;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupType;

public interface NIVolumeGroup extends NIResource {

    NIVolumeGroupID getID();
    NIVolumeGroupType getType();
    String getUserName();
    NIVolumeGroupVolumeList getVolumeGroupList();
}
