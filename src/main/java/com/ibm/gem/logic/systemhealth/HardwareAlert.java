package com.ibm.gem.logic.systemhealth;

import com.ibm.gem.cache.resource.SystemEvent;
import com.ibm.gem.cache.resource.SystemEventType;
import com.ibm.gem.events.AlertStatus;
import com.ibm.gem.logic.systemhealth.beans.HardwareAlertBean;

import java.util.Calendar;

/**
 * An alert raised by a hardware component that is not in a normal state. It is worded like the
 * system event of the given type, with the inserts that event's message expects.
 */
public class HardwareAlert {

    /**
     * These fields are kept as given and combined into a system event only when getBean is called.
     */
    private final int eventNumber;
    private final SystemEventType eventType;
    private final AlertStatus alertStatus;
    private final Object[] inserts;
    private final String resourceId;
    private final long timestamp;

    public HardwareAlert(int eventNumber, SystemEventType eventType, AlertStatus alertStatus, Object[] inserts,
            String resourceId, long timestamp) {
        this.eventNumber = eventNumber;
        this.eventType = eventType;
        this.alertStatus = alertStatus;
        this.inserts = inserts;
        this.resourceId = resourceId;
        this.timestamp = timestamp;
    }

    /**
     * The alert for the UI, its texts in the session's language.
     */
    public HardwareAlertBean getBean() {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timestamp);
        // Only AlertStatus.Error maps to the error severity. Every other status, null included, is
        // shown as a warning.
        SystemEvent.Severity severity = alertStatus == AlertStatus.Error ? SystemEvent.Severity.error
                : SystemEvent.Severity.warning;
        // This event is built only to take its localized type and description. The bean carries
        // the alert's own number, status, resource and time.
        SystemEvent event = new SystemEvent(eventNumber, eventType, severity, time, resourceId, inserts, false);
        return new HardwareAlertBean(eventNumber, alertStatus, severity, event.getType(), event.getDescription(),
                resourceId, timestamp);
    }
}
