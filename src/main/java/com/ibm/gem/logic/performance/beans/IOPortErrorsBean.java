/*
 * Accumulates error counters for one I/O port across any number of PortSample readings. Each
 * updateErrorCountsFromSample call adds the sample's seventeen error counts to the matching
 * fields, with negative readings clamped to zero, while totalErrors stays untouched until
 * updateTotalErrors sums those seventeen fields. Callers therefore feed all samples first and then
 * call updateTotalErrors before reading getTotalErrors; any setter called afterwards leaves the
 * total stale until it is recomputed.
 */
package com.ibm.gem.logic.performance.beans;

import com.ibm.evo.json.JSONAble;
import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.resource.performance.PortSample;

public class IOPortErrorsBean extends JSONAble {

	private static final long serialVersionUID = 1L;
	/**
	 * Identifier of the port these counters belong to; set by the constructor and changeable
	 * through setIoPortID.
	 */
	@JSONSerializable
	private String ioPortID;
	/**
	 * Derived value: holds the counter sum only as of the last updateTotalErrors call, or whatever
	 * setTotalErrors stored.
	 */
	@JSONSerializable
	private int totalErrors;
	@JSONSerializable
	private int errorFrameCount;
	@JSONSerializable
	private int linkFailureCount;
	@JSONSerializable
	private int lossOfSyncCount;
	@JSONSerializable
	private int lossOfSignalCount;
	@JSONSerializable
	private int crcErrorCount;
	@JSONSerializable
	private int primSequenceErrorCount;
	@JSONSerializable
	private int invalidTransWordCount;
	@JSONSerializable
	private int linkResetTransmittedCount;
	@JSONSerializable
	private int linkResetReceivedCount;
	@JSONSerializable
	private int outOfOrderDataCount;
	@JSONSerializable
	private int outOfOrderACKCount;
	@JSONSerializable
	private int duplicateFrameCount;
	@JSONSerializable
	private int invalidRelativeOffSetCount;
	@JSONSerializable
	private int sequenceTimeoutCount;
	@JSONSerializable
	private int uncorrectableBadBlocksCount;
	@JSONSerializable
	private int correctableBadBlocksCount;
	@JSONSerializable
	private int transportModeWriteRetryCount;
	
	
	/**
	 * The only constructor, so a port ID is always supplied; every counter starts at zero by
	 * Java's int default.
	 */
	public IOPortErrorsBean(String ioPortID) {
		this.setIoPortID(ioPortID);
	}


	public String getIoPortID() {
		return ioPortID;
	}


	public void setIoPortID(String ioPortID) {
		this.ioPortID = ioPortID;
	}

	
	/**
	 * Each getter result is clamped by minimumZero and handled as a long, and the compound
	 * assignment casts the long sum back to int, so a running count beyond Integer.MAX_VALUE
	 * wraps. Example: errorFrameCount 3 with a sample illegal frame count of -1 stays 3; a later
	 * sample of 5 makes it 8. A null portSample throws on the first getter call, before any field
	 * changes.
	 */
	public void updateErrorCountsFromSample(PortSample portSample) {
		this.errorFrameCount			+= minimumZero( portSample.getFCIllegalFrameCount() );
		this.linkFailureCount			+= minimumZero( portSample.getFCLinkFailureErrorCount() );
		this.lossOfSyncCount			+= minimumZero( portSample.getFCLossSynErrorCount() );
		this.lossOfSignalCount			+= minimumZero( portSample.getFCLossSignalErrorCount() );
		this.crcErrorCount				+= minimumZero( portSample.getFCCRCErrorCount() );
		this.primSequenceErrorCount		+= minimumZero( portSample.getFCPrimSequenceErrorCount() );
		this.invalidTransWordCount		+= minimumZero( portSample.getFCInvalidTransWordCount() );
		this.linkResetTransmittedCount	+= minimumZero( portSample.getFCLRSentCount() );
		this.linkResetReceivedCount		+= minimumZero( portSample.getFCLRReceivedCount() );
		this.outOfOrderDataCount		+= minimumZero( portSample.getFCOutOfOrderDataCount() );
		this.outOfOrderACKCount			+= minimumZero( portSample.getFCOutOfOrderACKCount() );
		this.duplicateFrameCount		+= minimumZero( portSample.getFCDupFrameCount() );
		this.invalidRelativeOffSetCount	+= minimumZero( portSample.getFCInvalidRelativeOffCount() );
		this.sequenceTimeoutCount		+= minimumZero( portSample.getFCSequenceTimeoutCount() );
		this.uncorrectableBadBlocksCount+= minimumZero( portSample.getFCUncorrectBadBlocksNum() );
		this.correctableBadBlocksCount	+= minimumZero( portSample.getFCCorrectBadBlocksNum() );
		this.transportModeWriteRetryCount	+=minimumZero( portSample.getTransportModeCmdRetries() );

	}
	
	/**
	 * Turns negative readings into 0 so they never reduce a running count, e.g. -1 gives 0 and 7
	 * gives 7.
	 */
	private long minimumZero( long num ) {
		if ( num < 0 ) {
			return 0;
		}
		return num;
	}


	public int getTotalErrors() {
		return totalErrors;
	}


	/**
	 * Overwritten by the next updateTotalErrors call.
	 */
	public void setTotalErrors(int totalErrors) {
		this.totalErrors = totalErrors;
	}
	
	/**
	 * Plain int addition of the seventeen counters that replaces any earlier total rather than
	 * adding to it; e.g. crcErrorCount 2 and linkFailureCount 3 with all others zero gives 5. A
	 * sum beyond Integer.MAX_VALUE wraps.
	 */
	public void updateTotalErrors() {
		totalErrors =
				errorFrameCount +
				linkFailureCount +
				lossOfSyncCount +
				lossOfSignalCount +
				crcErrorCount +
				primSequenceErrorCount +
				invalidTransWordCount +
				linkResetTransmittedCount +
				linkResetReceivedCount +
				outOfOrderDataCount +
				outOfOrderACKCount +
				duplicateFrameCount +
				invalidRelativeOffSetCount +
				sequenceTimeoutCount +
				uncorrectableBadBlocksCount +
				correctableBadBlocksCount +
				transportModeWriteRetryCount;
		
	}


	/**
	 * Each counter getter returns the count accumulated over all samples so far, not the latest
	 * sample's value.
	 */
	public int getErrorFrameCount() {
		return errorFrameCount;
	}


	/**
	 * Each counter setter replaces the accumulated value outright instead of adding to it, and
	 * does not refresh totalErrors.
	 */
	public void setErrorFrameCount(int errorFrameCount) {
		this.errorFrameCount = errorFrameCount;
	}


	public int getLinkFailureCount() {
		return linkFailureCount;
	}


	public void setLinkFailureCount(int linkFailureCount) {
		this.linkFailureCount = linkFailureCount;
	}


	public int getLossOfSyncCount() {
		return lossOfSyncCount;
	}


	public void setLossOfSyncCount(int lossOfSyncCount) {
		this.lossOfSyncCount = lossOfSyncCount;
	}


	public int getLossOfSignalCount() {
		return lossOfSignalCount;
	}


	public void setLossOfSignalCount(int lossOfSignalCount) {
		this.lossOfSignalCount = lossOfSignalCount;
	}


	public int getCrcErrorCount() {
		return crcErrorCount;
	}


	public void setCrcErrorCount(int crcErrorCount) {
		this.crcErrorCount = crcErrorCount;
	}


	public int getPrimSequenceErrorCount() {
		return primSequenceErrorCount;
	}


	public void setPrimSequenceErrorCount(int primSequenceErrorCount) {
		this.primSequenceErrorCount = primSequenceErrorCount;
	}


	public int getInvalidTransWordCount() {
		return invalidTransWordCount;
	}


	public void setInvalidTransWordCount(int invalidTransWordCount) {
		this.invalidTransWordCount = invalidTransWordCount;
	}


	public int getLinkResetTransmittedCount() {
		return linkResetTransmittedCount;
	}


	public void setLinkResetTransmittedCount(int linkResetTransmittedCount) {
		this.linkResetTransmittedCount = linkResetTransmittedCount;
	}


	public int getLinkResetReceivedCount() {
		return linkResetReceivedCount;
	}


	public void setLinkResetReceivedCount(int linkResetReceivedCount) {
		this.linkResetReceivedCount = linkResetReceivedCount;
	}


	public int getOutOfOrderDataCount() {
		return outOfOrderDataCount;
	}


	public void setOutOfOrderDataCount(int outOfOrderDataCount) {
		this.outOfOrderDataCount = outOfOrderDataCount;
	}


	public int getOutOfOrderACKCount() {
		return outOfOrderACKCount;
	}


	public void setOutOfOrderACKCount(int outOfOrderACKCount) {
		this.outOfOrderACKCount = outOfOrderACKCount;
	}


	public int getDuplicateFrameCount() {
		return duplicateFrameCount;
	}


	public void setDuplicateFrameCount(int duplicateFrameCount) {
		this.duplicateFrameCount = duplicateFrameCount;
	}


	public int getInvalidRelativeOffSetCount() {
		return invalidRelativeOffSetCount;
	}


	public void setInvalidRelativeOffSetCount(int invalidRelativeOffSetCount) {
		this.invalidRelativeOffSetCount = invalidRelativeOffSetCount;
	}


	public int getSequenceTimeoutCount() {
		return sequenceTimeoutCount;
	}


	public void setSequenceTimeoutCount(int sequenceTimeoutCount) {
		this.sequenceTimeoutCount = sequenceTimeoutCount;
	}


	public int getUncorrectableBadBlocksCount() {
		return uncorrectableBadBlocksCount;
	}


	public void setUncorrectableBadBlocksCount(int uncorrectableBadBlocksCount) {
		this.uncorrectableBadBlocksCount = uncorrectableBadBlocksCount;
	}


	public int getCorrectableBadBlocksCount() {
		return correctableBadBlocksCount;
	}


	public void setCorrectableBadBlocksCount(int correctableBadBlocksCount) {
		this.correctableBadBlocksCount = correctableBadBlocksCount;
	}


	public int getTransportModeWriteRetryCount() {
		return transportModeWriteRetryCount;
	}


	/**
	 * Last of the seventeen summed counters; updateErrorCountsFromSample fills it from the
	 * sample's transport-mode command retries.
	 */
	public void setTransportModeWriteRetryCount(int transportModeWriteRetryCount) {
		this.transportModeWriteRetryCount = transportModeWriteRetryCount;
	}
	

}
