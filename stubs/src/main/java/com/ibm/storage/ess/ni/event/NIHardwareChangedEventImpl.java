/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.event;

import com.ibm.storage.ess.ni.application.event.extensions.NIHardwareChangedEvent;
import com.ibm.storage.ess.ni.application.resource.hardware.NIHardwareResource;

import java.util.Calendar;

/**
 * The {@link NIHardwareChangedEvent} the library delivers to listeners.
 */
public class NIHardwareChangedEventImpl extends NIEventImpl implements NIHardwareChangedEvent {

    private final NIHardwareResource newResource;

    public NIHardwareChangedEventImpl(long id, Calendar time, NIHardwareResource newResource) {
        super(id, time);
        this.newResource = newResource;
    }

    public NIHardwareResource getNewResource() { return newResource; }
}
