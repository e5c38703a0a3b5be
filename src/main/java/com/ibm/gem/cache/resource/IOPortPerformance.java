/*
 * Holds one snapshot of a port's cumulative I/O counters, keyed by an interface id, and turns two
 * snapshots into per-second rates. The two-argument constructor copies every counter and the
 * sample time from an NIPortPerformanceResult and stamps the local time of creation. computeRates
 * is then called on the newer snapshot with an older one of the same port: it subtracts the
 * counters, divides by the elapsed seconds and writes the results into the public rate fields.
 * Equality and hashing use only the interface id, so any two snapshots of one port compare equal
 * whatever their counters hold.
 */
package com.ibm.gem.cache.resource;

import com.ibm.storage.ess.ni.application.results.performance.NIPortPerformanceResult;

import java.util.Calendar;

public final class IOPortPerformance {

	private static final long               serialVersionUID      = 8711460970293612527L;

	/**
	 * Each byte-counter delta is multiplied by this and then divided by
	 * IO_PERFORMANCE_DATA_DIVISOR, so one counter unit per second adds 128 / 1024 = 0.125 to a MB
	 * rate. Both factors are per-instance fields, not shared constants.
	 */
	private double                          IO_BYTES_IN_UNITS     = 128.0;
	private double                          IO_PERFORMANCE_DATA_DIVISOR = 1024.0;
	
	/**
	 * The only value equals and hashCode look at; changing it through either setter while the
	 * object sits in a hash-based collection leaves it filed under its old hash.
	 */
	private int                             _interfaceId;

	

	/**
	 * Sample time reported with the counters; computeRates takes the millisecond gap between two
	 * of these. A null here or on the earlier snapshot throws inside the try block there and falls
	 * back to the default interval.
	 */
	public Calendar                         performanceTimestamp;
//	Bytes read by all volumes in eCKD LCUs connected to this port.
public long                             eckdBytesRead;
//	Bytes written by all volumes in eCKD LCUs connected to this port.
public long                             eckdBytesWrite;
//	Accumulated time it took to read data from all eCKD volumes connected to this port.
public long                             eckdAccumulatedReadTime;
//	Accumulated time it took to write data from all eCKD volumes connected to this port.
public long                             eckdAccumulatedWriteTime;
//	Read IO operations to all eCKD volumes connected to this port.
public long                             eckdReadOperations;
//	Write IO operations to all eCKD volumes connected to this port.
public long                             eckdWriteOperations;
//	SCSI bytes read through this port.
public long                             scsiBytesRead;
//	SCSI bytes written through this port.
public long                             scsiBytesWrite;
//	Accumulated SCSI read time.
public long                             scsiReadTimeAccumulated;
//	Accumulated SCSI write time.
public long                             scsiWriteTimeAccumulated;
//	SCSI read IO operations.
public long                             scsiReadOperations;
//	SCSI write IO operations.
public long                             scsiWriteOperations;
//	Bytes sent during PPRC through this port.
public long                             pprcBytesSend;
//	Bytes received during PPRC through this port.
public long                             pprcBytesReceived;
//	Accumulated PPRC send time.
public long                             pprcSendTimeAccumulated;
//	Accumulated PPRC receive time.
public long                             pprcReceivedTimeAccumulated;
//	PPRC send IO operations.
public long                             pprcSendOperations;
//	PPRC receive IO operations.
public long                             pprcReceivedOperations;
	
	
	
	/**
	 * Local clock time when the snapshot was built from a result, distinct from the reported
	 * sample time; computeRates does not read it, and the one-argument constructor leaves it null.
	 */
	public Calendar                         addedTimestamp;
	/**
	 * Every rate field stays 0.0 until computeRates or a setter writes it.
	 */
	public double                           readMBytesRate;
	public double                           readOperationsRate;
	public double                           writeMBytesRate;
	public double                           writeOperationsRate;
	public double                           pprcSendMBytesRate;
	public double                           pprcSendOperationsRate;
	public double                           pprcReceiveMBytesRate;
	public double                           pprcReceiveOperationsRate;

	/**
	 * Totals combine read, write, PPRC send and PPRC receive rates, so PPRC traffic is counted
	 * here but not in the read and write rates.
	 */
	public double                           totalMBytesRate;
	public double                           totalOperationsRate;
	
	
	
	
	/**
	 * Sets only the id; all counters are zero and both timestamps null, so computeRates on such an
	 * object uses the default interval.
	 */
	public IOPortPerformance(int intefaceId) {
		_interfaceId   = intefaceId;
	}
	
	

	/**
	 * niPortPerformance must be non-null. The counters are cumulative, so a single snapshot yields
	 * no rates until it is paired with an earlier one; the accumulated time fields are copied but
	 * computeRates does not use them.
	 */
	public IOPortPerformance(int interfaceId, NIPortPerformanceResult niPortPerformance) {

		_interfaceId   = interfaceId;
		performanceTimestamp = niPortPerformance.getTime();
		eckdBytesRead = niPortPerformance.getECKDBytesRead();
		eckdBytesWrite = niPortPerformance.getECKDBytesWrite();
		eckdAccumulatedReadTime = niPortPerformance.getECKDAccumulatedReadTime();
		eckdAccumulatedWriteTime = niPortPerformance.getECKDAccumulatedWriteTime();
		eckdReadOperations = niPortPerformance.getECKDReadOperations();
		eckdWriteOperations = niPortPerformance.getECKDWriteOperations();
		scsiBytesRead = niPortPerformance.getSCSIBytesRead();
		scsiBytesWrite = niPortPerformance.getSCSIBytesWrite();
		scsiReadTimeAccumulated = niPortPerformance.getSCSIReadTimeAccumlated();
		scsiWriteTimeAccumulated = niPortPerformance.getSCSIWriteTimeAccumlated();
		scsiReadOperations = niPortPerformance.getSCSIReadOperations();
		scsiWriteOperations = niPortPerformance.getSCSIWriteOperations();
		pprcBytesSend = niPortPerformance.getPPRCBytesSend();
		pprcBytesReceived = niPortPerformance.getPPRCBytesReceived();
		pprcSendTimeAccumulated = niPortPerformance.getPPRCSendTimeAccumulated();
		pprcReceivedTimeAccumulated = niPortPerformance.getPPRCReceivedTimeAccumulted();
		pprcSendOperations = niPortPerformance.getPPRCSendOperations();
		pprcReceivedOperations = niPortPerformance.getPPRCReceivedOperations();
		addedTimestamp = Calendar.getInstance();
	}
	

	/*
	 * 	compute all the rates given this historic snapshot and a previous copy.
	 */
	public void computeRates( IOPortPerformance previousIOPP ) {
		
		// Call on the newer snapshot with the older one as the argument; with the order reversed
		// the interval is negative and the else branch below runs.
		readMBytesRate              = 0;
		writeMBytesRate             = 0;
		readOperationsRate          = 0;
		writeOperationsRate         = 0;
		totalMBytesRate             = 0;
		totalOperationsRate         = 0;
		
		
		/*
		 * compute some quantities for delta metrics.
		 * NOTE: the counters are cumulative, so rates are computed from the differences between snapshots.
		 */
		double changeInTime = PerformanceEntries.DEFAULT_CHANGE_IN_TIME;
		// Subtracts the two millisecond values first and then scales by
		// PerformanceEntries.MILLISECOND_TO_SECOND; any RuntimeException, such as a null
		// timestamp, is swallowed in favour of the default.
		try {
			changeInTime = (    performanceTimestamp.getTimeInMillis() - 
			                previousIOPP.performanceTimestamp.getTimeInMillis())
			                / PerformanceEntries.MILLISECOND_TO_SECOND;
		} catch (RuntimeException exception) {
			changeInTime = PerformanceEntries.DEFAULT_CHANGE_IN_TIME;
		}
		long eckdRead           = 0;
		long eckdWrite          = 0;
		long scsiRead           = 0;
		long scsiWrite          = 0;
		long pprcSend           = 0;
		long pprcReceive        = 0;
		
		long eckdReadOperations       = 0;
		long scsiReadOperations       = 0;
		long eckdWriteOperations      = 0;
		long scsiWriteOperations      = 0;
		long pprcSendOps        = 0;
		long pprcReceiveOps     = 0;
		
		// Deltas are taken only for a positive interval. Otherwise they stay zero, the default
		// interval is used, and each rate below is zero divided by changeInTime.
		if (changeInTime > 0.0) {
			// If a counter is lower here than in the earlier snapshot, the delta and the matching
			// rate come out negative; no check guards against this.
			eckdRead           = eckdBytesRead - previousIOPP.eckdBytesRead;
			eckdReadOperations       = this.eckdReadOperations - previousIOPP.eckdReadOperations;
			eckdWrite          = eckdBytesWrite - previousIOPP.eckdBytesWrite;
			eckdWriteOperations      = this.eckdWriteOperations - previousIOPP.eckdWriteOperations;
			scsiRead           = scsiBytesRead - previousIOPP.scsiBytesRead;
			scsiReadOperations       = this.scsiReadOperations - previousIOPP.scsiReadOperations;
			scsiWrite          = scsiBytesWrite - previousIOPP.scsiBytesWrite;
			scsiWriteOperations      = this.scsiWriteOperations - previousIOPP.scsiWriteOperations;
			pprcSend           = pprcBytesSend - previousIOPP.pprcBytesSend;
			pprcSendOps        = pprcSendOperations - previousIOPP.pprcSendOperations;
			pprcReceive        = pprcBytesReceived - previousIOPP.pprcBytesReceived;
			pprcReceiveOps     = pprcReceivedOperations - previousIOPP.pprcReceivedOperations;
		} else {
			changeInTime = PerformanceEntries.DEFAULT_CHANGE_IN_TIME;
		}
		
		// changeInTime is in seconds
		readMBytesRate              = ( (eckdRead + scsiRead) * IO_BYTES_IN_UNITS / changeInTime ) / IO_PERFORMANCE_DATA_DIVISOR;
		// ECKD and SCSI bytes are pooled into one rate. Example: write counters rising by 2048
		// over 2 seconds give 2048 × 128 / 2 / 1024 = 128.0.
		writeMBytesRate             = ( (eckdWrite + scsiWrite) * IO_BYTES_IN_UNITS / changeInTime ) / IO_PERFORMANCE_DATA_DIVISOR;
		
		// The division is in double because changeInTime is a double, and Math.floor then rounds
		// down: 7 operations over 2 seconds give 3.5 and then 3.0, while a delta of -7 gives -4.0.
		readOperationsRate          = Math.floor(  (eckdReadOperations + scsiReadOperations) / changeInTime);
		writeOperationsRate         = Math.floor(  (eckdWriteOperations + scsiWriteOperations) / changeInTime);
		
		// PPRC send and receive use the same scaling as the read and write rates but are kept
		// apart from them.
		pprcSendMBytesRate          = ( pprcSend * IO_BYTES_IN_UNITS / changeInTime ) / IO_PERFORMANCE_DATA_DIVISOR;
		pprcReceiveMBytesRate       = ( pprcReceive * IO_BYTES_IN_UNITS / changeInTime ) / IO_PERFORMANCE_DATA_DIVISOR;
		
		
		
		// Floored like the read and write operation rates, so each operation rate is a whole
		// number.
		pprcSendOperationsRate      = Math.floor(  (pprcSendOps) / changeInTime);
		pprcReceiveOperationsRate   = Math.floor(  (pprcReceiveOps) / changeInTime);
		
		
		
		
		// Sums rates that are already scaled, so the total carries the same units as its parts.
		totalMBytesRate             = readMBytesRate + writeMBytesRate
				+ pprcSendMBytesRate + pprcReceiveMBytesRate;
		
		// Adds four floored values, so the total is whole too, and it can sit below the floor of
		// the unrounded sum.
		totalOperationsRate         = readOperationsRate + writeOperationsRate
				+ pprcSendOperationsRate + pprcReceiveOperationsRate;
	}
	 
	
	/**
	 * Reads the same field as get_interfaceId; the two accessor pairs are interchangeable.
	 */
	public int getInterfaceId() {
		return _interfaceId;
	}

	public void setInterfaceId(int interfaceId) {
		this._interfaceId = interfaceId;
	}

	/**
	 * Counters, timestamps and rates are ignored, so an old and a new snapshot of one port match
	 * each other. A null argument fails the instanceof test and returns false.
	 */
	@Override
	public boolean equals(Object instance) {
		if(!(instance instanceof IOPortPerformance)) {
			return false;
		}
		
		IOPortPerformance currInstance = (IOPortPerformance)instance;

		return _interfaceId == currInstance._interfaceId;
	}

	@Override
	public int hashCode() {
		// The id is used directly as the hash, which agrees with equals since both read only this
		// field.
		return _interfaceId;
	}

	

	


	public int get_interfaceId() {
		return _interfaceId;
	}


	public void set_interfaceId(int _interfaceId) {
		this._interfaceId = _interfaceId;
	}



	public Calendar getPerformanceTimestamp() {
		return performanceTimestamp;
	}



	public void setPerformanceTimestamp(Calendar performanceTimestamp) {
		this.performanceTimestamp = performanceTimestamp;
	}



	/**
	 * Each counter is reachable both as a public field and through its accessor pair; setting a
	 * counter does not recompute any rate.
	 */
	public long getEckdBytesRead() {
		return eckdBytesRead;
	}



	public void setEckdBytesRead(long eckdBytesRead) {
		this.eckdBytesRead = eckdBytesRead;
	}



	public long getEckdBytesWrite() {
		return eckdBytesWrite;
	}



	public void setEckdBytesWrite(long eckdBytesWrite) {
		this.eckdBytesWrite = eckdBytesWrite;
	}



	public long getEckdAccumulatedReadTime() {
		return eckdAccumulatedReadTime;
	}



	public void setEckdAccumulatedReadTime(long eckdAccumulatedReadTime) {
		this.eckdAccumulatedReadTime = eckdAccumulatedReadTime;
	}



	public long getEckdAccumulatedWriteTime() {
		return eckdAccumulatedWriteTime;
	}



	public void setEckdAccumulatedWriteTime(long eckdAccumulatedWriteTime) {
		this.eckdAccumulatedWriteTime = eckdAccumulatedWriteTime;
	}



	public long getEckdReadOperations() {
		return eckdReadOperations;
	}



	public void setEckdReadOperations(long eckdReadOperations) {
		this.eckdReadOperations = eckdReadOperations;
	}



	public long getEckdWriteOperations() {
		return eckdWriteOperations;
	}



	public void setEckdWriteOperations(long eckdWriteOperations) {
		this.eckdWriteOperations = eckdWriteOperations;
	}



	public long getScsiBytesRead() {
		return scsiBytesRead;
	}



	public void setScsiBytesRead(long scsiBytesRead) {
		this.scsiBytesRead = scsiBytesRead;
	}



	public long getScsiBytesWrite() {
		return scsiBytesWrite;
	}



	public void setScsiBytesWrite(long scsiBytesWrite) {
		this.scsiBytesWrite = scsiBytesWrite;
	}



	public long getScsiReadTimeAccumulated() {
		return scsiReadTimeAccumulated;
	}



	public void setScsiReadTimeAccumulated(long scsiReadTimeAccumulated) {
		this.scsiReadTimeAccumulated = scsiReadTimeAccumulated;
	}



	public long getScsiWriteTimeAccumulated() {
		return scsiWriteTimeAccumulated;
	}



	public void setScsiWriteTimeAccumulated(long scsiWriteTimeAccumulated) {
		this.scsiWriteTimeAccumulated = scsiWriteTimeAccumulated;
	}



	public long getScsiReadOperations() {
		return scsiReadOperations;
	}



	public void setScsiReadOperations(long scsiReadOperations) {
		this.scsiReadOperations = scsiReadOperations;
	}



	public long getScsiWriteOperations() {
		return scsiWriteOperations;
	}



	public void setScsiWriteOperations(long scsiWriteOperations) {
		this.scsiWriteOperations = scsiWriteOperations;
	}



	public long getPprcBytesSend() {
		return pprcBytesSend;
	}



	public void setPprcBytesSend(long pprcBytesSend) {
		this.pprcBytesSend = pprcBytesSend;
	}



	public long getPprcBytesReceived() {
		return pprcBytesReceived;
	}



	public void setPprcBytesReceived(long pprcBytesReceived) {
		this.pprcBytesReceived = pprcBytesReceived;
	}



	public long getPprcSendTimeAccumulated() {
		return pprcSendTimeAccumulated;
	}



	public void setPprcSendTimeAccumulated(long pprcSendTimeAccumulated) {
		this.pprcSendTimeAccumulated = pprcSendTimeAccumulated;
	}



	public long getPprcReceivedTimeAccumulated() {
		return pprcReceivedTimeAccumulated;
	}



	public void setPprcReceivedTimeAccumulated(long pprcReceivedTimeAccumulated) {
		this.pprcReceivedTimeAccumulated = pprcReceivedTimeAccumulated;
	}



	public long getPprcSendOperations() {
		return pprcSendOperations;
	}



	public void setPprcSendOperations(long pprcSendOperations) {
		this.pprcSendOperations = pprcSendOperations;
	}



	public long getPprcReceivedOperations() {
		return pprcReceivedOperations;
	}



	public void setPprcReceivedOperations(long pprcReceivedOperations) {
		this.pprcReceivedOperations = pprcReceivedOperations;
	}







	/**
	 * Setting this has no effect on computeRates, which never reads it.
	 */
	public Calendar getAddedTimestamp() {
		return addedTimestamp;
	}



	public void setAddedTimestamp(Calendar addedTimestamp) {
		this.addedTimestamp = addedTimestamp;
	}



	/**
	 * A rate set by hand is overwritten by the next call to computeRates.
	 */
	public double getReadMBytesRate() {
		return readMBytesRate;
	}



	public void setReadMBytesRate(double readMBytesRate) {
		this.readMBytesRate = readMBytesRate;
	}



	public double getReadOperationsRate() {
		return readOperationsRate;
	}



	public void setReadOperationsRate(double readOperationsRate) {
		this.readOperationsRate = readOperationsRate;
	}



	public double getWriteMBytesRate() {
		return writeMBytesRate;
	}



	public void setWriteMBytesRate(double writeMBytesRate) {
		this.writeMBytesRate = writeMBytesRate;
	}



	public double getWriteOperationsRate() {
		return writeOperationsRate;
	}



	public void setWriteOperationsRate(double writeOperationsRate) {
		this.writeOperationsRate = writeOperationsRate;
	}



	public double getTotalMBytesRate() {
		return totalMBytesRate;
	}



	/**
	 * Stored as given; the total is not re-summed from its parts here, so setting it can make it
	 * disagree with them.
	 */
	public void setTotalMBytesRate(double totalMBytesRate) {
		this.totalMBytesRate = totalMBytesRate;
	}



	public double getTotalOperationsRate() {
		return totalOperationsRate;
	}



	public void setTotalOperationsRate(double totalOperationsRate) {
		this.totalOperationsRate = totalOperationsRate;
	}



	/**
	 * Set only by computeRates or by this class's setter; it is left out of the read and write
	 * rates and counted only in the totals.
	 */
	public double getPprcSendMBytesRate() {
		return pprcSendMBytesRate;
	}



	public void setPprcSendMBytesRate(double pprcSendMBytesRate) {
		this.pprcSendMBytesRate = pprcSendMBytesRate;
	}



	public double getPprcSendOperationsRate() {
		return pprcSendOperationsRate;
	}



	public void setPprcSendOperationsRate(double pprcSendOperationsRate) {
		this.pprcSendOperationsRate = pprcSendOperationsRate;
	}



	public double getPprcReceiveMBytesRate() {
		return pprcReceiveMBytesRate;
	}



	public void setPprcReceiveMBytesRate(double pprcReceiveMBytesRate) {
		this.pprcReceiveMBytesRate = pprcReceiveMBytesRate;
	}



	public double getPprcReceiveOperationsRate() {
		return pprcReceiveOperationsRate;
	}



	public void setPprcReceiveOperationsRate(double pprcReceiveOperationsRate) {
		this.pprcReceiveOperationsRate = pprcReceiveOperationsRate;
	}
	
	
	
}
