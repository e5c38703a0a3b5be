/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.event;

import com.ibm.storage.ess.ni.application.event.extensions.NILSSCreatedEvent;
import com.ibm.storage.ess.ni.application.resource.NILSS;

import java.util.Calendar;

/**
 * The {@link NILSSCreatedEvent} the library delivers to listeners.
 */
public class NILSSCreatedEventImpl extends NIEventImpl implements NILSSCreatedEvent {

    private final NILSS resource;

    public NILSSCreatedEventImpl(long id, Calendar time, NILSS resource) {
        super(id, time);
        this.resource = resource;
    }

    public NILSS getResourceID() { return resource; }
}
