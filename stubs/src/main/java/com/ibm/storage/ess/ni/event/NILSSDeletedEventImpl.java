/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.event;

import com.ibm.storage.ess.ni.application.event.extensions.NILSSDeletedEvent;
import com.ibm.storage.ess.ni.application.resource.NILSS;

import java.util.Calendar;

/**
 * The {@link NILSSDeletedEvent} the library delivers to listeners.
 */
public class NILSSDeletedEventImpl extends NIEventImpl implements NILSSDeletedEvent {

    private final NILSS resource;

    public NILSSDeletedEventImpl(long id, Calendar time, NILSS resource) {
        super(id, time);
        this.resource = resource;
    }

    public NILSS getResourceID() { return resource; }
}
