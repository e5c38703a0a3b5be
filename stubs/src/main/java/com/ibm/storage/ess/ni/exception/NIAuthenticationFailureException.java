/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.exception;

/**
 * Logging in failed; the code tells why (1 wrong password, 2 no such account, 3 account locked,
 * others for the user database and tokens).
 */
public class NIAuthenticationFailureException extends NIServerException {

    private static final long serialVersionUID = 1L;

    public NIAuthenticationFailureException(int code) {
        super(code);
    }
}
