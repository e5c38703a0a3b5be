/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.event;

import com.ibm.storage.ess.ni.application.event.extensions.NISCSIHostPortDeletedEvent;
import com.ibm.storage.ess.ni.application.resource.NISCSIHostPort;

import java.util.Calendar;

/**
 * The {@link NISCSIHostPortDeletedEvent} the library delivers to listeners.
 */
public class NISCSIHostPortDeletedEventImpl extends NIEventImpl implements NISCSIHostPortDeletedEvent {

    private final NISCSIHostPort resource;

    public NISCSIHostPortDeletedEventImpl(long id, Calendar time, NISCSIHostPort resource) {
        super(id, time);
        this.resource = resource;
    }

    public NISCSIHostPort getResourceID() { return resource; }
}
