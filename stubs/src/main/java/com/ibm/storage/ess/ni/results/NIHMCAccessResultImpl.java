/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NIHMCAccessResult;

/**
 * Data holder for {@link NIHMCAccessResult}.
 */
public class NIHMCAccessResultImpl extends NIResultImpl implements NIHMCAccessResult {

    public NIHMCAccessResultImpl(int code) { super(code); }
}
