/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.event;

import com.ibm.storage.ess.ni.application.event.extensions.NISCSIHostChangedEvent;
import com.ibm.storage.ess.ni.application.resource.NISCSIHost;

import java.util.Calendar;

/**
 * The {@link NISCSIHostChangedEvent} the library delivers to listeners.
 */
public class NISCSIHostChangedEventImpl extends NIEventImpl implements NISCSIHostChangedEvent {

    private final NISCSIHost newResource;

    public NISCSIHostChangedEventImpl(long id, Calendar time, NISCSIHost newResource) {
        super(id, time);
        this.newResource = newResource;
    }

    public NISCSIHost getNewResource() { return newResource; }
}
