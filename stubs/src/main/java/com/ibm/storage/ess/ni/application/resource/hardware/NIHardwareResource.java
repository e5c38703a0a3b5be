/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.resource.hardware;

import com.ibm.storage.ess.ni.application.resource.NIResource;
import com.ibm.storage.ess.ni.identifiers.hardware.NIHardwareResourceID;

import java.util.List;

/**
 * A part of the hardware tree.
 */
public interface NIHardwareResource extends NIResource {

    List getCallHomeEvents();
    List getChildren();
    String[] getChildrenIdList();
    List getCustomerNotifyEvents();
    NIHardwareResourceID getID();
    String getLocationCode();
    String getSerial();
    Integer getState();
}
