/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NIQueryVolumeSerialResult;

import java.util.List;

/**
 * Data holder for {@link NIQueryVolumeSerialResult}.
 */
public class NIQueryVolumeSerialResultImpl extends NIResultImpl implements NIQueryVolumeSerialResult {

    private List volumeSerialDescriptors;

    public NIQueryVolumeSerialResultImpl(int code) { super(code); }

    public List getVolumeSerialDescriptors() { return volumeSerialDescriptors; }
    public void setVolumeSerialDescriptors(List volumeSerialDescriptors) {
        this.volumeSerialDescriptors = volumeSerialDescriptors;
    }
}
