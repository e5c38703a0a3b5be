/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.event;

import com.ibm.storage.ess.ni.application.event.extensions.NIAuxVolumeDeletedEvent;
import com.ibm.storage.ess.ni.application.resource.NIAuxVolume;

import java.util.Calendar;

/**
 * The {@link NIAuxVolumeDeletedEvent} the library delivers to listeners.
 */
public class NIAuxVolumeDeletedEventImpl extends NIEventImpl implements NIAuxVolumeDeletedEvent {

    private final NIAuxVolume resource;

    public NIAuxVolumeDeletedEventImpl(long id, Calendar time, NIAuxVolume resource) {
        super(id, time);
        this.resource = resource;
    }

    public NIAuxVolume getResourceID() { return resource; }
}
