/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.event;

import com.ibm.storage.ess.ni.application.event.extensions.NIVolumeDeletedEvent;
import com.ibm.storage.ess.ni.application.resource.NIVolume;

import java.util.Calendar;

/**
 * The {@link NIVolumeDeletedEvent} the library delivers to listeners.
 */
public class NIVolumeDeletedEventImpl extends NIEventImpl implements NIVolumeDeletedEvent {

    private final NIVolume resource;

    public NIVolumeDeletedEventImpl(long id, Calendar time, NIVolume resource) {
        super(id, time);
        this.resource = resource;
    }

    public NIVolume getResourceID() { return resource; }
}
