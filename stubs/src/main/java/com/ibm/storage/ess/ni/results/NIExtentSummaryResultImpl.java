/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NIExtentSummaryResult;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;

/**
 * Data holder for {@link NIExtentSummaryResult}.
 */
public class NIExtentSummaryResultImpl extends NIResultImpl implements NIExtentSummaryResult {

    private NIExtentPoolID[] extentPoolsMigratingFrom;
    private int numExtentsMigrating;
    private long numRealExtents;
    private NIResourceID volume;

    public NIExtentSummaryResultImpl(int code) { super(code); }

    public NIExtentPoolID[] getExtentPoolsMigratingFrom() { return extentPoolsMigratingFrom; }
    public void setExtentPoolsMigratingFrom(NIExtentPoolID[] extentPoolsMigratingFrom) {
        this.extentPoolsMigratingFrom = extentPoolsMigratingFrom;
    }
    public int getNumExtentsMigrating() { return numExtentsMigrating; }
    public void setNumExtentsMigrating(int numExtentsMigrating) { this.numExtentsMigrating = numExtentsMigrating; }
    public long getNumRealExtents() { return numRealExtents; }
    public void setNumRealExtents(long numRealExtents) { this.numRealExtents = numRealExtents; }
    public NIResourceID getVolume() { return volume; }
    public void setVolume(NIResourceID volume) { this.volume = volume; }
}
