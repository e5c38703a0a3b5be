/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.performance.NIPortPerformanceResult;
import com.ibm.storage.ess.ni.identifiers.NIIOPortID;

import java.util.Calendar;

/**
 * Data holder for {@link NIPortPerformanceResult}.
 */
public class NIPortPerformanceResultImpl extends NIResultImpl implements NIPortPerformanceResult {

    private long eckdAccumulatedReadTime;
    private long eckdAccumulatedWriteTime;
    private long eckdBytesRead;
    private long eckdBytesWrite;
    private long eckdReadOperations;
    private long eckdWriteOperations;
    private NIIOPortID ioPort;
    private long pprcBytesReceived;
    private long pprcBytesSend;
    private long pprcReceivedOperations;
    private long pprcReceivedTimeAccumulted;
    private long pprcSendOperations;
    private long pprcSendTimeAccumulated;
    private long scsiBytesRead;
    private long scsiBytesWrite;
    private long scsiReadOperations;
    private long scsiReadTimeAccumlated;
    private long scsiWriteOperations;
    private long scsiWriteTimeAccumlated;
    private Calendar time;

    public NIPortPerformanceResultImpl(int code) { super(code); }

    public long getECKDAccumulatedReadTime() { return eckdAccumulatedReadTime; }
    public void setECKDAccumulatedReadTime(long eckdAccumulatedReadTime) {
        this.eckdAccumulatedReadTime = eckdAccumulatedReadTime;
    }
    public long getECKDAccumulatedWriteTime() { return eckdAccumulatedWriteTime; }
    public void setECKDAccumulatedWriteTime(long eckdAccumulatedWriteTime) {
        this.eckdAccumulatedWriteTime = eckdAccumulatedWriteTime;
    }
    public long getECKDBytesRead() { return eckdBytesRead; }
    public void setECKDBytesRead(long eckdBytesRead) { this.eckdBytesRead = eckdBytesRead; }
    public long getECKDBytesWrite() { return eckdBytesWrite; }
    public void setECKDBytesWrite(long eckdBytesWrite) { this.eckdBytesWrite = eckdBytesWrite; }
    public long getECKDReadOperations() { return eckdReadOperations; }
    public void setECKDReadOperations(long eckdReadOperations) { this.eckdReadOperations = eckdReadOperations; }
    public long getECKDWriteOperations() { return eckdWriteOperations; }
    public void setECKDWriteOperations(long eckdWriteOperations) { this.eckdWriteOperations = eckdWriteOperations; }
    public NIIOPortID getIOPort() { return ioPort; }
    public void setIOPort(NIIOPortID ioPort) { this.ioPort = ioPort; }
    public long getPPRCBytesReceived() { return pprcBytesReceived; }
    public long getPPRCBytesSend() { return pprcBytesSend; }
    public long getPPRCReceivedOperations() { return pprcReceivedOperations; }
    public long getPPRCReceivedTimeAccumulted() { return pprcReceivedTimeAccumulted; }
    public long getPPRCSendOperations() { return pprcSendOperations; }
    public long getPPRCSendTimeAccumulated() { return pprcSendTimeAccumulated; }
    public long getSCSIBytesRead() { return scsiBytesRead; }
    public void setSCSIBytesRead(long scsiBytesRead) { this.scsiBytesRead = scsiBytesRead; }
    public long getSCSIBytesWrite() { return scsiBytesWrite; }
    public void setSCSIBytesWrite(long scsiBytesWrite) { this.scsiBytesWrite = scsiBytesWrite; }
    public long getSCSIReadOperations() { return scsiReadOperations; }
    public void setSCSIReadOperations(long scsiReadOperations) { this.scsiReadOperations = scsiReadOperations; }
    public long getSCSIReadTimeAccumlated() { return scsiReadTimeAccumlated; }
    public void setSCSIReadTimeAccumlated(long scsiReadTimeAccumlated) {
        this.scsiReadTimeAccumlated = scsiReadTimeAccumlated;
    }
    public long getSCSIWriteOperations() { return scsiWriteOperations; }
    public void setSCSIWriteOperations(long scsiWriteOperations) { this.scsiWriteOperations = scsiWriteOperations; }
    public long getSCSIWriteTimeAccumlated() { return scsiWriteTimeAccumlated; }
    public void setSCSIWriteTimeAccumlated(long scsiWriteTimeAccumlated) {
        this.scsiWriteTimeAccumlated = scsiWriteTimeAccumlated;
    }
    public Calendar getTime() { return time; }
    public void setTime(Calendar time) { this.time = time; }
}
