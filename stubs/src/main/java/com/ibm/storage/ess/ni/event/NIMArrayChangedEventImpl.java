/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.event;

import com.ibm.storage.ess.ni.application.event.extensions.NIMArrayChangedEvent;
import com.ibm.storage.ess.ni.application.resource.NIMArray;

import java.util.Calendar;

/**
 * The {@link NIMArrayChangedEvent} the library delivers to listeners.
 */
public class NIMArrayChangedEventImpl extends NIEventImpl implements NIMArrayChangedEvent {

    private final NIMArray newResource;

    public NIMArrayChangedEventImpl(long id, Calendar time, NIMArray newResource) {
        super(id, time);
        this.newResource = newResource;
    }

    public NIMArray getNewResource() { return newResource; }
}
