/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NIQuerySpaceEfficientVolumeResult;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;

/**
 * Data holder for {@link NIQuerySpaceEfficientVolumeResult}.
 */
public class NIQuerySpaceEfficientVolumeResultImpl extends NIResultImpl implements NIQuerySpaceEfficientVolumeResult {

    private long spaceAllocatedFromExtentPoolRepository;
    private NIResourceID volume;
    private boolean spaceAllocNotAvailable;

    public NIQuerySpaceEfficientVolumeResultImpl(int code) { super(code); }

    public long getSpaceAllocatedFromExtentPoolRepository() { return spaceAllocatedFromExtentPoolRepository; }
    public NIResourceID getVolume() { return volume; }
    public void setVolume(NIResourceID volume) { this.volume = volume; }
    public boolean isSpaceAllocNotAvailable() { return spaceAllocNotAvailable; }
}
