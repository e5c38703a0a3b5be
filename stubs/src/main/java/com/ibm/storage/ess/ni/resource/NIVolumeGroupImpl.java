/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIVolumeGroup;
import com.ibm.storage.ess.ni.application.resource.NIVolumeGroupVolumeList;
import com.ibm.storage.ess.ni.identifiers.NIVolumeGroupID;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupType;

/**
 * Data holder for {@link NIVolumeGroup}.
 */
public class NIVolumeGroupImpl implements NIVolumeGroup {

    private NIVolumeGroupID id;
    private NIVolumeGroupType type;
    private String userName;
    private NIVolumeGroupVolumeList volumeGroupList;

    public NIVolumeGroupImpl(NIVolumeGroupID id) { this.id = id; }

    public NIVolumeGroupID getID() { return id; }
    public NIVolumeGroupType getType() { return type; }
    public void setType(NIVolumeGroupType type) { this.type = type; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public NIVolumeGroupVolumeList getVolumeGroupList() { return volumeGroupList; }
    public void setVolumeGroupList(NIVolumeGroupVolumeList volumeGroupList) { this.volumeGroupList = volumeGroupList; }
}
