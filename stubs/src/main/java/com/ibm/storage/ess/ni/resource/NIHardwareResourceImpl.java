/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.hardware.NIHardwareResource;
import com.ibm.storage.ess.ni.identifiers.hardware.NIHardwareResourceID;

import java.util.List;

/**
 * Data holder for {@link NIHardwareResource}.
 */
public class NIHardwareResourceImpl implements NIHardwareResource {

    private NIHardwareResourceID id;
    private List callHomeEvents;
    private List children;
    private String[] childrenIdList;
    private List customerNotifyEvents;
    private String locationCode;
    private String serial;
    private Integer state;

    public NIHardwareResourceImpl(NIHardwareResourceID id) { this.id = id; }

    public NIHardwareResourceID getID() { return id; }
    public List getCallHomeEvents() { return callHomeEvents; }
    public void setCallHomeEvents(List callHomeEvents) { this.callHomeEvents = callHomeEvents; }
    public List getChildren() { return children; }
    public void setChildren(List children) { this.children = children; }
    public String[] getChildrenIdList() { return childrenIdList; }
    public void setChildrenIdList(String[] childrenIdList) { this.childrenIdList = childrenIdList; }
    public List getCustomerNotifyEvents() { return customerNotifyEvents; }
    public void setCustomerNotifyEvents(List customerNotifyEvents) { this.customerNotifyEvents = customerNotifyEvents; }
    public String getLocationCode() { return locationCode; }
    public void setLocationCode(String locationCode) { this.locationCode = locationCode; }
    public String getSerial() { return serial; }
    public void setSerial(String serial) { this.serial = serial; }
    public Integer getState() { return state; }
    public void setState(Integer state) { this.state = state; }
}
