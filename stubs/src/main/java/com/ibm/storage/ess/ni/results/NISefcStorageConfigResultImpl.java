/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NISefcStorageConfigResult;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;

/**
 * Outcome of a change to a space-efficient repository.
 */
public class NISefcStorageConfigResultImpl extends NIConfigResultImpl implements NISefcStorageConfigResult {

    public NISefcStorageConfigResultImpl(int code, NIResourceID resourceID, String... msgVariables) {
        super(code, resourceID, msgVariables);
    }
}
