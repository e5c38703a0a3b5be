/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.event;

import com.ibm.storage.ess.ni.application.event.extensions.NIStorageFacilityChangedEvent;
import com.ibm.storage.ess.ni.application.resource.NIStorageFacility;

import java.util.Calendar;

/**
 * The {@link NIStorageFacilityChangedEvent} the library delivers to listeners.
 */
public class NIStorageFacilityChangedEventImpl extends NIEventImpl implements NIStorageFacilityChangedEvent {

    private final NIStorageFacility newResource;

    public NIStorageFacilityChangedEventImpl(long id, Calendar time, NIStorageFacility newResource) {
        super(id, time);
        this.newResource = newResource;
    }

    public NIStorageFacility getNewResource() { return newResource; }
}
