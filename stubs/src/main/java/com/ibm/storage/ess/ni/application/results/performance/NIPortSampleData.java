/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.results.performance;

public interface NIPortSampleData {

    long getFCCRCErrorCount();
    long getFCCorrectBadBlocksNum();
    long getFCDupFrameCount();
    long getFCIllegalFrameCount();
    long getFCInvalidRelativeOffCount();
    long getFCInvalidTransWordCount();
    long getFCLRReceivedCount();
    long getFCLRSentCount();
    long getFCLinkFailureErrorCount();
    long getFCLossSignalErrorCount();
    long getFCLossSynErrorCount();
    long getFCOutOfOrderACKCount();
    long getFCOutOfOrderDataCount();
    long getFCPrimSequenceErrorCount();
    long getFCSequenceTimeoutCount();
    long getFCUncorrectBadBlocksNum();
    long getHostAccumulatedReadTime();
    long getHostAccumulatedWriteTime();
    long getHostBytesRead();
    long getHostBytesWritten();
    long getHostReadOperations();
    long getHostWriteOperations();
    int getInterfaceIdentifier();
    long getPPRCAccumulatedReceiveTime();
    long getPPRCAccumulatedSendTime();
    long getPPRCBytesReceived();
    long getPPRCBytesSent();
    long getPPRCReceiveOperations();
    long getPPRCSendOperations();
    int getSampleInterval();
    long getTime();
    long getTransportModeCmdRetries();
}
