/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NIQueryMArrayVolumesResult;

import java.util.List;

/**
 * Data holder for {@link NIQueryMArrayVolumesResult}.
 */
public class NIQueryMArrayVolumesResultImpl extends NIResultImpl implements NIQueryMArrayVolumesResult {

    private List volumeIDs;

    public NIQueryMArrayVolumesResultImpl(int code) { super(code); }

    public List getVolumeIDs() { return volumeIDs; }
    public void setVolumeIDs(List volumeIDs) { this.volumeIDs = volumeIDs; }
}
