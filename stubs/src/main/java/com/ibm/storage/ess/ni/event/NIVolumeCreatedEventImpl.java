/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.event;

import com.ibm.storage.ess.ni.application.event.extensions.NIVolumeCreatedEvent;
import com.ibm.storage.ess.ni.application.resource.NIVolume;

import java.util.Calendar;

/**
 * The {@link NIVolumeCreatedEvent} the library delivers to listeners.
 */
public class NIVolumeCreatedEventImpl extends NIEventImpl implements NIVolumeCreatedEvent {

    private final NIVolume resource;

    public NIVolumeCreatedEventImpl(long id, Calendar time, NIVolume resource) {
        super(id, time);
        this.resource = resource;
    }

    public NIVolume getResourceID() { return resource; }
}
