/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.results;

import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;

public interface NIExtentAvailabilityResult extends NIResult {

    NIExtentPoolID getExtentPoolID();
    int getMonitorStatus();
    boolean isManagedByEasyTier();
}
