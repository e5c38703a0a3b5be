/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.results;

import com.ibm.storage.ess.ni.identifiers.NIResourceID;

/**
 * Outcome of a configuration change on one resource.
 */
public interface NIConfigResult extends NIResult {

    String[] getMsgVariables();
    NIResourceID getResourceID();
}
