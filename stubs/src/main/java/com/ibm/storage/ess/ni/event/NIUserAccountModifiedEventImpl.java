/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.event;

import com.ibm.storage.ess.ni.application.event.extensions.NIUserAccountModifiedEvent;

import java.util.Calendar;

/**
 * The {@link NIUserAccountModifiedEvent} the library delivers to listeners.
 */
public class NIUserAccountModifiedEventImpl extends NIEventImpl implements NIUserAccountModifiedEvent {

    private final String newRole;
    private final String newScope;
    private final String username;

    public NIUserAccountModifiedEventImpl(long id, Calendar time, String newRole, String newScope, String username) {
        super(id, time);
        this.newRole = newRole;
        this.newScope = newScope;
        this.username = username;
    }

    public String getNewRole() { return newRole; }
    public String getNewScope() { return newScope; }
    public String getUsername() { return username; }
}
