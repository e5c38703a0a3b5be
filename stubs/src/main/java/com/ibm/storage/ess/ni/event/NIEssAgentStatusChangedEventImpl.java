/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.event;

import com.ibm.storage.ess.ni.application.event.extensions.NIEssAgentStatusChangedEvent;

import java.util.Calendar;

/**
 * The {@link NIEssAgentStatusChangedEvent} the library delivers to listeners.
 */
public class NIEssAgentStatusChangedEventImpl extends NIEventImpl implements NIEssAgentStatusChangedEvent {

    private final int lpar0Status;
    private final int lpar1Status;

    public NIEssAgentStatusChangedEventImpl(long id, Calendar time, int lpar0Status, int lpar1Status) {
        super(id, time);
        this.lpar0Status = lpar0Status;
        this.lpar1Status = lpar1Status;
    }

    public int getLpar0Status() { return lpar0Status; }
    public int getLpar1Status() { return lpar1Status; }
}
