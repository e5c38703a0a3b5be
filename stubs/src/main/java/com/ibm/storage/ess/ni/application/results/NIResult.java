/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.results;

/**
 * Outcome of a call: code 0 is success, anything else an error code.
 */
public interface NIResult {

    int getCode();
    boolean isSuccessful();
}
