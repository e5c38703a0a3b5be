/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.exception;

/**
 * The storage system does not support what was asked.
 */
public class NIUnsupportedException extends NIServerException {

    private static final long serialVersionUID = 1L;

    public NIUnsupportedException(int code) {
        super(code);
    }
}
