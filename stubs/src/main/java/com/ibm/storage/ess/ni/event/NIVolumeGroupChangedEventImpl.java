/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.event;

import com.ibm.storage.ess.ni.application.event.extensions.NIVolumeGroupChangedEvent;
import com.ibm.storage.ess.ni.application.resource.NIVolumeGroup;

import java.util.Calendar;

/**
 * The {@link NIVolumeGroupChangedEvent} the library delivers to listeners.
 */
public class NIVolumeGroupChangedEventImpl extends NIEventImpl implements NIVolumeGroupChangedEvent {

    private final NIVolumeGroup newResource;
    private final NIVolumeGroup oldResource;

    public NIVolumeGroupChangedEventImpl(long id, Calendar time, NIVolumeGroup newResource, NIVolumeGroup oldResource) {
        super(id, time);
        this.newResource = newResource;
        this.oldResource = oldResource;
    }

    public NIVolumeGroup getNewResource() { return newResource; }
    public NIVolumeGroup getOldResource() { return oldResource; }
}
