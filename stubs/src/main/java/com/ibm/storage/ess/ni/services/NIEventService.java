/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.services;

import com.ibm.storage.ess.ni.application.event.NIEventListener;
import com.ibm.storage.ess.ni.application.results.NIResult;
import com.ibm.storage.ess.ni.exception.NIServerException;

/**
 * Registration of listeners for the storage system's change events. Every call goes to the storage
 * system and fails with an NIServerException when it can't be made.
 */
public interface NIEventService {

    NIResult addListener(NIEventListener listener) throws NIServerException;

    NIResult removeAllListeners() throws NIServerException;

    NIResult removeListener(NIEventListener listener) throws NIServerException;
}
