/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.event;

import com.ibm.storage.ess.ni.application.event.extensions.NISCSIHostCreatedEvent;
import com.ibm.storage.ess.ni.application.resource.NISCSIHost;

import java.util.Calendar;

/**
 * The {@link NISCSIHostCreatedEvent} the library delivers to listeners.
 */
public class NISCSIHostCreatedEventImpl extends NIEventImpl implements NISCSIHostCreatedEvent {

    private final NISCSIHost resource;

    public NISCSIHostCreatedEventImpl(long id, Calendar time, NISCSIHost resource) {
        super(id, time);
        this.resource = resource;
    }

    public NISCSIHost getResourceID() { return resource; }
}
