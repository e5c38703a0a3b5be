/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.event;

import com.ibm.storage.ess.ni.application.event.extensions.NIArrayCreatedEvent;

import java.util.Calendar;

/**
 * The {@link NIArrayCreatedEvent} the library delivers to listeners.
 */
public class NIArrayCreatedEventImpl extends NIEventImpl implements NIArrayCreatedEvent {

    public NIArrayCreatedEventImpl(long id, Calendar time) {
        super(id, time);
    }
}
