/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.event;

import com.ibm.storage.ess.ni.application.event.extensions.NIHMCConnectionStatusChangedEvent;

import java.util.Calendar;

/**
 * The {@link NIHMCConnectionStatusChangedEvent} the library delivers to listeners.
 */
public class NIHMCConnectionStatusChangedEventImpl extends NIEventImpl implements NIHMCConnectionStatusChangedEvent {

    private final int connectionStatus;

    public NIHMCConnectionStatusChangedEventImpl(long id, Calendar time, int connectionStatus) {
        super(id, time);
        this.connectionStatus = connectionStatus;
    }

    public int getConnectionStatus() { return connectionStatus; }
}
