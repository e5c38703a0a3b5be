/*
 * Base for the hardware beans: copies the fields every hardware resource shares, such as serial,
 * rack, location, alert status and display IDs, into JSON-serialized fields. Parent and children
 * are flattened to their display IDs, so the JSON carries the tree as references rather than
 * nested objects. Subclasses call this constructor first, then add their own fields, and may
 * replace the default component type.
 */
package com.ibm.gem.logic.systemhealth.beans;

import com.ibm.evo.json.JSONAble;
import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.resource.hardware.HardwareResource;
import com.ibm.gem.events.AlertStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * A base class for hardware data that is sent to UI as JSON 
 */
public abstract class HardwareResourceBean extends JSONAble {
    
    private static final long serialVersionUID = 1L;

    @JSONSerializable
    private String serial;
    
    @JSONSerializable
    private int rackid;
    
    @JSONSerializable
    private int location;
    
    @JSONSerializable
    private String displayID;
    
    @JSONSerializable
    private String parentDisplayID;
    
    @JSONSerializable
    private List<String> childrenDisplayID;
    
    @JSONSerializable
    private AlertStatus alertStatus;
    
    @JSONSerializable
    private String componentType;

    public HardwareResourceBean(HardwareResource resource) {

        // resource must be non-null, since every field is read from it.
        this.serial = resource.getSerial();
        this.rackid = resource.getRackId();
        this.location = resource.getLocation();
        this.displayID = resource.getDisplayID();
        HardwareResource p = resource.getParent();
        // A resource with no parent gets a null parentDisplayID.
        this.parentDisplayID = p != null ? p.getDisplayID() : null;
        this.childrenDisplayID = new ArrayList<String>();
        List<HardwareResource> children = resource.getChildren();
        // A null child list leaves childrenDisplayID null, while an empty list gives an empty one,
        // so readers must handle both; child order is kept as returned.
        if (children != null) {
            for (HardwareResource c: children) {
                this.childrenDisplayID.add(c.getDisplayID());
            }
        }
        else
        	this.childrenDisplayID = null;

        this.alertStatus = resource.getAlertState();
        // Defaults to the runtime class's simple name, so a DACard resource yields "DACard";
        // subclasses may overwrite it through setComponentType.
        this.componentType = resource.getClass().getSimpleName();

    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public int getRackid() {
        return rackid;
    }

    public void setRackid(int rackid) {
        this.rackid = rackid;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public String getDisplayID() {
        return displayID;
    }

    public void setDisplayID(String displayID) {
        this.displayID = displayID;
    }

    public String getParentDisplayID() {
        return parentDisplayID;
    }

    public void setParentDisplayID(String parentDisplayID) {
        this.parentDisplayID = parentDisplayID;
    }

    public List<String> getChildrenDisplayID() {
        return childrenDisplayID;
    }

    public void setChildrenDisplayID(List<String> childrenDisplayID) {
        this.childrenDisplayID = childrenDisplayID;
    }

    public AlertStatus getAlertStatus() {
        return alertStatus;
    }

    public void setAlertStatus(AlertStatus alertStatus) {
        this.alertStatus = alertStatus;
    }

    public String getComponentType() {
        return componentType;
    }

    public void setComponentType(String componentType) {
        this.componentType = componentType;
    }

}
