/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.event;

import com.ibm.storage.ess.ni.application.event.extensions.NISystemEventCreatedEvent;
import com.ibm.storage.ess.ni.application.resource.NISystemEvent;
import com.ibm.storage.ess.ni.identifiers.NISystemEventID;

import java.util.Calendar;

/**
 * The {@link NISystemEventCreatedEvent} the library delivers to listeners.
 */
public class NISystemEventCreatedEventImpl extends NIEventImpl implements NISystemEventCreatedEvent {

    private final NISystemEvent systemEvent;
    private final NISystemEventID systemEventID;

    public NISystemEventCreatedEventImpl(long id, Calendar time, NISystemEvent systemEvent,
            NISystemEventID systemEventID) {
        super(id, time);
        this.systemEvent = systemEvent;
        this.systemEventID = systemEventID;
    }

    public NISystemEvent getSystemEvent() { return systemEvent; }
    public NISystemEventID getSystemEventID() { return systemEventID; }
}
