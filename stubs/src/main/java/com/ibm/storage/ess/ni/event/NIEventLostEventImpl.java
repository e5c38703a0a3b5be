/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.event;

import com.ibm.storage.ess.ni.application.event.NIEventLostEvent;

import java.util.Calendar;

/**
 * The {@link NIEventLostEvent} the library delivers to listeners.
 */
public class NIEventLostEventImpl extends NIEventImpl implements NIEventLostEvent {

    public NIEventLostEventImpl(long id, Calendar time) {
        super(id, time);
    }
}
