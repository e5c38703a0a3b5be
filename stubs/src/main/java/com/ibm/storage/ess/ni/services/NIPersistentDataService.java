/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.services;

import com.ibm.storage.ess.ni.application.results.NIPersistentDataReadResult;
import com.ibm.storage.ess.ni.application.results.NIPersistentDataWriteResult;
import com.ibm.storage.ess.ni.application.results.NIResult;
import com.ibm.storage.ess.ni.exception.NIServerException;

/**
 * Key/value store of the management server for client settings. Every call goes to the storage
 * system and fails with an NIServerException when it can't be made.
 */
public interface NIPersistentDataService {

    NIResult removePersistentData(String key) throws NIServerException;

    /**
     * The data stored under the key; code 0xBE810100 when there is none.
     */
    NIPersistentDataReadResult retrievePersistentData(String key) throws NIServerException;

    NIPersistentDataWriteResult savePersistentData(byte[] data, String key,
            boolean recoverable) throws NIServerException;
}
