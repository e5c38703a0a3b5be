/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.event;

import com.ibm.storage.ess.ni.application.event.extensions.NIArraySiteCreatedEvent;
import com.ibm.storage.ess.ni.application.resource.NIArraySite;

import java.util.Calendar;

/**
 * The {@link NIArraySiteCreatedEvent} the library delivers to listeners.
 */
public class NIArraySiteCreatedEventImpl extends NIEventImpl implements NIArraySiteCreatedEvent {

    private final NIArraySite resource;

    public NIArraySiteCreatedEventImpl(long id, Calendar time, NIArraySite resource) {
        super(id, time);
        this.resource = resource;
    }

    public NIArraySite getResourceID() { return resource; }
}
