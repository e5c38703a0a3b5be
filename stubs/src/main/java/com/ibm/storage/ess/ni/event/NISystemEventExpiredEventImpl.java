/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.event;

import com.ibm.storage.ess.ni.application.event.extensions.NISystemEventExpiredEvent;
import com.ibm.storage.ess.ni.identifiers.NISystemEventID;

import java.util.Calendar;

/**
 * The {@link NISystemEventExpiredEvent} the library delivers to listeners.
 */
public class NISystemEventExpiredEventImpl extends NIEventImpl implements NISystemEventExpiredEvent {

    private final NISystemEventID systemEventID;

    public NISystemEventExpiredEventImpl(long id, Calendar time, NISystemEventID systemEventID) {
        super(id, time);
        this.systemEventID = systemEventID;
    }

    public NISystemEventID getSystemEventID() { return systemEventID; }
}
