/*
 * Holds one port performance sample: host I/O counters, PPRC counters and fibre channel error
 * counts, each received as a long and stored as an int through toInt from the superclass. A sample
 * is built either from explicit values or from an NIPortSampleData; the second path also logs a
 * debug line when checkLimits flags any of that object's values. Getters widen the stored ints
 * back to long. Combined getters and getMetricValue add host and PPRC figures: read means host
 * reads plus PPRC sends, and write means host writes plus PPRC receives. getMetricValue passes
 * those sums, with the sample interval, to calculation helpers from Sample, and two string forms
 * render every field.
 */
package com.ibm.gem.cache.resource.performance;

import com.ibm.gem.cache.resource.hardware.IOPort;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.results.performance.NIPortSampleData;

import java.io.Serializable;
import java.text.SimpleDateFormat;

/**
 * The static logger and serialVersionUID belong to the class and are not written with an instance,
 * so the serialized state is the int fields declared here plus whatever Sample contributes.
 */
public class PortSample extends Sample implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final GemLogger log = GemLogUtilities.getGemLogger();
	/**
	 * Kept as the given int with no toInt step. Its only uses are the getter and
	 * IOPort.getInterfaceIDText in both string forms.
	 */
	private int interfaceId;
	
	/**
	 * The six host counters arrive as long and are narrowed by toInt in the constructor. Whatever
	 * toInt yields for a value outside int range is what the long getters later return, since
	 * widening back cannot restore lost bits.
	 */
	private int hostBytesRead;
	private int hostBytesWritten;
	private int hostAccumulatedReadTime;
	private int hostAccumulatedWriteTime;
	private int hostReadOperations;
	private int hostWriteOperations;
	
	// data for PPRC
	private int pprcBytesSent;
	/**
	 * Paired with pprcBytesSent. The combined getters and getMetricValue treat received PPRC
	 * traffic as the write side and sent PPRC traffic as the read side.
	 */
	private int pprcBytesReceived;
	private int pprcAccumulatedSendTime;
	private int pprcAccumulatedReceiveTime;
	private int pprcSendOperations;
	private int pprcReceiveOperations;
	
	// fibre channel error counts
	private int FCLinkFailureErrorCount;
	/**
	 * None of the fibre channel counts below, nor TransportModeCmdRetries, take part in
	 * isSampleValid or any metric in getMetricValue. They are only stored, exposed by getters and
	 * printed.
	 */
	private int FCLossSynErrorCount;
	private int FCLossSignalErrorCount;
	private int FCPrimSequenceErrorCount;
	private int FCInvalidTransWordCount;   
	private int FCCRCErrorCount;    
	private int FCLRSentCount;        
	private int FCLRReceivedCount;   
	
	private int FCIllegalFrameCount;   
	private int FCOutOfOrderDataCount;  
	private int FCOutOfOrderACKCount; 
	private int FCDupFrameCount;     
	private int FCInvalidRelativeOffCount;
	private int FCSequenceTimeoutCount;
	private int FCUncorrectBadBlocksNum;
	private int FCCorrectBadBlocksNum;
	private int TransportModeCmdRetries;
    
	/**
	 * Every counter parameter is a long, so two swapped arguments still compile and silently land
	 * in the wrong field; callers must follow this exact order, which the NIPortSampleData
	 * constructor mirrors. time and interval go to Sample, and each counter is narrowed by toInt
	 * in declaration order.
	 */
	public PortSample(int interfaceId, 
					  long time,
				      int interval,
					  long hostBytesRead,
					  long hostBytesWritten,
					  long hostAccumulatedReadTime,
					  long hostAccumulatedWriteTime,
					  long hostReadOperations,
					  long hostWriteOperations,
					  long pprcBytesSent,
					  long pprcBytesReceived,
					  long pprcAccumulatedSendTime,
					  long pprcAccumulatedReceiveTime,
					  long pprcSendOperations,
					  long pprcReceiveOperations,
				      long FCLinkFailureErrorCount,
				      long FCLossSynErrorCount,
				      long FCLossSignalErrorCount,
				      long FCPrimSequenceErrorCount, 
				      long FCInvalidTransWordCount,
				      long FCCRCErrorCount,
				      long FCLRSentCount,
				      long FCLRReceivedCount,
				      long FCIllegalFrameCount,
				      long FCOutOfOrderDataCount,
				      long FCOutOfOrderACKCount,
				      long FCDupFrameCount,
				      long FCInvalidRelativeOffCount,
				      long FCSequenceTimeoutCount,
				      long FCUncorrectBadBlocksNum,
				      long FCCorrectBadBlocksNum,
				      long TransportModeCmdRetries) {
		// Java requires the superclass call first, so time and interval are set in Sample before
		// any counter is stored.
		super(time, interval);
		this.interfaceId = interfaceId;
		this.hostBytesRead = toInt(hostBytesRead);
		this.hostBytesWritten = toInt(hostBytesWritten);
		this.hostAccumulatedReadTime = toInt(hostAccumulatedReadTime);
		this.hostAccumulatedWriteTime = toInt(hostAccumulatedWriteTime);
		this.hostReadOperations = toInt(hostReadOperations);
		this.hostWriteOperations = toInt(hostWriteOperations);
		this.pprcBytesSent = toInt(pprcBytesSent);
		this.pprcBytesReceived = toInt(pprcBytesReceived);
		this.pprcAccumulatedSendTime = toInt(pprcAccumulatedSendTime);
		this.pprcAccumulatedReceiveTime = toInt(pprcAccumulatedReceiveTime);
		this.pprcSendOperations = toInt(pprcSendOperations);
		this.pprcReceiveOperations = toInt(pprcReceiveOperations);
		this.FCLinkFailureErrorCount = toInt(FCLinkFailureErrorCount);
		this.FCLossSynErrorCount = toInt(FCLossSynErrorCount);
		this.FCLossSignalErrorCount = toInt(FCLossSignalErrorCount);
		this.FCPrimSequenceErrorCount = toInt(FCPrimSequenceErrorCount);
		this.FCInvalidTransWordCount = toInt(FCInvalidTransWordCount);
		this.FCCRCErrorCount = toInt(FCCRCErrorCount);
		this.FCLRSentCount = toInt(FCLRSentCount);
		this.FCLRReceivedCount = toInt(FCLRReceivedCount);
		this.FCIllegalFrameCount = toInt(FCIllegalFrameCount);
		this.FCOutOfOrderDataCount = toInt(FCOutOfOrderDataCount);
		this.FCOutOfOrderACKCount = toInt(FCOutOfOrderACKCount);
		this.FCDupFrameCount = toInt(FCDupFrameCount);
		this.FCInvalidRelativeOffCount = toInt(FCInvalidRelativeOffCount);
		this.FCSequenceTimeoutCount = toInt(FCSequenceTimeoutCount);
		this.FCUncorrectBadBlocksNum = toInt(FCUncorrectBadBlocksNum);
		this.FCCorrectBadBlocksNum = toInt(FCCorrectBadBlocksNum);
		this.TransportModeCmdRetries = toInt(TransportModeCmdRetries);
	}
	
	/**
	 * Maps each NIPortSampleData getter, in parameter order, onto the long-argument constructor.
	 * Java requires this(...) to be the first statement, so the limit check can only run after the
	 * fields are already narrowed, and it reads every getter a second time.
	 */
	public PortSample(NIPortSampleData niSample) {
		this(
			 niSample.getInterfaceIdentifier(),
			 niSample.getTime(), 
			 niSample.getSampleInterval(),
			 niSample.getHostBytesRead(),
			 niSample.getHostBytesWritten(),
			 niSample.getHostAccumulatedReadTime(),
			 niSample.getHostAccumulatedWriteTime(),
			 niSample.getHostReadOperations(),
			 niSample.getHostWriteOperations(),
			 niSample.getPPRCBytesSent(),
			 niSample.getPPRCBytesReceived(),
			 niSample.getPPRCAccumulatedSendTime(),
			 niSample.getPPRCAccumulatedReceiveTime(),
			 niSample.getPPRCSendOperations(),
			 niSample.getPPRCReceiveOperations(),
			 niSample.getFCLinkFailureErrorCount(),
			 niSample.getFCLossSynErrorCount(),
			 niSample.getFCLossSignalErrorCount(),
			 niSample.getFCPrimSequenceErrorCount(),
			 niSample.getFCInvalidTransWordCount(),
			 niSample.getFCCRCErrorCount(),
			 niSample.getFCLRSentCount(),
			 niSample.getFCLRReceivedCount(),
			 niSample.getFCIllegalFrameCount(),
			 niSample.getFCOutOfOrderDataCount(),
			 niSample.getFCOutOfOrderACKCount(),
			 niSample.getFCDupFrameCount(),
			 niSample.getFCInvalidRelativeOffCount(),
			 niSample.getFCSequenceTimeoutCount(),
			 niSample.getFCUncorrectBadBlocksNum(),
			 niSample.getFCCorrectBadBlocksNum(),
			 niSample.getTransportModeCmdRetries());
		// The || chain stops at the first value checkLimits flags, so at most one debug line is
		// logged per sample however many values are flagged. The message includes
		// niSample.toString() so every raw value shows. The constructor finishes either way and
		// keeps whatever toInt produced.
		if (checkLimits(niSample.getHostBytesRead()) || 
			checkLimits(niSample.getHostBytesWritten()) ||
			checkLimits(niSample.getHostAccumulatedReadTime()) ||
			checkLimits(niSample.getHostAccumulatedWriteTime()) ||
			checkLimits(niSample.getHostReadOperations()) ||
			checkLimits(niSample.getHostWriteOperations()) ||
			checkLimits(niSample.getPPRCBytesSent()) ||
			checkLimits(niSample.getPPRCBytesReceived()) ||
			checkLimits(niSample.getPPRCAccumulatedSendTime()) ||
			checkLimits(niSample.getPPRCAccumulatedReceiveTime()) ||
			checkLimits(niSample.getPPRCSendOperations()) ||
			checkLimits(niSample.getPPRCReceiveOperations()) ||
			checkLimits(niSample.getFCLinkFailureErrorCount()) ||
			checkLimits(niSample.getFCLossSynErrorCount()) ||
			checkLimits(niSample.getFCLossSignalErrorCount()) ||
			checkLimits(niSample.getFCPrimSequenceErrorCount()) ||
			checkLimits(niSample.getFCInvalidTransWordCount()) ||
			checkLimits(niSample.getFCCRCErrorCount()) ||
			checkLimits(niSample.getFCLRSentCount()) ||
			checkLimits(niSample.getFCLRReceivedCount()) ||
			checkLimits(niSample.getFCIllegalFrameCount()) ||
			checkLimits(niSample.getFCOutOfOrderDataCount()) ||
			checkLimits(niSample.getFCOutOfOrderACKCount()) ||
			checkLimits(niSample.getFCDupFrameCount()) ||
			checkLimits(niSample.getFCInvalidRelativeOffCount()) ||
			checkLimits(niSample.getFCSequenceTimeoutCount()) || 
			checkLimits(niSample.getFCUncorrectBadBlocksNum()) ||
			checkLimits(niSample.getFCCorrectBadBlocksNum()) ||
			checkLimits(niSample.getTransportModeCmdRetries()) ){
			log.logDebug("Value greater than integer maximum found in NIPortSampleData: " + niSample.toString());
		}
	}
	
	public int getInterfaceId() {
		return interfaceId;
	}
	
	/**
	 * Widens the stored int to long. The same holds for every counter getter in this class, which
	 * is why sums of getter results elsewhere are done in long arithmetic.
	 */
	public long getHostBytesRead() {
		return hostBytesRead;
	}
	
	public long getHostBytesWritten() {
		return hostBytesWritten;
	}

	public long getHostAccumulatedReadTime() {
		return hostAccumulatedReadTime;
	}
	
	public long getHostAccumulatedWriteTime() {
		return hostAccumulatedWriteTime;
	}	
	
	public long getHostReadOperations() {
		return hostReadOperations;
	}
	
	public long getHostWriteOperations() {
		return hostWriteOperations;
	}
	
	public long getPPRCBytesSent() {
		return pprcBytesSent;
	}
	
	public long getPPRCBytesReceived() {
		return pprcBytesReceived;
	}
	
	public long getPPRCAccumulatedSendTime() {
		return pprcAccumulatedSendTime;
	}
	
	public long getPPRCAccumulatedReceiveTime() {
		return pprcAccumulatedReceiveTime;
	}
	
	public long getPPRCSendOperations() {
		return pprcSendOperations;
	}

	public long getPPRCReceiveOperations() {
		return pprcReceiveOperations;
	}
	
	/**
	 * In this and the following combined getters, read pairs host reads with PPRC sends, and write
	 * pairs host writes with PPRC receives. The fields are ints, so each sum casts its first
	 * operand to long and is evaluated in long.
	 */
	public long getCombinedBytesRead() {
		// Example: with hostBytesRead = 2,000,000,000 and pprcBytesSent = 500,000,000, the cast
		// yields 2,500,000,000. Plain int addition would wrap past 2,147,483,647 to a negative
		// number before any widening took place.
		return (long) hostBytesRead + pprcBytesSent;
	}
	
	public long getCombinedBytesWritten() {
		return (long) hostBytesWritten + pprcBytesReceived;
	}
	
	public long getCombinedTotalBytes() {
		// Sums all four byte fields, so it equals getCombinedBytesRead plus
		// getCombinedBytesWritten.
		return (long) hostBytesRead + hostBytesWritten + pprcBytesSent + pprcBytesReceived;
	}

	public long getCombinedAccumulatedReadTime() {
		return (long) hostAccumulatedReadTime + pprcAccumulatedSendTime;
	}
	
	public long getCombinedAccumulatedWriteTime() {
		return (long) hostAccumulatedWriteTime + pprcAccumulatedReceiveTime;
	}	
	
	public long getCombinedAccumulatedTotalTime() {
		// Adds read-side time (host read plus PPRC send) and write-side time (host write plus PPRC
		// receive). Only the first operand needs the cast, because each later addition is already
		// in long.
		return (long) hostAccumulatedReadTime + pprcAccumulatedSendTime + 
			   hostAccumulatedWriteTime + pprcAccumulatedReceiveTime;
	}	

	public long getCombinedReadOperations() {
		return (long) hostReadOperations + pprcSendOperations;
	}
	
	public long getCombinedWriteOperations() {
		return (long) hostWriteOperations + pprcReceiveOperations;
	}

	public long getCombinedTotalOperations() {
		// Totals all four operation counters in long, matching getCombinedReadOperations plus
		// getCombinedWriteOperations.
		return (long) hostReadOperations + pprcSendOperations + hostWriteOperations + pprcReceiveOperations;
	}
	
	/**
	 * Each fibre channel getter widens its int field to long, with no combining or checks.
	 */
	public long getFCLinkFailureErrorCount() {
		return FCLinkFailureErrorCount;
	}
	      
	public long getFCLossSynErrorCount() {
		return FCLossSynErrorCount;
	}
	
	public long getFCLossSignalErrorCount() {
		return FCLossSignalErrorCount;	
	}	                             
	                                               
	public long getFCPrimSequenceErrorCount() {
		return FCPrimSequenceErrorCount;
	}	                               
	                                               
	public long getFCInvalidTransWordCount() {
		return FCInvalidTransWordCount;
	}	                                                      
	                              
	public long getFCCRCErrorCount() {
		return FCCRCErrorCount;
	}	                                                      
	                               
	public long getFCLRSentCount() {
		return FCLRSentCount;
	}	                                                      
	                           
	public long getFCLRReceivedCount() {
		return FCLRReceivedCount;
	}	                                                      
	                          
	public long getFCIllegalFrameCount() {
		return FCIllegalFrameCount;
	}	
	   
	public long getFCOutOfOrderDataCount() {
		return FCOutOfOrderDataCount;
	}	
	
	public long getFCOutOfOrderACKCount() {
		return FCOutOfOrderACKCount;
	}	  
	                            

	public long getFCDupFrameCount() {
		return FCDupFrameCount;
	}	
	
	public long getFCInvalidRelativeOffCount() {
		return FCInvalidRelativeOffCount;
	}

	public long getFCSequenceTimeoutCount() {
		return FCSequenceTimeoutCount;
	}	                             
	
	public long getFCUncorrectBadBlocksNum() {
		return FCUncorrectBadBlocksNum;
	}	
	
	public long getFCCorrectBadBlocksNum() {
		return FCCorrectBadBlocksNum;
	}	                         

	public long getTransportModeCmdRetries() {
		return TransportModeCmdRetries;
	}
	
	
	@Override
	public double getMetricValue(MetricType metricType) {
		// Stays 0 for any metric type with no case here, because the default branch adds nothing.
		double metricValue = 0;
		switch (metricType) {
			case iops_combined_read: 
				// The operation-rate cases pass an operation count and the sample interval. Read,
				// write and total differ only in which host and PPRC operation counters are
				// summed.
				metricValue += calculateKIOPS(getHostReadOperations() + getPPRCSendOperations(),
					  		 	  			  getSampleInterval());								  
				break;
			case iops_combined_write: 
				metricValue += calculateKIOPS(getHostWriteOperations() + getPPRCReceiveOperations(),
		  		  			  				  getSampleInterval());	
				break;
			case iops_combined_total: 
				metricValue += calculateKIOPS(getHostReadOperations() + getPPRCSendOperations() +
										      getHostWriteOperations() + getPPRCReceiveOperations(),
		  		  			  				  getSampleInterval());	
				break;
			case response_time_read: 
				// calculateResponseTime takes the operation count first and the accumulated time
				// second. The transfer size cases below take bytes first and operations second, so
				// argument roles differ between helpers and must not be swapped.
				metricValue += calculateResponseTime(getHostReadOperations() + getPPRCSendOperations(),
								 					 getHostAccumulatedReadTime() + getPPRCAccumulatedSendTime());	
				break;
			case response_time_write: 
				metricValue += calculateResponseTime(getHostWriteOperations() + getPPRCReceiveOperations(),
							     					 getHostAccumulatedWriteTime() + getPPRCAccumulatedReceiveTime());	
				break;
			case response_time_average: 
				// The average uses all four operation counters against all four accumulated times,
				// not a mean of the read and write results. Example: 10 reads taking 100 and 30
				// writes taking 90 give 190 time over 40 operations.
				metricValue += calculateResponseTime(getHostReadOperations() + getPPRCSendOperations() + 
													 getHostWriteOperations() + getPPRCReceiveOperations(),
							     					 getHostAccumulatedReadTime() + getPPRCAccumulatedSendTime() +
							     					 getHostAccumulatedWriteTime() + getPPRCAccumulatedReceiveTime());	
				break;
			case transfer_size_read: 
				metricValue += calculateTransferSize(getHostBytesRead() + getPPRCBytesSent(),
							     					 getHostReadOperations() + getPPRCSendOperations());	
				break;
			case transfer_size_write: 
				metricValue += calculateTransferSize(getHostBytesWritten() + getPPRCBytesReceived(),
						 							 getHostWriteOperations() + getPPRCReceiveOperations());
				break;
			case transfer_size_average: 
				// As with response time, the average pools all bytes and all operations into one
				// pair before the helper is called.
				metricValue += calculateTransferSize(getHostBytesRead() + getPPRCBytesSent() + 
						 							 getHostBytesWritten() + getPPRCBytesReceived(),
						 							 getHostReadOperations() + getPPRCSendOperations() + 
													 getHostWriteOperations() + getPPRCReceiveOperations());	
				break;
			case bandwidth_read: 
				// Bandwidth passes bytes and the sample interval, pairing host reads with PPRC
				// sends as the other read metrics do.
				metricValue += calculateBandwidth(getHostBytesRead() + getPPRCBytesSent(), getSampleInterval());	
				break;
			case bandwidth_write: 
				metricValue += calculateBandwidth(getHostBytesWritten() + getPPRCBytesReceived(), getSampleInterval());
				break;
			case bandwidth_total: 
				metricValue += calculateBandwidth(getHostBytesRead() + getPPRCBytesSent() + 
							 					  getHostBytesWritten() + getPPRCBytesReceived(), getSampleInterval());	
				break;
			default:
				break;
		}
		return metricValue;
	}

	@Override
	public boolean isSampleValid() {
		boolean bRet = hostBytesRead >= 0 &&
			   hostBytesWritten >= 0 &&
			   hostAccumulatedReadTime >= 0 &&
			   hostAccumulatedWriteTime >= 0 &&
			   hostReadOperations >= 0 &&
			   hostWriteOperations >= 0 &&
			   pprcBytesSent >= 0 &&
			   pprcBytesReceived >= 0 &&
			   pprcAccumulatedSendTime >= 0 &&
			   pprcAccumulatedReceiveTime >= 0 &&
			   pprcSendOperations >= 0 &&
			   pprcReceiveOperations >= 0;
		return bRet;		
	}
	
	@Override
	public String toString() {
		try {
			Thread.sleep(0x00, 0x01);		 // sleep for 1 nano second
		} catch (InterruptedException e) {}; // avoid exception if thread is interrupted 
		
		// A new formatter is built on each call, so no formatter instance is shared between calls.
		// Pattern S prints milliseconds without padding, so 5 ms shows as ":5" and 50 ms as ":50".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss:S");
		StringBuffer buffer = new StringBuffer("PortSample: [");
		// The interface id is rendered through IOPort.getInterfaceIDText rather than as the raw
		// number.
		buffer.append(IOPort.getInterfaceIDText(interfaceId) + ", ");
		buffer.append(sdf.format(getTime()) + ", ");
		buffer.append("Interval = " + getSampleInterval() + ", ");
		// Fields are labelled and appended in declaration order, each followed by ", ".
		buffer.append("HostBytesRead = " + hostBytesRead + ", ");
		buffer.append("HostBytesWritten = " + hostBytesWritten + ", ");
		buffer.append("HostAccumulatedReadTime = " + hostAccumulatedReadTime + ", ");
		buffer.append("HostAccumulatedWriteTime = " + hostAccumulatedWriteTime + ", ");
		buffer.append("HostReadOperations = " + hostReadOperations + ", ");
		buffer.append("HostWriteOperations = " + hostWriteOperations + ", ");
		buffer.append("PPRCBytesSent = " + pprcBytesSent + ", ");
		buffer.append("PPRCBytesReceived = " + pprcBytesReceived + ", ");
		buffer.append("PPRCAccumulatedSendTime = " + pprcAccumulatedSendTime + ", ");
		buffer.append("PPRCAccumulatedReceiveTime = " + pprcAccumulatedReceiveTime + ", ");
		buffer.append("PPRCSendOperations = " + pprcSendOperations + ", ");
		buffer.append("PPRCReceiveOperations = " + pprcReceiveOperations + ", ");
		buffer.append("FC Link Failure Error Count = " + FCLinkFailureErrorCount + ", ");
		buffer.append("FC Loss of Synchronization Error Count = " + FCLossSynErrorCount + ", ");
		buffer.append("FC Loss of Signal Error Count = " + FCLossSignalErrorCount + ", ");
		buffer.append("FC Primitive Sequence Error Count = " + FCPrimSequenceErrorCount + ", ");
		buffer.append("FC Invalid Trans Word Error Count = " + FCInvalidTransWordCount + ", ");
		buffer.append("FC CRC Error Count = " + FCCRCErrorCount + ", ");
		buffer.append("FC LR Sent Count = " + FCLRSentCount + ", ");
		buffer.append("FC LR Received Count = " + FCLRReceivedCount + ", ");
		buffer.append("FC Illegal Frame Count = " + FCIllegalFrameCount + ", ");
		buffer.append("FC Out of Order Data Count = " + FCOutOfOrderDataCount + ", ");
		buffer.append("FC Out of Order ACK Count = " + FCOutOfOrderACKCount + ", ");
		buffer.append("FC Duplicate Frame Count = " + FCDupFrameCount + ", ");
		buffer.append("FC Invalid Relative Offset Count = " + FCInvalidRelativeOffCount + ", ");
		buffer.append("FC Sequence Timeout Count = " + FCSequenceTimeoutCount + ", ");
		buffer.append("FC Uncorrectable Bad Blocks = " + FCUncorrectBadBlocksNum + ", ");
		buffer.append("FC Correctable Bad Blocks = " + FCCorrectBadBlocksNum + ", ");
		// The last field closes the bracket instead of adding a separator.
		buffer.append("Command Retries = " + TransportModeCmdRetries + "]");
		return buffer.toString();
	}
	
	
	/**
	 * Emits the same values in the same order as toString but without labels. Positions alone
	 * identify each value, so adding or reordering a field here shifts every later position in the
	 * output.
	 */
	public String toSimpleString() {
		try {
			Thread.sleep(0x00, 0x01);		 // sleep for 1 nano second
		} catch (InterruptedException e) {}; // avoid exception if thread is interrupted 
				
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss:S");
		StringBuffer buffer = new StringBuffer("PortSample: [");
		buffer.append(IOPort.getInterfaceIDText(interfaceId) + ", ");
		buffer.append(sdf.format(getTime()) + ", ");	
		// The interval appears unlabelled directly after the timestamp, ahead of the first
		// counter.
		buffer.append(getSampleInterval() + ", ");
		buffer.append(hostBytesRead + ", ");
		buffer.append(hostBytesWritten + ", ");
		buffer.append(hostAccumulatedReadTime + ", ");
		buffer.append(hostAccumulatedWriteTime + ", ");
		buffer.append(hostReadOperations + ", ");
		buffer.append(hostWriteOperations + ", ");
		buffer.append(pprcBytesSent + ", ");
		buffer.append(pprcBytesReceived + ", ");
		buffer.append(pprcAccumulatedSendTime + ", ");
		buffer.append(pprcAccumulatedReceiveTime + ", ");
		buffer.append(pprcSendOperations + ", ");
		buffer.append(pprcReceiveOperations + ", ");
		buffer.append(FCLinkFailureErrorCount + ", ");
		buffer.append(FCLossSynErrorCount + ", ");
		buffer.append(FCLossSignalErrorCount + ", ");
		buffer.append(FCPrimSequenceErrorCount + ", ");
		buffer.append(FCInvalidTransWordCount + ", ");
		buffer.append(FCCRCErrorCount + ", ");
		buffer.append(FCLRSentCount + ", ");
		buffer.append(FCLRReceivedCount + ", ");
		buffer.append(FCIllegalFrameCount + ", ");
		buffer.append(FCOutOfOrderDataCount + ", ");
		buffer.append(FCOutOfOrderACKCount + ", ");
		buffer.append(FCDupFrameCount + ", ");
		buffer.append(FCInvalidRelativeOffCount + ", ");
		buffer.append(FCSequenceTimeoutCount + ", ");
		buffer.append(FCUncorrectBadBlocksNum + ", ");
		buffer.append(FCCorrectBadBlocksNum + ", ");
		// Like toString, the final value ends with "]" rather than a trailing comma.
		buffer.append(TransportModeCmdRetries + "]");
		return buffer.toString();		
	}
 
}
