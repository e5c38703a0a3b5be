/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.event;

import com.ibm.storage.ess.ni.application.event.extensions.NIVolumeGroupCreatedEvent;
import com.ibm.storage.ess.ni.application.resource.NIVolumeGroup;

import java.util.Calendar;

/**
 * The {@link NIVolumeGroupCreatedEvent} the library delivers to listeners.
 */
public class NIVolumeGroupCreatedEventImpl extends NIEventImpl implements NIVolumeGroupCreatedEvent {

    private final NIVolumeGroup resource;

    public NIVolumeGroupCreatedEventImpl(long id, Calendar time, NIVolumeGroup resource) {
        super(id, time);
        this.resource = resource;
    }

    public NIVolumeGroup getResourceID() { return resource; }
}
