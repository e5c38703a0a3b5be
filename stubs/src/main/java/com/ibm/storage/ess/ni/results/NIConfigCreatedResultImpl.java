/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NIConfigCreatedResult;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;

/**
 * Outcome of a create: the ID of the new resource, also when creating it failed.
 */
public class NIConfigCreatedResultImpl extends NIConfigResultImpl implements NIConfigCreatedResult {

    public NIConfigCreatedResultImpl(int code, NIResourceID resourceID, String... msgVariables) {
        super(code, resourceID, msgVariables);
    }
}
