/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIHostType;
import com.ibm.storage.ess.ni.application.resource.NISCSIHost;
import com.ibm.storage.ess.ni.identifiers.NISCSIHostID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeGroupID;

/**
 * Data holder for {@link NISCSIHost}.
 */
public class NISCSIHostImpl implements NISCSIHost {

    private NISCSIHostID id;
    private NIHostType hostType;
    private String name;
    private int portGroup;
    private int state;
    private NIVolumeGroupID volGroup;

    public NISCSIHostImpl(NISCSIHostID id) { this.id = id; }

    public NISCSIHostID getID() { return id; }
    public NIHostType getHostType() { return hostType; }
    public void setHostType(NIHostType hostType) { this.hostType = hostType; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getPortGroup() { return portGroup; }
    public void setPortGroup(int portGroup) { this.portGroup = portGroup; }
    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
    public NIVolumeGroupID getVolGroup() { return volGroup; }
    public void setVolGroup(NIVolumeGroupID volGroup) { this.volGroup = volGroup; }
}
