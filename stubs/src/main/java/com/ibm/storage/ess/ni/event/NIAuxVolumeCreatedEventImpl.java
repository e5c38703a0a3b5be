/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.event;

import com.ibm.storage.ess.ni.application.event.extensions.NIAuxVolumeCreatedEvent;
import com.ibm.storage.ess.ni.application.resource.NIAuxVolume;

import java.util.Calendar;

/**
 * The {@link NIAuxVolumeCreatedEvent} the library delivers to listeners.
 */
public class NIAuxVolumeCreatedEventImpl extends NIEventImpl implements NIAuxVolumeCreatedEvent {

    private final NIAuxVolume resource;

    public NIAuxVolumeCreatedEventImpl(long id, Calendar time, NIAuxVolume resource) {
        super(id, time);
        this.resource = resource;
    }

    public NIAuxVolume getResourceID() { return resource; }
}
