/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NIQueryEssAgentStatusResult;
import com.ibm.storage.ess.ni.identifiers.NIESSID;

/**
 * Data holder for {@link NIQueryEssAgentStatusResult}.
 */
public class NIQueryEssAgentStatusResultImpl extends NIResultImpl implements NIQueryEssAgentStatusResult {

    private NIESSID ess;
    private int lpar0Status;
    private int lpar1Status;

    public NIQueryEssAgentStatusResultImpl(int code) { super(code); }

    public NIESSID getEss() { return ess; }
    public void setEss(NIESSID ess) { this.ess = ess; }
    public int getLpar0Status() { return lpar0Status; }
    public void setLpar0Status(int lpar0Status) { this.lpar0Status = lpar0Status; }
    public int getLpar1Status() { return lpar1Status; }
    public void setLpar1Status(int lpar1Status) { this.lpar1Status = lpar1Status; }
}
