/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.results.performance;

import com.ibm.storage.ess.ni.application.results.NIResult;
import com.ibm.storage.ess.ni.identifiers.NIIOPortID;

import java.util.Calendar;

public interface NIPortPerformanceResult extends NIResult {

    long getECKDAccumulatedReadTime();
    long getECKDAccumulatedWriteTime();
    long getECKDBytesRead();
    long getECKDBytesWrite();
    long getECKDReadOperations();
    long getECKDWriteOperations();
    NIIOPortID getIOPort();
    long getPPRCBytesReceived();
    long getPPRCBytesSend();
    long getPPRCReceivedOperations();
    long getPPRCReceivedTimeAccumulted();
    long getPPRCSendOperations();
    long getPPRCSendTimeAccumulated();
    long getSCSIBytesRead();
    long getSCSIBytesWrite();
    long getSCSIReadOperations();
    long getSCSIReadTimeAccumlated();
    long getSCSIWriteOperations();
    long getSCSIWriteTimeAccumlated();
    Calendar getTime();
}
