/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.event;

import com.ibm.storage.ess.ni.application.event.extensions.NIVolumeChangedEvent;
import com.ibm.storage.ess.ni.application.resource.NIVolume;

import java.util.Calendar;

/**
 * The {@link NIVolumeChangedEvent} the library delivers to listeners.
 */
public class NIVolumeChangedEventImpl extends NIEventImpl implements NIVolumeChangedEvent {

    private final NIVolume newResource;

    public NIVolumeChangedEventImpl(long id, Calendar time, NIVolume newResource) {
        super(id, time);
        this.newResource = newResource;
    }

    public NIVolume getNewResource() { return newResource; }
}
