/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.services;

import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;
import com.ibm.storage.ess.ni.application.results.NIConfigResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NISystemEventID;

/**
 * The storage system's event log. Every call goes to the storage system and fails with an
 * NIServerException when it can't be made.
 */
public interface NISystemEventService {

    /**
     * Entries of the event log that come after the one given, oldest first, at most max of them; an
     * empty list when there are no more.
     */
    NIConfigQueryResult getSystemEvents(NISystemEventID after, int max) throws NIServerException;

    /**
     * Marks an inactive warning or error active again (severity 4 becomes 2, 5 becomes 3).
     */
    NIConfigResult markSystemEventActive(NISystemEventID systemEventID) throws NIServerException;

    /**
     * Marks a warning or error inactive (severity 2 becomes 4, 3 becomes 5).
     */
    NIConfigResult markSystemEventInactive(NISystemEventID systemEventID) throws NIServerException;
}
