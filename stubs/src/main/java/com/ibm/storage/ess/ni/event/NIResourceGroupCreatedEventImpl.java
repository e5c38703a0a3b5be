/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.event;

import com.ibm.storage.ess.ni.application.event.extensions.NIResourceGroupCreatedEvent;
import com.ibm.storage.ess.ni.application.resource.NIResourceGroup;

import java.util.Calendar;

/**
 * The {@link NIResourceGroupCreatedEvent} the library delivers to listeners.
 */
public class NIResourceGroupCreatedEventImpl extends NIEventImpl implements NIResourceGroupCreatedEvent {

    private final NIResourceGroup resource;

    public NIResourceGroupCreatedEventImpl(long id, Calendar time, NIResourceGroup resource) {
        super(id, time);
        this.resource = resource;
    }

    public NIResourceGroup getResourceID() { return resource; }
}
