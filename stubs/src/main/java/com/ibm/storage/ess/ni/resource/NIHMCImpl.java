/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.hardware.NIHMC;
import com.ibm.storage.ess.ni.application.resource.hardware.NIHardwareLocation;
import com.ibm.storage.ess.ni.identifiers.hardware.NIHardwareResourceID;

import java.net.InetAddress;

/**
 * Data holder for {@link NIHMC}.
 */
public class NIHMCImpl extends NIHardwareResourceImpl implements NIHMC {

    private InetAddress address;
    private int cmdAccess;
    private int hmcNum;
    private String hostName;
    private String licBundle;
    private NIHardwareLocation location;
    private int modemAccess;
    private int wuiAccess;

    public NIHMCImpl(NIHardwareResourceID id) { super(id); }

    public InetAddress getAddress() { return address; }
    public void setAddress(InetAddress address) { this.address = address; }
    public int getCmdAccess() { return cmdAccess; }
    public void setCmdAccess(int cmdAccess) { this.cmdAccess = cmdAccess; }
    public int getHMCNum() { return hmcNum; }
    public void setHMCNum(int hmcNum) { this.hmcNum = hmcNum; }
    public String getHostName() { return hostName; }
    public void setHostName(String hostName) { this.hostName = hostName; }
    public String getLICBundle() { return licBundle; }
    public void setLICBundle(String licBundle) { this.licBundle = licBundle; }
    public NIHardwareLocation getLocation() { return location; }
    public void setLocation(NIHardwareLocation location) { this.location = location; }
    public int getModemAccess() { return modemAccess; }
    public void setModemAccess(int modemAccess) { this.modemAccess = modemAccess; }
    public int getWUIAccess() { return wuiAccess; }
    public void setWUIAccess(int wuiAccess) { this.wuiAccess = wuiAccess; }
}
