/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.resource.NIHMCAccess;
import com.ibm.storage.ess.ni.application.results.NIHMCAccessQueryResult;

/**
 * Data holder for {@link NIHMCAccessQueryResult}.
 */
public class NIHMCAccessQueryResultImpl extends NIResultImpl implements NIHMCAccessQueryResult {

    private NIHMCAccess hmcAccess;

    public NIHMCAccessQueryResultImpl(int code) { super(code); }

    public NIHMCAccess getHMCAccess() { return hmcAccess; }
    public void setHMCAccess(NIHMCAccess hmcAccess) { this.hmcAccess = hmcAccess; }
}
