/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.event;

import com.ibm.storage.ess.ni.application.event.extensions.NIVolumeGroupDeletedEvent;
import com.ibm.storage.ess.ni.application.resource.NIVolumeGroup;

import java.util.Calendar;

/**
 * The {@link NIVolumeGroupDeletedEvent} the library delivers to listeners.
 */
public class NIVolumeGroupDeletedEventImpl extends NIEventImpl implements NIVolumeGroupDeletedEvent {

    private final NIVolumeGroup resource;

    public NIVolumeGroupDeletedEventImpl(long id, Calendar time, NIVolumeGroup resource) {
        super(id, time);
        this.resource = resource;
    }

    public NIVolumeGroup getResourceID() { return resource; }
}
