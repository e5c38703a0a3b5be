/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NICECNetworkPort;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;

/**
 * Data holder for {@link NICECNetworkPort}.
 */
public class NICECNetworkPortImpl implements NICECNetworkPort {

    private NIResourceID id;
    private String gateway;
    private String ipAddress;
    private String portSpeed;
    private int portType;
    private String primaryDNS;
    private String secondaryDNS;
    private int server;
    private int state;
    private String subnetMask;

    public NICECNetworkPortImpl(NIResourceID id) { this.id = id; }

    public NIResourceID getID() { return id; }
    public void setID(NIResourceID id) { this.id = id; }
    public String getGateway() { return gateway; }
    public void setGateway(String gateway) { this.gateway = gateway; }
    public String getIPAddress() { return ipAddress; }
    public void setIPAddress(String ipAddress) { this.ipAddress = ipAddress; }
    public String getPortSpeed() { return portSpeed; }
    public void setPortSpeed(String portSpeed) { this.portSpeed = portSpeed; }
    public int getPortType() { return portType; }
    public void setPortType(int portType) { this.portType = portType; }
    public String getPrimaryDNS() { return primaryDNS; }
    public void setPrimaryDNS(String primaryDNS) { this.primaryDNS = primaryDNS; }
    public String getSecondaryDNS() { return secondaryDNS; }
    public void setSecondaryDNS(String secondaryDNS) { this.secondaryDNS = secondaryDNS; }
    public int getServer() { return server; }
    public void setServer(int server) { this.server = server; }
    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
    public String getSubnetMask() { return subnetMask; }
    public void setSubnetMask(String subnetMask) { this.subnetMask = subnetMask; }
}
