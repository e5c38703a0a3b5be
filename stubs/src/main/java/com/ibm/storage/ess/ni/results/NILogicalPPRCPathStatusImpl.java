/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NILogicalPPRCPathStatus;

/**
 * Data holder for {@link NILogicalPPRCPathStatus}.
 */
public class NILogicalPPRCPathStatusImpl implements NILogicalPPRCPathStatus {

    private int pathState;
    private int reasonCode;

    public int getPathState() { return pathState; }
    public void setPathState(int pathState) { this.pathState = pathState; }
    public int getReasonCode() { return reasonCode; }
    public void setReasonCode(int reasonCode) { this.reasonCode = reasonCode; }
}
