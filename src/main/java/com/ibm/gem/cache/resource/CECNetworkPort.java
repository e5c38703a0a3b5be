/*
 * Snapshot of one network port, copied from an NICECNetworkPort: port type, speed, server, state,
 * the address settings as strings, and the port's resource id. Identity rests on the resource id
 * alone. equals and hashCode use it and ignore every other field, so two snapshots of the same
 * port taken at different times compare equal. Although the class extends DSReference, getResource
 * returns null. The public fields also have plain getters and setters that perform no checks.
 */
package com.ibm.gem.cache.resource;

import com.ibm.gem.cache.DSReference;
import com.ibm.gem.cache.DSResource;
import com.ibm.storage.ess.ni.application.resource.NICECNetworkPort;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;

public final class CECNetworkPort extends DSReference {
    private static final long serialVersionUID = 1843164468214754005L;
    
	public int portType;
    public String portSpeed;
    public String ipAddress;
    public String subnetMask;
    public String gateWay;
    public String primaryDNS;
    public String secondaryDNS;
    public int server;
    public int state;
    /**
     * The only field that is not public, and the one that equality and hashing rest on.
     */
    private NIResourceID niResourceId;
    
    public CECNetworkPort() {
    }
    
    public CECNetworkPort(final NICECNetworkPort niCecNetworkPort) {
        this.portType = niCecNetworkPort.getPortType();
        // The speed is copied as returned, with no null substitution.
        this.portSpeed = niCecNetworkPort.getPortSpeed();
        // Each address field becomes the toString of the source value, or the empty string when
        // the source returns null. These five fields are therefore never null straight after this
        // constructor.
        this.ipAddress = (niCecNetworkPort.getIPAddress() != null) ? niCecNetworkPort.getIPAddress().toString() : "";
        this.subnetMask = (niCecNetworkPort.getSubnetMask() != null) ? niCecNetworkPort.getSubnetMask().toString() : "";
        this.gateWay = (niCecNetworkPort.getGateway() != null) ? niCecNetworkPort.getGateway().toString() : "";
        this.primaryDNS = (niCecNetworkPort.getPrimaryDNS() != null) ? niCecNetworkPort.getPrimaryDNS().toString() : "";
        this.secondaryDNS = (niCecNetworkPort.getSecondaryDNS() != null) ? niCecNetworkPort.getSecondaryDNS().toString() : "";
        this.server = niCecNetworkPort.getServer();
        this.state = niCecNetworkPort.getState();
        this.niResourceId = niCecNetworkPort.getID();
    }
    
    @Override
    public DSResource getResource() {
        return null;
    }

    @Override
    public boolean equals(Object instance) {
        // instanceof also rejects null, so equals(null) returns false.
        if ( !(instance instanceof CECNetworkPort) ) {
            return false;
        }
    	
        CECNetworkPort compareInstance =  (CECNetworkPort) instance;
    	
        return niResourceId.equals(compareInstance.niResourceId);
    }
    
    /**
     * Built from the resource ID alone, as equals is; a port without an ID hashes to 3.
     */
    @Override
    public int hashCode() {
        int hash = 3;
        // A port with an id hashes to 93 plus the id's hash, since 31 times 3 is 93.
        if (this.niResourceId != null) hash = 31 * hash + niResourceId.hashCode();

        return hash;
    }

    public int getPortType() {
        return portType;
    }
    
    public void setPortType(int portType) {
        this.portType = portType;
    }
    
    public String getPortSpeed() {
        return portSpeed;
    }
    
    public void setPortSpeed(String portSpeed) {
        this.portSpeed = portSpeed;
    }
    
    public String getIpAddress() {
        return ipAddress;
    }
    
    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }
    
    public String getSubnetMask() {
        return subnetMask;
    }
    
    public void setSubnetMask(String subnetMask) {
        this.subnetMask = subnetMask;
    }
    
    public String getGateWay() {
        return gateWay;
    }
    
    public void setGateWay(String gateWay) {
        this.gateWay = gateWay;
    }
    
    public String getPrimaryDNS() {
        return primaryDNS;
    }
    
    public void setPrimaryDNS(String primaryDNS) {
        this.primaryDNS = primaryDNS;
    }
    
    public String getSecondaryDNS() {
        return secondaryDNS;
    }
    
    public void setSecondaryDNS(String secondaryDNS) {
        this.secondaryDNS = secondaryDNS;
    }
    
    public int getServer() {
        return server;
    }
    
    public void setServer(int server) {
        this.server = server;
    }
    
    public int getState() {
        return state;
    }
    
    public void setState(int state) {
        this.state = state;
    }
    
    public NIResourceID getNiResourceId() {
        return niResourceId;
    }
    
    /**
     * Changing the id changes equality and hash. If a port sits in a hash-based set or map,
     * setting a new id leaves it stored under the old hash.
     */
    public void setNiResourceId(NIResourceID niResourceId) {
        this.niResourceId = niResourceId;
    }
}
