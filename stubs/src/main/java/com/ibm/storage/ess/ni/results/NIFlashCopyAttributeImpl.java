/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NIFlashCopyAttribute;

/**
 * Data holder for {@link NIFlashCopyAttribute}.
 */
public class NIFlashCopyAttributeImpl implements NIFlashCopyAttribute {

    private long errorCode;
    private boolean targetInFailedState;

    public long getErrorCode() { return errorCode; }
    public void setErrorCode(long errorCode) { this.errorCode = errorCode; }
    public boolean isTargetInFailedState() { return targetInFailedState; }
    public void setTargetInFailedState(boolean targetInFailedState) { this.targetInFailedState = targetInFailedState; }
}
