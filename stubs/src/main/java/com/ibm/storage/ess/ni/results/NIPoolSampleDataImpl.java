/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.performance.NIPoolSampleData;

/**
 * Data holder for {@link NIPoolSampleData}.
 */
public class NIPoolSampleDataImpl implements NIPoolSampleData {

    private long allocatedRealCapacity;
    private long bytesRead;
    private long bytesWritten;
    private long definedVolumeCapacity;
    private int overProvisionRatio;
    private int poolNumber;
    private long readOperations;
    private long readResponseTime;
    private int sampleInterval;
    private long time;
    private long totalRealCapacity;
    private long writeOperations;
    private long writeResponseTime;

    public long getAllocatedRealCapacity() { return allocatedRealCapacity; }
    public void setAllocatedRealCapacity(long allocatedRealCapacity) {
        this.allocatedRealCapacity = allocatedRealCapacity;
    }
    public long getBytesRead() { return bytesRead; }
    public void setBytesRead(long bytesRead) { this.bytesRead = bytesRead; }
    public long getBytesWritten() { return bytesWritten; }
    public void setBytesWritten(long bytesWritten) { this.bytesWritten = bytesWritten; }
    public long getDefinedVolumeCapacity() { return definedVolumeCapacity; }
    public void setDefinedVolumeCapacity(long definedVolumeCapacity) {
        this.definedVolumeCapacity = definedVolumeCapacity;
    }
    public int getOverProvisionRatio() { return overProvisionRatio; }
    public void setOverProvisionRatio(int overProvisionRatio) { this.overProvisionRatio = overProvisionRatio; }
    public int getPoolNumber() { return poolNumber; }
    public void setPoolNumber(int poolNumber) { this.poolNumber = poolNumber; }
    public long getReadOperations() { return readOperations; }
    public void setReadOperations(long readOperations) { this.readOperations = readOperations; }
    public long getReadResponseTime() { return readResponseTime; }
    public void setReadResponseTime(long readResponseTime) { this.readResponseTime = readResponseTime; }
    public int getSampleInterval() { return sampleInterval; }
    public void setSampleInterval(int sampleInterval) { this.sampleInterval = sampleInterval; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public long getTotalRealCapacity() { return totalRealCapacity; }
    public void setTotalRealCapacity(long totalRealCapacity) { this.totalRealCapacity = totalRealCapacity; }
    public long getWriteOperations() { return writeOperations; }
    public void setWriteOperations(long writeOperations) { this.writeOperations = writeOperations; }
    public long getWriteResponseTime() { return writeResponseTime; }
    public void setWriteResponseTime(long writeResponseTime) { this.writeResponseTime = writeResponseTime; }
}
