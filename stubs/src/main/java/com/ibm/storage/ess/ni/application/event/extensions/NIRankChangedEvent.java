/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.event.extensions;

import com.ibm.storage.ess.ni.application.event.NIEvent;
import com.ibm.storage.ess.ni.application.resource.NIRank;

/**
 * Raised when a rank is changed. getNewResource() gives it as it is now, getOldResource() as it
 * was.
 */
public interface NIRankChangedEvent extends NIEvent {

    NIRank getNewResource();
    NIRank getOldResource();
}
