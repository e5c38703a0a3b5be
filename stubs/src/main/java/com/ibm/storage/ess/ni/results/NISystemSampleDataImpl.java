/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.performance.NISystemSampleData;

/**
 * Data holder for {@link NISystemSampleData}.
 */
public class NISystemSampleDataImpl implements NISystemSampleData {

    private long accumulatedReadTime;
    private long accumulatedWriteTime;
    private long allocatedRealCapacity;
    private int averageTemperature;
    private long bytesRead;
    private long bytesWritten;
    private long cacheFastWriteReadHits;
    private long cacheFastWriteReadRequests;
    private long cacheFastWriteRequests;
    private long nvsSpaceDelayingDFW;
    private long nonSequentialReadHits;
    private long nonSequentialReadRequests;
    private long nonSequentialWriteRequests;
    private long portHostAccumulatedReadTime;
    private long portHostAccumulatedWriteTime;
    private long portHostBytesRead;
    private long portHostBytesWritten;
    private long portHostReadOperations;
    private long portHostWriteOperations;
    private long portPPRCAccumulatedReceiveTime;
    private long portPPRCAccumulatedSendTime;
    private long portPPRCBytesReceived;
    private long portPPRCBytesSent;
    private long portPPRCReceiveOperations;
    private long portPPRCSendOperations;
    private int portSampleInterval;
    private int powerUsage;
    private int sampleInterval;
    private long sequentialReadHits;
    private long sequentialReadRequests;
    private long sequentialWriteRequests;
    private long time;
    private long totalRealCapacity;

    public long getAccumulatedReadTime() { return accumulatedReadTime; }
    public void setAccumulatedReadTime(long accumulatedReadTime) { this.accumulatedReadTime = accumulatedReadTime; }
    public long getAccumulatedWriteTime() { return accumulatedWriteTime; }
    public void setAccumulatedWriteTime(long accumulatedWriteTime) { this.accumulatedWriteTime = accumulatedWriteTime; }
    public long getAllocatedRealCapacity() { return allocatedRealCapacity; }
    public void setAllocatedRealCapacity(long allocatedRealCapacity) {
        this.allocatedRealCapacity = allocatedRealCapacity;
    }
    public int getAverageTemperature() { return averageTemperature; }
    public void setAverageTemperature(int averageTemperature) { this.averageTemperature = averageTemperature; }
    public long getBytesRead() { return bytesRead; }
    public void setBytesRead(long bytesRead) { this.bytesRead = bytesRead; }
    public long getBytesWritten() { return bytesWritten; }
    public void setBytesWritten(long bytesWritten) { this.bytesWritten = bytesWritten; }
    public long getCacheFastWriteReadHits() { return cacheFastWriteReadHits; }
    public void setCacheFastWriteReadHits(long cacheFastWriteReadHits) {
        this.cacheFastWriteReadHits = cacheFastWriteReadHits;
    }
    public long getCacheFastWriteReadRequests() { return cacheFastWriteReadRequests; }
    public void setCacheFastWriteReadRequests(long cacheFastWriteReadRequests) {
        this.cacheFastWriteReadRequests = cacheFastWriteReadRequests;
    }
    public long getCacheFastWriteRequests() { return cacheFastWriteRequests; }
    public void setCacheFastWriteRequests(long cacheFastWriteRequests) {
        this.cacheFastWriteRequests = cacheFastWriteRequests;
    }
    public long getNVSSpaceDelayingDFW() { return nvsSpaceDelayingDFW; }
    public void setNVSSpaceDelayingDFW(long nvsSpaceDelayingDFW) { this.nvsSpaceDelayingDFW = nvsSpaceDelayingDFW; }
    public long getNonSequentialReadHits() { return nonSequentialReadHits; }
    public void setNonSequentialReadHits(long nonSequentialReadHits) {
        this.nonSequentialReadHits = nonSequentialReadHits;
    }
    public long getNonSequentialReadRequests() { return nonSequentialReadRequests; }
    public void setNonSequentialReadRequests(long nonSequentialReadRequests) {
        this.nonSequentialReadRequests = nonSequentialReadRequests;
    }
    public long getNonSequentialWriteRequests() { return nonSequentialWriteRequests; }
    public void setNonSequentialWriteRequests(long nonSequentialWriteRequests) {
        this.nonSequentialWriteRequests = nonSequentialWriteRequests;
    }
    public long getPortHostAccumulatedReadTime() { return portHostAccumulatedReadTime; }
    public void setPortHostAccumulatedReadTime(long portHostAccumulatedReadTime) {
        this.portHostAccumulatedReadTime = portHostAccumulatedReadTime;
    }
    public long getPortHostAccumulatedWriteTime() { return portHostAccumulatedWriteTime; }
    public void setPortHostAccumulatedWriteTime(long portHostAccumulatedWriteTime) {
        this.portHostAccumulatedWriteTime = portHostAccumulatedWriteTime;
    }
    public long getPortHostBytesRead() { return portHostBytesRead; }
    public void setPortHostBytesRead(long portHostBytesRead) { this.portHostBytesRead = portHostBytesRead; }
    public long getPortHostBytesWritten() { return portHostBytesWritten; }
    public void setPortHostBytesWritten(long portHostBytesWritten) { this.portHostBytesWritten = portHostBytesWritten; }
    public long getPortHostReadOperations() { return portHostReadOperations; }
    public void setPortHostReadOperations(long portHostReadOperations) {
        this.portHostReadOperations = portHostReadOperations;
    }
    public long getPortHostWriteOperations() { return portHostWriteOperations; }
    public void setPortHostWriteOperations(long portHostWriteOperations) {
        this.portHostWriteOperations = portHostWriteOperations;
    }
    public long getPortPPRCAccumulatedReceiveTime() { return portPPRCAccumulatedReceiveTime; }
    public long getPortPPRCAccumulatedSendTime() { return portPPRCAccumulatedSendTime; }
    public long getPortPPRCBytesReceived() { return portPPRCBytesReceived; }
    public long getPortPPRCBytesSent() { return portPPRCBytesSent; }
    public long getPortPPRCReceiveOperations() { return portPPRCReceiveOperations; }
    public long getPortPPRCSendOperations() { return portPPRCSendOperations; }
    public int getPortSampleInterval() { return portSampleInterval; }
    public void setPortSampleInterval(int portSampleInterval) { this.portSampleInterval = portSampleInterval; }
    public int getPowerUsage() { return powerUsage; }
    public void setPowerUsage(int powerUsage) { this.powerUsage = powerUsage; }
    public int getSampleInterval() { return sampleInterval; }
    public void setSampleInterval(int sampleInterval) { this.sampleInterval = sampleInterval; }
    public long getSequentialReadHits() { return sequentialReadHits; }
    public void setSequentialReadHits(long sequentialReadHits) { this.sequentialReadHits = sequentialReadHits; }
    public long getSequentialReadRequests() { return sequentialReadRequests; }
    public void setSequentialReadRequests(long sequentialReadRequests) {
        this.sequentialReadRequests = sequentialReadRequests;
    }
    public long getSequentialWriteRequests() { return sequentialWriteRequests; }
    public void setSequentialWriteRequests(long sequentialWriteRequests) {
        this.sequentialWriteRequests = sequentialWriteRequests;
    }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public long getTotalRealCapacity() { return totalRealCapacity; }
    public void setTotalRealCapacity(long totalRealCapacity) { this.totalRealCapacity = totalRealCapacity; }
}
