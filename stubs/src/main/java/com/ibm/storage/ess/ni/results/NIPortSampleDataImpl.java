/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.performance.NIPortSampleData;

/**
 * Data holder for {@link NIPortSampleData}.
 */
public class NIPortSampleDataImpl implements NIPortSampleData {

    private long fccrcErrorCount;
    private long fcCorrectBadBlocksNum;
    private long fcDupFrameCount;
    private long fcIllegalFrameCount;
    private long fcInvalidRelativeOffCount;
    private long fcInvalidTransWordCount;
    private long fclrReceivedCount;
    private long fclrSentCount;
    private long fcLinkFailureErrorCount;
    private long fcLossSignalErrorCount;
    private long fcLossSynErrorCount;
    private long fcOutOfOrderACKCount;
    private long fcOutOfOrderDataCount;
    private long fcPrimSequenceErrorCount;
    private long fcSequenceTimeoutCount;
    private long fcUncorrectBadBlocksNum;
    private long hostAccumulatedReadTime;
    private long hostAccumulatedWriteTime;
    private long hostBytesRead;
    private long hostBytesWritten;
    private long hostReadOperations;
    private long hostWriteOperations;
    private int interfaceIdentifier;
    private long pprcAccumulatedReceiveTime;
    private long pprcAccumulatedSendTime;
    private long pprcBytesReceived;
    private long pprcBytesSent;
    private long pprcReceiveOperations;
    private long pprcSendOperations;
    private int sampleInterval;
    private long time;
    private long transportModeCmdRetries;

    public long getFCCRCErrorCount() { return fccrcErrorCount; }
    public void setFCCRCErrorCount(long fccrcErrorCount) { this.fccrcErrorCount = fccrcErrorCount; }
    public long getFCCorrectBadBlocksNum() { return fcCorrectBadBlocksNum; }
    public void setFCCorrectBadBlocksNum(long fcCorrectBadBlocksNum) {
        this.fcCorrectBadBlocksNum = fcCorrectBadBlocksNum;
    }
    public long getFCDupFrameCount() { return fcDupFrameCount; }
    public void setFCDupFrameCount(long fcDupFrameCount) { this.fcDupFrameCount = fcDupFrameCount; }
    public long getFCIllegalFrameCount() { return fcIllegalFrameCount; }
    public void setFCIllegalFrameCount(long fcIllegalFrameCount) { this.fcIllegalFrameCount = fcIllegalFrameCount; }
    public long getFCInvalidRelativeOffCount() { return fcInvalidRelativeOffCount; }
    public void setFCInvalidRelativeOffCount(long fcInvalidRelativeOffCount) {
        this.fcInvalidRelativeOffCount = fcInvalidRelativeOffCount;
    }
    public long getFCInvalidTransWordCount() { return fcInvalidTransWordCount; }
    public void setFCInvalidTransWordCount(long fcInvalidTransWordCount) {
        this.fcInvalidTransWordCount = fcInvalidTransWordCount;
    }
    public long getFCLRReceivedCount() { return fclrReceivedCount; }
    public void setFCLRReceivedCount(long fclrReceivedCount) { this.fclrReceivedCount = fclrReceivedCount; }
    public long getFCLRSentCount() { return fclrSentCount; }
    public void setFCLRSentCount(long fclrSentCount) { this.fclrSentCount = fclrSentCount; }
    public long getFCLinkFailureErrorCount() { return fcLinkFailureErrorCount; }
    public void setFCLinkFailureErrorCount(long fcLinkFailureErrorCount) {
        this.fcLinkFailureErrorCount = fcLinkFailureErrorCount;
    }
    public long getFCLossSignalErrorCount() { return fcLossSignalErrorCount; }
    public void setFCLossSignalErrorCount(long fcLossSignalErrorCount) {
        this.fcLossSignalErrorCount = fcLossSignalErrorCount;
    }
    public long getFCLossSynErrorCount() { return fcLossSynErrorCount; }
    public void setFCLossSynErrorCount(long fcLossSynErrorCount) { this.fcLossSynErrorCount = fcLossSynErrorCount; }
    public long getFCOutOfOrderACKCount() { return fcOutOfOrderACKCount; }
    public void setFCOutOfOrderACKCount(long fcOutOfOrderACKCount) { this.fcOutOfOrderACKCount = fcOutOfOrderACKCount; }
    public long getFCOutOfOrderDataCount() { return fcOutOfOrderDataCount; }
    public void setFCOutOfOrderDataCount(long fcOutOfOrderDataCount) {
        this.fcOutOfOrderDataCount = fcOutOfOrderDataCount;
    }
    public long getFCPrimSequenceErrorCount() { return fcPrimSequenceErrorCount; }
    public void setFCPrimSequenceErrorCount(long fcPrimSequenceErrorCount) {
        this.fcPrimSequenceErrorCount = fcPrimSequenceErrorCount;
    }
    public long getFCSequenceTimeoutCount() { return fcSequenceTimeoutCount; }
    public void setFCSequenceTimeoutCount(long fcSequenceTimeoutCount) {
        this.fcSequenceTimeoutCount = fcSequenceTimeoutCount;
    }
    public long getFCUncorrectBadBlocksNum() { return fcUncorrectBadBlocksNum; }
    public void setFCUncorrectBadBlocksNum(long fcUncorrectBadBlocksNum) {
        this.fcUncorrectBadBlocksNum = fcUncorrectBadBlocksNum;
    }
    public long getHostAccumulatedReadTime() { return hostAccumulatedReadTime; }
    public void setHostAccumulatedReadTime(long hostAccumulatedReadTime) {
        this.hostAccumulatedReadTime = hostAccumulatedReadTime;
    }
    public long getHostAccumulatedWriteTime() { return hostAccumulatedWriteTime; }
    public void setHostAccumulatedWriteTime(long hostAccumulatedWriteTime) {
        this.hostAccumulatedWriteTime = hostAccumulatedWriteTime;
    }
    public long getHostBytesRead() { return hostBytesRead; }
    public void setHostBytesRead(long hostBytesRead) { this.hostBytesRead = hostBytesRead; }
    public long getHostBytesWritten() { return hostBytesWritten; }
    public void setHostBytesWritten(long hostBytesWritten) { this.hostBytesWritten = hostBytesWritten; }
    public long getHostReadOperations() { return hostReadOperations; }
    public void setHostReadOperations(long hostReadOperations) { this.hostReadOperations = hostReadOperations; }
    public long getHostWriteOperations() { return hostWriteOperations; }
    public void setHostWriteOperations(long hostWriteOperations) { this.hostWriteOperations = hostWriteOperations; }
    public int getInterfaceIdentifier() { return interfaceIdentifier; }
    public void setInterfaceIdentifier(int interfaceIdentifier) { this.interfaceIdentifier = interfaceIdentifier; }
    public long getPPRCAccumulatedReceiveTime() { return pprcAccumulatedReceiveTime; }
    public long getPPRCAccumulatedSendTime() { return pprcAccumulatedSendTime; }
    public long getPPRCBytesReceived() { return pprcBytesReceived; }
    public long getPPRCBytesSent() { return pprcBytesSent; }
    public long getPPRCReceiveOperations() { return pprcReceiveOperations; }
    public long getPPRCSendOperations() { return pprcSendOperations; }
    public int getSampleInterval() { return sampleInterval; }
    public void setSampleInterval(int sampleInterval) { this.sampleInterval = sampleInterval; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public long getTransportModeCmdRetries() { return transportModeCmdRetries; }
}
