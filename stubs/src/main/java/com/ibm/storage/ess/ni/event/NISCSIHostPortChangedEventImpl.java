/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.event;

import com.ibm.storage.ess.ni.application.event.extensions.NISCSIHostPortChangedEvent;
import com.ibm.storage.ess.ni.application.resource.NISCSIHostPort;

import java.util.Calendar;

/**
 * The {@link NISCSIHostPortChangedEvent} the library delivers to listeners.
 */
public class NISCSIHostPortChangedEventImpl extends NIEventImpl implements NISCSIHostPortChangedEvent {

    private final NISCSIHostPort newResource;

    public NISCSIHostPortChangedEventImpl(long id, Calendar time, NISCSIHostPort newResource) {
        super(id, time);
        this.newResource = newResource;
    }

    public NISCSIHostPort getNewResource() { return newResource; }
}
