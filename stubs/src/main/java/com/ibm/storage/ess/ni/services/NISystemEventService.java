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

    NIConfigQueryResult getSystemEvents(NISystemEventID after, int max) throws NIServerException;
    NIConfigResult markSystemEventActive(NISystemEventID systemEventID) throws NIServerException;
    NIConfigResult markSystemEventInactive(NISystemEventID systemEventID) throws NIServerException;
}
