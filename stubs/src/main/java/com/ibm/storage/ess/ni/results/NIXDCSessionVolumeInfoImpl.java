/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NIXDCSessionVolumeInfo;

/**
 * Data holder for {@link NIXDCSessionVolumeInfo}.
 */
public class NIXDCSessionVolumeInfoImpl implements NIXDCSessionVolumeInfo {

    private boolean cascadingAllowed;
    private boolean firstPass;
    private boolean inXDCSession;
    private boolean joinPending;
    private boolean primary;
    private boolean primaryCopyPending;
    private boolean primaryFullDuplex;
    private boolean primarySuspended;
    private boolean removePending;
    private boolean secondary;
    private boolean secondaryCopyPending;
    private boolean secondaryFullDuplex;
    private boolean secondarySuspended;

    public boolean isCascadingAllowed() { return cascadingAllowed; }
    public void setCascadingAllowed(boolean cascadingAllowed) { this.cascadingAllowed = cascadingAllowed; }
    public boolean isFirstPass() { return firstPass; }
    public void setFirstPass(boolean firstPass) { this.firstPass = firstPass; }
    public boolean isInXDCSession() { return inXDCSession; }
    public void setInXDCSession(boolean inXDCSession) { this.inXDCSession = inXDCSession; }
    public boolean isJoinPending() { return joinPending; }
    public void setJoinPending(boolean joinPending) { this.joinPending = joinPending; }
    public boolean isPrimary() { return primary; }
    public void setPrimary(boolean primary) { this.primary = primary; }
    public boolean isPrimaryCopyPending() { return primaryCopyPending; }
    public void setPrimaryCopyPending(boolean primaryCopyPending) { this.primaryCopyPending = primaryCopyPending; }
    public boolean isPrimaryFullDuplex() { return primaryFullDuplex; }
    public void setPrimaryFullDuplex(boolean primaryFullDuplex) { this.primaryFullDuplex = primaryFullDuplex; }
    public boolean isPrimarySuspended() { return primarySuspended; }
    public void setPrimarySuspended(boolean primarySuspended) { this.primarySuspended = primarySuspended; }
    public boolean isRemovePending() { return removePending; }
    public void setRemovePending(boolean removePending) { this.removePending = removePending; }
    public boolean isSecondary() { return secondary; }
    public void setSecondary(boolean secondary) { this.secondary = secondary; }
    public boolean isSecondaryCopyPending() { return secondaryCopyPending; }
    public void setSecondaryCopyPending(boolean secondaryCopyPending) {
        this.secondaryCopyPending = secondaryCopyPending;
    }
    public boolean isSecondaryFullDuplex() { return secondaryFullDuplex; }
    public void setSecondaryFullDuplex(boolean secondaryFullDuplex) { this.secondaryFullDuplex = secondaryFullDuplex; }
    public boolean isSecondarySuspended() { return secondarySuspended; }
    public void setSecondarySuspended(boolean secondarySuspended) { this.secondarySuspended = secondarySuspended; }
}
