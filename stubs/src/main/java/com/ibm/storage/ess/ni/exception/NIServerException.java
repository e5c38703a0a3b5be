/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.exception;

/**
 * A call to the storage system failed; the code tells why.
 */
public class NIServerException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int code;

    public NIServerException(int code) {
        super("code " + code);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
