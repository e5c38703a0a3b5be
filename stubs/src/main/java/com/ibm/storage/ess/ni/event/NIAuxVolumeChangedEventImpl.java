/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.event;

import com.ibm.storage.ess.ni.application.event.extensions.NIAuxVolumeChangedEvent;
import com.ibm.storage.ess.ni.application.resource.NIAuxVolume;

import java.util.Calendar;

/**
 * The {@link NIAuxVolumeChangedEvent} the library delivers to listeners.
 */
public class NIAuxVolumeChangedEventImpl extends NIEventImpl implements NIAuxVolumeChangedEvent {

    private final NIAuxVolume newResource;

    public NIAuxVolumeChangedEventImpl(long id, Calendar time, NIAuxVolume newResource) {
        super(id, time);
        this.newResource = newResource;
    }

    public NIAuxVolume getNewResource() { return newResource; }
}
