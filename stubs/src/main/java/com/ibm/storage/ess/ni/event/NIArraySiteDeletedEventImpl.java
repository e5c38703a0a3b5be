/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.event;

import com.ibm.storage.ess.ni.application.event.extensions.NIArraySiteDeletedEvent;
import com.ibm.storage.ess.ni.application.resource.NIArraySite;

import java.util.Calendar;

/**
 * The {@link NIArraySiteDeletedEvent} the library delivers to listeners.
 */
public class NIArraySiteDeletedEventImpl extends NIEventImpl implements NIArraySiteDeletedEvent {

    private final NIArraySite resource;

    public NIArraySiteDeletedEventImpl(long id, Calendar time, NIArraySite resource) {
        super(id, time);
        this.resource = resource;
    }

    public NIArraySite getResourceID() { return resource; }
}
