/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.results;

public interface NIXDCSessionVolumeInfo {

    boolean isCascadingAllowed();
    boolean isFirstPass();
    boolean isInXDCSession();
    boolean isJoinPending();
    boolean isPrimary();
    boolean isPrimaryCopyPending();
    boolean isPrimaryFullDuplex();
    boolean isPrimarySuspended();
    boolean isRemovePending();
    boolean isSecondary();
    boolean isSecondaryCopyPending();
    boolean isSecondaryFullDuplex();
    boolean isSecondarySuspended();
}
