/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.event;

import com.ibm.storage.ess.ni.application.event.extensions.NIRankChangedEvent;
import com.ibm.storage.ess.ni.application.resource.NIRank;

import java.util.Calendar;

/**
 * The {@link NIRankChangedEvent} the library delivers to listeners.
 */
public class NIRankChangedEventImpl extends NIEventImpl implements NIRankChangedEvent {

    private final NIRank newResource;
    private final NIRank oldResource;

    public NIRankChangedEventImpl(long id, Calendar time, NIRank newResource, NIRank oldResource) {
        super(id, time);
        this.newResource = newResource;
        this.oldResource = oldResource;
    }

    public NIRank getNewResource() { return newResource; }
    public NIRank getOldResource() { return oldResource; }
}
