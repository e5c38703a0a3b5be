/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.event;

import com.ibm.storage.ess.ni.application.event.extensions.NIUserAccountCreatedEvent;

import java.util.Calendar;

/**
 * The {@link NIUserAccountCreatedEvent} the library delivers to listeners.
 */
public class NIUserAccountCreatedEventImpl extends NIEventImpl implements NIUserAccountCreatedEvent {

    private final String userRole;
    private final String userScope;
    private final String username;

    public NIUserAccountCreatedEventImpl(long id, Calendar time, String userRole, String userScope, String username) {
        super(id, time);
        this.userRole = userRole;
        this.userScope = userScope;
        this.username = username;
    }

    public String getUserRole() { return userRole; }
    public String getUserScope() { return userScope; }
    public String getUsername() { return username; }
}
