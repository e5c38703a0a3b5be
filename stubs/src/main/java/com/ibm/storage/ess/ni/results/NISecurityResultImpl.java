/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.security.NISecurityResult;

/**
 * Data holder for {@link NISecurityResult}.
 */
public class NISecurityResultImpl extends NIResultImpl implements NISecurityResult {

    public NISecurityResultImpl(int code) { super(code); }
}
