/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.event;

import com.ibm.storage.ess.ni.application.event.extensions.NIRankDeletedEvent;
import com.ibm.storage.ess.ni.application.resource.NIRank;

import java.util.Calendar;

/**
 * The {@link NIRankDeletedEvent} the library delivers to listeners.
 */
public class NIRankDeletedEventImpl extends NIEventImpl implements NIRankDeletedEvent {

    private final NIRank resource;

    public NIRankDeletedEventImpl(long id, Calendar time, NIRank resource) {
        super(id, time);
        this.resource = resource;
    }

    public NIRank getResourceID() { return resource; }
}
