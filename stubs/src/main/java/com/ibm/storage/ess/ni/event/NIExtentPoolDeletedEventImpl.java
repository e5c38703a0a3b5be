/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.event;

import com.ibm.storage.ess.ni.application.event.extensions.NIExtentPoolDeletedEvent;
import com.ibm.storage.ess.ni.application.resource.NIExtentPool;

import java.util.Calendar;

/**
 * The {@link NIExtentPoolDeletedEvent} the library delivers to listeners.
 */
public class NIExtentPoolDeletedEventImpl extends NIEventImpl implements NIExtentPoolDeletedEvent {

    private final NIExtentPool resource;

    public NIExtentPoolDeletedEventImpl(long id, Calendar time, NIExtentPool resource) {
        super(id, time);
        this.resource = resource;
    }

    public NIExtentPool getResourceID() { return resource; }
}
