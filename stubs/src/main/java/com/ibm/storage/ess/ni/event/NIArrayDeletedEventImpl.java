/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.event;

import com.ibm.storage.ess.ni.application.event.extensions.NIArrayDeletedEvent;

import java.util.Calendar;

/**
 * The {@link NIArrayDeletedEvent} the library delivers to listeners.
 */
public class NIArrayDeletedEventImpl extends NIEventImpl implements NIArrayDeletedEvent {

    public NIArrayDeletedEventImpl(long id, Calendar time) {
        super(id, time);
    }
}
