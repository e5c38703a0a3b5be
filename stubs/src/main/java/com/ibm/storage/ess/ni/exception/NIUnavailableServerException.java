/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.exception;

/**
 * The storage system can't be reached.
 */
public class NIUnavailableServerException extends NIServerException {

    private static final long serialVersionUID = 1L;

    public NIUnavailableServerException() {
        super(0);
    }
}
