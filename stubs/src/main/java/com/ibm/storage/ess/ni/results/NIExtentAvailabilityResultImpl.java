/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NIExtentAvailabilityResult;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;

/**
 * Data holder for {@link NIExtentAvailabilityResult}.
 */
public class NIExtentAvailabilityResultImpl extends NIResultImpl implements NIExtentAvailabilityResult {

    private NIExtentPoolID extentPoolID;
    private int monitorStatus;
    private boolean managedByEasyTier;

    public NIExtentAvailabilityResultImpl(int code) { super(code); }

    public NIExtentPoolID getExtentPoolID() { return extentPoolID; }
    public void setExtentPoolID(NIExtentPoolID extentPoolID) { this.extentPoolID = extentPoolID; }
    public int getMonitorStatus() { return monitorStatus; }
    public void setMonitorStatus(int monitorStatus) { this.monitorStatus = monitorStatus; }
    public boolean isManagedByEasyTier() { return managedByEasyTier; }
    public void setManagedByEasyTier(boolean managedByEasyTier) { this.managedByEasyTier = managedByEasyTier; }
}
