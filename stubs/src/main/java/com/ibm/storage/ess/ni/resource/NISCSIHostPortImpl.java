/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIPortMask;
import com.ibm.storage.ess.ni.application.resource.NISCSIHostPort;
import com.ibm.storage.ess.ni.identifiers.NIHostID;
import com.ibm.storage.ess.ni.identifiers.NISCSIHostID;
import com.ibm.storage.ess.ni.identifiers.NISCSIHostPortID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeGroupID;

/**
 * Data holder for {@link NISCSIHostPort}.
 */
public class NISCSIHostPortImpl implements NISCSIHostPort {

    private NISCSIHostPortID id;
    private int addressDiscovery;
    private NIHostID host;
    private String hostType;
    private int logicalBlockSize;
    private int portGroup;
    private NIPortMask portMask;
    private int status;
    private String userHostName;
    private NIVolumeGroupID volumeGroup;
    private long wwpn;
    private String portProfile;

    public NISCSIHostPortImpl(NISCSIHostPortID id) { this.id = id; }

    public NISCSIHostPortID getID() { return id; }
    public int getAddressDiscovery() { return addressDiscovery; }
    public void setAddressDiscovery(int addressDiscovery) { this.addressDiscovery = addressDiscovery; }
    public NIHostID getHost() { return host; }
    public void setHost(NISCSIHostID host) { this.host = host; }
    public String getHostType() { return hostType; }
    public void setHostType(String hostType) { this.hostType = hostType; }
    public int getLogicalBlockSize() { return logicalBlockSize; }
    public void setLogicalBlockSize(int logicalBlockSize) { this.logicalBlockSize = logicalBlockSize; }
    public int getPortGroup() { return portGroup; }
    public void setPortGroup(int portGroup) { this.portGroup = portGroup; }
    public NIPortMask getPortMask() { return portMask; }
    public void setPortMask(NIPortMask portMask) { this.portMask = portMask; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getUserHostName() { return userHostName; }
    public void setUserHostName(String userHostName) { this.userHostName = userHostName; }
    public NIVolumeGroupID getVolumeGroup() { return volumeGroup; }
    public void setVolumeGroup(NIVolumeGroupID volumeGroup) { this.volumeGroup = volumeGroup; }
    public long getWWPN() { return wwpn; }
    public void setWWPN(long wwpn) { this.wwpn = wwpn; }
    public String getPortProfile() { return portProfile; }
    public void setPortProfile(String portProfile) { this.portProfile = portProfile; }
}
