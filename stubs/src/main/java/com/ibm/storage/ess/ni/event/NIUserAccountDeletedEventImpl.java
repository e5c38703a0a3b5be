/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.event;

import com.ibm.storage.ess.ni.application.event.extensions.NIUserAccountDeletedEvent;

import java.util.Calendar;

/**
 * The {@link NIUserAccountDeletedEvent} the library delivers to listeners.
 */
public class NIUserAccountDeletedEventImpl extends NIEventImpl implements NIUserAccountDeletedEvent {

    private final String username;

    public NIUserAccountDeletedEventImpl(long id, Calendar time, String username) {
        super(id, time);
        this.username = username;
    }

    public String getUsername() { return username; }
}
