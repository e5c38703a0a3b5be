/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.results;

import com.ibm.storage.ess.ni.identifiers.NIMArrayID;

public interface NIMArrayExtentUsageResult extends NIResult {

    NIMArrayID getMArray();
    int getNumExtents();
    int getNumExtentsAllocated();
    int getNumExtentsMigratingSource();
    int getNumExtentsMigratingTarget();
}
