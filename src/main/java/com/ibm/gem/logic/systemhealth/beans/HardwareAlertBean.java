/*
 * Carries one hardware alert to the UI as JSON, writing each field marked JSONSerializable. The
 * constructor sets all seven fields and no setters are shown; HardwareAlert.getBean fills it with
 * a localized type and description.
 */
package com.ibm.gem.logic.systemhealth.beans;

import com.ibm.evo.json.JSONAble;
import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.resource.SystemEvent;
import com.ibm.gem.events.AlertStatus;

/**
 * An alert of a hardware component that is sent to UI as JSON (see RackBean).
 */
public class HardwareAlertBean extends JSONAble {

    private static final long serialVersionUID = 1L;

    @JSONSerializable
    private int eventNumber;

    @JSONSerializable
    private AlertStatus alertStatus;

    /**
     * Error when alertStatus is Error and warning for any other status, as HardwareAlert.getBean
     * derives it.
     */
    @JSONSerializable
    private SystemEvent.Severity severity;

    @JSONSerializable
    private String type;

    @JSONSerializable
    private String description;

    @JSONSerializable
    private String resourceId;

    /**
     * Milliseconds since the epoch, the same value HardwareAlert puts into its Calendar.
     */
    @JSONSerializable
    private long timestamp;

    public HardwareAlertBean(int eventNumber, AlertStatus alertStatus, SystemEvent.Severity severity, String type,
            String description, String resourceId, long timestamp) {
        this.eventNumber = eventNumber;
        this.alertStatus = alertStatus;
        this.severity = severity;
        this.type = type;
        this.description = description;
        this.resourceId = resourceId;
        this.timestamp = timestamp;
    }
}
