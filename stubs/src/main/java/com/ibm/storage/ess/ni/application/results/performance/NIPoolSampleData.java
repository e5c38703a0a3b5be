/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.results.performance;

public interface NIPoolSampleData {

    long getAllocatedRealCapacity();
    long getBytesRead();
    long getBytesWritten();
    long getDefinedVolumeCapacity();
    int getOverProvisionRatio();
    int getPoolNumber();
    long getReadOperations();
    long getReadResponseTime();
    int getSampleInterval();
    long getTime();
    long getTotalRealCapacity();
    long getWriteOperations();
    long getWriteResponseTime();
}
