/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.event;

import com.ibm.storage.ess.ni.application.event.extensions.NIResourceGroupDeletedEvent;
import com.ibm.storage.ess.ni.application.resource.NIResourceGroup;

import java.util.Calendar;

/**
 * The {@link NIResourceGroupDeletedEvent} the library delivers to listeners.
 */
public class NIResourceGroupDeletedEventImpl extends NIEventImpl implements NIResourceGroupDeletedEvent {

    private final NIResourceGroup resource;

    public NIResourceGroupDeletedEventImpl(long id, Calendar time, NIResourceGroup resource) {
        super(id, time);
        this.resource = resource;
    }

    public NIResourceGroup getResourceID() { return resource; }
}
