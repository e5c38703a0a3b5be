/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.event;

import com.ibm.storage.ess.ni.application.event.extensions.NIRankCreatedEvent;
import com.ibm.storage.ess.ni.application.resource.NIRank;

import java.util.Calendar;

/**
 * The {@link NIRankCreatedEvent} the library delivers to listeners.
 */
public class NIRankCreatedEventImpl extends NIEventImpl implements NIRankCreatedEvent {

    private final NIRank resource;

    public NIRankCreatedEventImpl(long id, Calendar time, NIRank resource) {
        super(id, time);
        this.resource = resource;
    }

    public NIRank getResourceID() { return resource; }
}
