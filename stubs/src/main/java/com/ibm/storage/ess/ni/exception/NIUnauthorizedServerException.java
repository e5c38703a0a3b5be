/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.exception;

/**
 * The user may not do what was asked (code 1: command not authorized; 2 and 3: the password has
 * expired and must be changed first).
 */
public class NIUnauthorizedServerException extends NIServerException {

    private static final long serialVersionUID = 1L;

    public NIUnauthorizedServerException(int code) {
        super(code);
    }
}
