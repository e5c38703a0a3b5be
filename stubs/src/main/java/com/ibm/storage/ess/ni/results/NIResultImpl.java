/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NIResult;

/**
 * Outcome of a call: code 0 is success, anything else the error code.
 */
public class NIResultImpl implements NIResult {

    private final int code;

    public NIResultImpl(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public boolean isSuccessful() {
        return code == 0;
    }

    public String toString() {
        return getClass().getSimpleName() + "[code=" + String.format("%08X", code) + "]";
    }
}
