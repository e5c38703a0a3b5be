/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.event;

import com.ibm.storage.ess.ni.application.event.extensions.NISCSIHostPortCreatedEvent;
import com.ibm.storage.ess.ni.application.resource.NISCSIHostPort;

import java.util.Calendar;

/**
 * The {@link NISCSIHostPortCreatedEvent} the library delivers to listeners.
 */
public class NISCSIHostPortCreatedEventImpl extends NIEventImpl implements NISCSIHostPortCreatedEvent {

    private final NISCSIHostPort resource;

    public NISCSIHostPortCreatedEventImpl(long id, Calendar time, NISCSIHostPort resource) {
        super(id, time);
        this.resource = resource;
    }

    public NISCSIHostPort getResourceID() { return resource; }
}
