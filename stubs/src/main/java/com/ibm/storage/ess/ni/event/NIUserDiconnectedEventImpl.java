/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.event;

import com.ibm.storage.ess.ni.application.event.extensions.NIUserDiconnectedEvent;

import java.util.Calendar;

/**
 * The {@link NIUserDiconnectedEvent} the library delivers to listeners.
 */
public class NIUserDiconnectedEventImpl extends NIEventImpl implements NIUserDiconnectedEvent {

    private final String disconnectedReason;
    private final String originator;
    private final String username;

    public NIUserDiconnectedEventImpl(long id, Calendar time, String disconnectedReason, String originator,
            String username) {
        super(id, time);
        this.disconnectedReason = disconnectedReason;
        this.originator = originator;
        this.username = username;
    }

    public String getDisconnectedReason() { return disconnectedReason; }
    public String getOriginator() { return originator; }
    public String getUsername() { return username; }
}
