/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.event;

import com.ibm.storage.ess.ni.application.event.NIEvent;

import java.util.Calendar;

/**
 * Base of every event the library delivers: its number and time.
 */
public abstract class NIEventImpl implements NIEvent {

    private final long id;
    private final Calendar time;

    protected NIEventImpl(long id, Calendar time) {
        this.id = id;
        this.time = time;
    }

    /**
     * @return the event's number; events are numbered from 1 up in the order they are raised
     */
    public long getID() {
        return id;
    }

    public Calendar getTime() {
        return time;
    }
}
