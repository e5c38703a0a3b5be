/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.event;

import com.ibm.storage.ess.ni.application.event.extensions.NIExtentPoolChangedEvent;
import com.ibm.storage.ess.ni.application.resource.NIExtentPool;

import java.util.Calendar;

/**
 * The {@link NIExtentPoolChangedEvent} the library delivers to listeners.
 */
public class NIExtentPoolChangedEventImpl extends NIEventImpl implements NIExtentPoolChangedEvent {

    private final NIExtentPool newResource;

    public NIExtentPoolChangedEventImpl(long id, Calendar time, NIExtentPool newResource) {
        super(id, time);
        this.newResource = newResource;
    }

    public NIExtentPool getNewResource() { return newResource; }
}
