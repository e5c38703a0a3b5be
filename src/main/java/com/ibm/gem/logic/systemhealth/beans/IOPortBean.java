/*
 * Builds the JSON and CSV view of an I/O port from the port itself and from its place in the
 * hardware tree. Basic attributes come straight from the port, the frame ID is parsed out of its
 * display ID, and the speed and enclosure ID are taken from the parent and grandparent when those
 * have the expected types. toCSV exports only the ID, state, topology, WWPN and location code.
 */
package com.ibm.gem.logic.systemhealth.beans;

import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.resource.hardware.HACard;
import com.ibm.gem.cache.resource.hardware.HACard.HACardSpeed;
import com.ibm.gem.cache.resource.hardware.HardwareResource;
import com.ibm.gem.cache.resource.hardware.IOEnclosure;
import com.ibm.gem.cache.resource.hardware.IOPort;
import com.ibm.gem.cache.resource.hardware.IOPort.IOPortState;
import com.ibm.gem.cache.resource.hardware.IOPort.IOPortTopology;
import com.ibm.gem.export.CSVConverter;
import com.ibm.gem.export.IExport;
import com.ibm.gem.msg.GemBundles;

import java.util.LinkedList;
import java.util.List;

/**
 * IOPort related info that is sent to UI as JSON
 */
public class IOPortBean extends HardwareResourceBean implements IExport {

    private static final long serialVersionUID = 1L;

    @JSONSerializable
    private String ioPortID;
    
    @JSONSerializable
    private IOPortState state;
    
    @JSONSerializable
    private IOPortTopology topo;
    
    @JSONSerializable
    private String wwpn;
    
    @JSONSerializable
    private int interfaceID;

    @JSONSerializable
    private int frameId;
    
    @JSONSerializable
    private HACardSpeed speed;

    @JSONSerializable
    private String ioEnclosureID;
    
    /**
     * Kept for CSV output only, not serialized to JSON.
     */
    private String locationCode;

    public IOPortBean(IOPort ioPort) {
        super(ioPort);

        this.setIoPortID(ioPort.getId());
        this.setState(ioPort.getState());
        this.setTopo(ioPort.getTopo());
        this.setWwpn(ioPort.getWwpn());
        this.setInterfaceID(ioPort.getInterfaceID());
        // The frame ID is parsed from the port's display ID by HardwareResource rather than copied
        // from the inherited rackid.
        this.setFrameId(HardwareResource.extractRackIdFromDisplayId(ioPort.getDisplayID()));
        this.locationCode = ioPort.getLocationCode();

        // The parent is expected to be an HA card and the grandparent an I/O enclosure; when the
        // tree differs, speed or ioEnclosureID stays null.
        HardwareResource p = ioPort.getParent();
        if (p != null) {
            if (p instanceof HACard) {
                this.setSpeed(((HACard) p).getSpeed());
            }
            // The grandparent is checked even when the parent is not an HA card, so the enclosure
            // ID can be set without a speed.
            HardwareResource gp = p.getParent();
            if (gp != null && gp instanceof IOEnclosure) {
                this.setIoEnclosureID(gp.getDisplayID());
            }
        }
    }
    
    public String getIoPortID() {
        return ioPortID;
    }

    public void setIoPortID(String ioPortID) {
        this.ioPortID = ioPortID;
    }

    public IOPortState getState() {
        return state;
    }

    public void setState(IOPortState state) {
        this.state = state;
    }

    public IOPortTopology getTopo() {
        return topo;
    }

    public void setTopo(IOPortTopology topo) {
        this.topo = topo;
    }

    public String getWwpn() {
        return wwpn;
    }

    public void setWwpn(String wwpn) {
        this.wwpn = wwpn;
    }

    public int getInterfaceID() {
        return interfaceID;
    }

    public void setInterfaceID(int interfaceID) {
        this.interfaceID = interfaceID;
    }

    public int getFrameId() {
        return frameId;
    }

    public void setFrameId(int frameId) {
        this.frameId = frameId;
    }

    public HACardSpeed getSpeed() {
        return speed;
    }

    public void setSpeed(HACardSpeed speed) {
        this.speed = speed;
    }

    public String getIoEnclosureID() {
        return ioEnclosureID;
    }

    public void setIoEnclosureID(String ioEnclosureID) {
        this.ioEnclosureID = ioEnclosureID;
    }

    @Override
    public String toCSV() {
        List<String> resource = new LinkedList<>();
        resource.add(this.ioPortID);
        // state and topo must be non-null because toString is called on them; speed, frame ID,
        // interface ID and enclosure ID appear only in the JSON.
        resource.add(GemBundles.getStringWithDefault(GemBundles.Export, this.state.toString(), "-"));
        resource.add(GemBundles.getStringWithDefault(GemBundles.Export, this.topo.toString(), "-"));
        resource.add(this.wwpn);
        resource.add(this.locationCode);
        return CSVConverter.toCSV(resource);
    }

}
