/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NIMArrayExtentUsageResult;
import com.ibm.storage.ess.ni.identifiers.NIMArrayID;

/**
 * Data holder for {@link NIMArrayExtentUsageResult}.
 */
public class NIMArrayExtentUsageResultImpl extends NIResultImpl implements NIMArrayExtentUsageResult {

    private NIMArrayID mArray;
    private int numExtents;
    private int numExtentsAllocated;
    private int numExtentsMigratingSource;
    private int numExtentsMigratingTarget;

    public NIMArrayExtentUsageResultImpl(int code) { super(code); }

    public NIMArrayID getMArray() { return mArray; }
    public void setMArray(NIMArrayID mArray) { this.mArray = mArray; }
    public int getNumExtents() { return numExtents; }
    public void setNumExtents(int numExtents) { this.numExtents = numExtents; }
    public int getNumExtentsAllocated() { return numExtentsAllocated; }
    public void setNumExtentsAllocated(int numExtentsAllocated) { this.numExtentsAllocated = numExtentsAllocated; }
    public int getNumExtentsMigratingSource() { return numExtentsMigratingSource; }
    public int getNumExtentsMigratingTarget() { return numExtentsMigratingTarget; }
}
