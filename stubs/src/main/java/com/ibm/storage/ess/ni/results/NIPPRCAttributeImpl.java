/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NIPPRCAttribute;
import com.ibm.storage.ess.ni.application.results.NIPPRCState;

/**
 * Data holder for {@link NIPPRCAttribute}.
 */
public class NIPPRCAttributeImpl implements NIPPRCAttribute {

    private long errorCode;
    private NIPPRCState state;
    private boolean extendedDistance;
    private boolean synchronous;

    public long getErrorCode() { return errorCode; }
    public void setErrorCode(long errorCode) { this.errorCode = errorCode; }
    public NIPPRCState getState() { return state; }
    public void setState(NIPPRCState state) { this.state = state; }
    public boolean isExtendedDistance() { return extendedDistance; }
    public void setExtendedDistance(boolean extendedDistance) { this.extendedDistance = extendedDistance; }
    public boolean isSynchronous() { return synchronous; }
    public void setSynchronous(boolean synchronous) { this.synchronous = synchronous; }
}
