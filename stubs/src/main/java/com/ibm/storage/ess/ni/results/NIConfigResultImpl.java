/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NIConfigResult;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;

/**
 * Outcome of a change to one resource, with the resource's ID and the texts the error message
 * of a failure takes.
 */
public class NIConfigResultImpl extends NIResultImpl implements NIConfigResult {

    private final NIResourceID resourceID;
    private final String[] msgVariables;

    public NIConfigResultImpl(int code, NIResourceID resourceID, String... msgVariables) {
        super(code);
        this.resourceID = resourceID;
        this.msgVariables = msgVariables;
    }

    public NIResourceID getResourceID() {
        return resourceID;
    }

    public String[] getMsgVariables() {
        return msgVariables;
    }
}
