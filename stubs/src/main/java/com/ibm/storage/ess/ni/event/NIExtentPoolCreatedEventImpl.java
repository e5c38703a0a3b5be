/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.event;

import com.ibm.storage.ess.ni.application.event.extensions.NIExtentPoolCreatedEvent;
import com.ibm.storage.ess.ni.application.resource.NIExtentPool;

import java.util.Calendar;

/**
 * The {@link NIExtentPoolCreatedEvent} the library delivers to listeners.
 */
public class NIExtentPoolCreatedEventImpl extends NIEventImpl implements NIExtentPoolCreatedEvent {

    private final NIExtentPool resource;

    public NIExtentPoolCreatedEventImpl(long id, Calendar time, NIExtentPool resource) {
        super(id, time);
        this.resource = resource;
    }

    public NIExtentPool getResourceID() { return resource; }
}
