/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIGroupedSystemEvent;
import com.ibm.storage.ess.ni.application.resource.NISystemEvent;
import com.ibm.storage.ess.ni.identifiers.NISystemEventID;

import java.util.Calendar;
import java.util.List;

/**
 * A system event standing for several of one kind, e.g. one volume mapped to many hosts.
 */
public class NIGroupedSystemEventImpl extends NISystemEventImpl implements NIGroupedSystemEvent {

    private final List<NISystemEvent> subSystemEvents;

    public NIGroupedSystemEventImpl(NISystemEventID id, Class<?> eventClass, int eventType, int severity, Calendar time,
                                    List<NISystemEvent> subSystemEvents) {
        super(id, eventClass, eventType, severity, time, null, null);
        this.subSystemEvents = subSystemEvents;
    }

    public List<NISystemEvent> getSubSystemEvents() {
        return subSystemEvents;
    }
}
