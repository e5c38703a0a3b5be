/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.event;

import com.ibm.storage.ess.ni.application.event.extensions.NIResourceGroupChangedEvent;
import com.ibm.storage.ess.ni.application.resource.NIResourceGroup;

import java.util.Calendar;

/**
 * The {@link NIResourceGroupChangedEvent} the library delivers to listeners.
 */
public class NIResourceGroupChangedEventImpl extends NIEventImpl implements NIResourceGroupChangedEvent {

    private final NIResourceGroup newResource;

    public NIResourceGroupChangedEventImpl(long id, Calendar time, NIResourceGroup newResource) {
        super(id, time);
        this.newResource = newResource;
    }

    public NIResourceGroup getNewResource() { return newResource; }
}
