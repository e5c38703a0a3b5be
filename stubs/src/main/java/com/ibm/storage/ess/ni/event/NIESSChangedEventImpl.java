/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.event;

import com.ibm.storage.ess.ni.application.event.extensions.NIESSChangedEvent;
import com.ibm.storage.ess.ni.application.resource.NIESS;

import java.util.Calendar;

/**
 * The {@link NIESSChangedEvent} the library delivers to listeners.
 */
public class NIESSChangedEventImpl extends NIEventImpl implements NIESSChangedEvent {

    private final NIESS newResource;

    public NIESSChangedEventImpl(long id, Calendar time, NIESS newResource) {
        super(id, time);
        this.newResource = newResource;
    }

    public NIESS getNewResource() { return newResource; }
}
