/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.event;

import com.ibm.storage.ess.ni.application.event.extensions.NILSSChangedEvent;
import com.ibm.storage.ess.ni.application.resource.NILSS;

import java.util.Calendar;

/**
 * The {@link NILSSChangedEvent} the library delivers to listeners.
 */
public class NILSSChangedEventImpl extends NIEventImpl implements NILSSChangedEvent {

    private final NILSS newResource;

    public NILSSChangedEventImpl(long id, Calendar time, NILSS newResource) {
        super(id, time);
        this.newResource = newResource;
    }

    public NILSS getNewResource() { return newResource; }
}
