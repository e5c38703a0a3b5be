/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NIVolumeSerialDescriptor;

/**
 * Data holder for {@link NIVolumeSerialDescriptor}.
 */
public class NIVolumeSerialDescriptorImpl implements NIVolumeSerialDescriptor {

    private String serial;
    private int volumeNumber;

    public String getSerial() { return serial; }
    public void setSerial(String serial) { this.serial = serial; }
    public int getVolumeNumber() { return volumeNumber; }
    public void setVolumeNumber(int volumeNumber) { this.volumeNumber = volumeNumber; }
}
