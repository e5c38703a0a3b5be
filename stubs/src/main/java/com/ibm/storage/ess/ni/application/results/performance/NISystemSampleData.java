/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.results.performance;

public interface NISystemSampleData {

    long getAccumulatedReadTime();
    long getAccumulatedWriteTime();
    long getAllocatedRealCapacity();
    int getAverageTemperature();
    long getBytesRead();
    long getBytesWritten();
    long getCacheFastWriteReadHits();
    long getCacheFastWriteReadRequests();
    long getCacheFastWriteRequests();
    long getNVSSpaceDelayingDFW();
    long getNonSequentialReadHits();
    long getNonSequentialReadRequests();
    long getNonSequentialWriteRequests();
    long getPortHostAccumulatedReadTime();
    long getPortHostAccumulatedWriteTime();
    long getPortHostBytesRead();
    long getPortHostBytesWritten();
    long getPortHostReadOperations();
    long getPortHostWriteOperations();
    long getPortPPRCAccumulatedReceiveTime();
    long getPortPPRCAccumulatedSendTime();
    long getPortPPRCBytesReceived();
    long getPortPPRCBytesSent();
    long getPortPPRCReceiveOperations();
    long getPortPPRCSendOperations();
    int getPortSampleInterval();
    int getPowerUsage();
    int getSampleInterval();
    long getSequentialReadHits();
    long getSequentialReadRequests();
    long getSequentialWriteRequests();
    long getTime();
    long getTotalRealCapacity();
}
