/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.event;

import com.ibm.storage.ess.ni.application.event.extensions.NISCSIHostDeletedEvent;
import com.ibm.storage.ess.ni.application.resource.NISCSIHost;

import java.util.Calendar;

/**
 * The {@link NISCSIHostDeletedEvent} the library delivers to listeners.
 */
public class NISCSIHostDeletedEventImpl extends NIEventImpl implements NISCSIHostDeletedEvent {

    private final NISCSIHost resource;

    public NISCSIHostDeletedEventImpl(long id, Calendar time, NISCSIHost resource) {
        super(id, time);
        this.resource = resource;
    }

    public NISCSIHost getResourceID() { return resource; }
}
