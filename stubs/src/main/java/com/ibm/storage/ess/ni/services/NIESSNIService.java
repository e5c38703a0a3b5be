/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.services;

import com.ibm.storage.ess.ni.application.results.NIClientDescriptor;
import com.ibm.storage.ess.ni.exception.NIServerException;

/**
 * The management server itself: who is connected, online state, usage log. Every call goes to the
 * storage system and fails with an NIServerException when it can't be made.
 */
public interface NIESSNIService {

    boolean isOnlineAvailable() throws NIServerException;

    /**
     * Records a client usage entry; the result may be null.
     */
    void logUsage(String usage) throws NIServerException;

    NIClientDescriptor[] whoOnServer() throws NIServerException;

    NIClientDescriptor whoami() throws NIServerException;
}
