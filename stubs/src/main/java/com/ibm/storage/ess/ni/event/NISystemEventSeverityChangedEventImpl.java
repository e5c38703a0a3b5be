/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.event;

import com.ibm.storage.ess.ni.application.event.extensions.NISystemEventSeverityChangedEvent;
import com.ibm.storage.ess.ni.identifiers.NISystemEventID;

import java.util.Calendar;

/**
 * The {@link NISystemEventSeverityChangedEvent} the library delivers to listeners.
 */
public class NISystemEventSeverityChangedEventImpl extends NIEventImpl implements NISystemEventSeverityChangedEvent {

    private final int changedBy;
    private final int newSeverity;
    private final int oldSeverity;
    private final NISystemEventID systemEventID;

    public NISystemEventSeverityChangedEventImpl(long id, Calendar time, int changedBy, int newSeverity,
            int oldSeverity, NISystemEventID systemEventID) {
        super(id, time);
        this.changedBy = changedBy;
        this.newSeverity = newSeverity;
        this.oldSeverity = oldSeverity;
        this.systemEventID = systemEventID;
    }

    public int getChangedBy() { return changedBy; }
    public int getNewSeverity() { return newSeverity; }
    public int getOldSeverity() { return oldSeverity; }
    public NISystemEventID getSystemEventID() { return systemEventID; }
}
