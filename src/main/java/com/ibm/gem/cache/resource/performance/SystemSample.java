/*
 * Holds one system-wide performance sample of a storage system and turns its raw counters into
 * derived metrics. A sample is built either from explicit values or from an NISystemSampleData
 * record, whose serial comes from StorageImage.getSerial on the NIESSID. The time and sample
 * interval are kept by the Sample superclass, and the rest are held in private fields. No method
 * shown changes those fields after construction. Getters return raw counters or read/write sums,
 * and getMetricValue maps a MetricType onto rate, response-time, transfer-size, bandwidth and
 * percentage helpers. The two string methods print every field in one fixed order.
 */
package com.ibm.gem.cache.resource.performance;

import com.ibm.gem.cache.resource.StorageImage;
import com.ibm.storage.ess.ni.application.results.performance.NISystemSampleData;
import com.ibm.storage.ess.ni.identifiers.NIESSID;

import java.io.Serializable;
import java.text.SimpleDateFormat;

public class SystemSample extends Sample implements Serializable
{
    /**
     * Java serialization compares this value when reading a stored instance, so changing it makes
     * previously serialized samples fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Set from StorageImage.getSerial in the NIESSID-based constructor, and printed first by both
     * toString and toSimpleString.
     */
    private String systemSerial;

    // Sequential R/W
    private long sequentialReadRequests;
    /**
     * Sequential reads and writes feed the sequential sums and also the combined sums, so one
     * counter affects several metrics.
     */
    private long sequentialWriteRequests;
    private long sequentialReadHits;

    // Non sequential R/W
    private long nonSequentialReadRequests;
    /**
     * Non-sequential counters are added into the combined read and write totals together with the
     * sequential and cache-fast-write counters.
     */
    private long nonSequentialWriteRequests;
    private long nonSequentialReadHits;

    // Fast Write from cache (Cache fast write)
    private long cacheFastWriteReadRequests;
    /**
     * Counted as a write in getCombinedWriteRequests, while cacheFastWriteReadRequests is counted
     * as a read in getCombinedReadRequests.
     */
    private long cacheFastWriteRequests;
    private long cacheFastWriteReadHits;
    /**
     * Numerator of the write_cache_delays_total percentage, which divides it by all combined
     * requests, reads and writes together.
     */
    private long nvsSpaceDelayingDFW;

    /**
     * Divided by combined requests in the response_time cases. The read time pairs with combined
     * reads, and the write time pairs with combined writes.
     */
    private long accumulatedReadTime;
    private long accumulatedWriteTime;

    /**
     * Used for the transfer_size cases, which divide by combined requests, and for the bandwidth
     * cases, which divide by the sample interval.
     */
    private long bytesRead;
    private long bytesWritten;

    /**
     * Returned as plain doubles by the capacity metrics, with no scaling by interval.
     */
    private long allocatedRealCapacity;
    private long totalRealCapacity;

    private int powerUsage;
    private int averageTemperature;

    /**
     * Kept apart from the superclass sample interval. It is only stored, returned and printed; no
     * calculation here reads it.
     */
    private int portSampleInterval;

    /**
     * The host and PPRC port counters below are exposed through getters, sums and the string forms
     * only. No getMetricValue case reads them.
     */
    private long portHostReadOperations;
    private long portHostWriteOperations;

    private long portHostAccumulatedReadTime;
    private long portHostAccumulatedWriteTime;

    private long portHostBytesRead;
    private long portHostBytesWritten;

    private long portPPRCSendOperations;
    private long portPPRCReceiveOperations;

    private long portPPRCAccumulatedSendTime;
    private long portPPRCAccumulatedReceiveTime;

    private long portPPRCBytesSent;
    private long portPPRCBytesReceived;

    /**
     * Constructor
     */
    public SystemSample(
                        String systemSerial,
                        long time,
                        int sampleInterval,
                        long sequentialReadRequests,
                        long sequentialWriteRequests,
                        long sequentialReadHits,
                        long nonSequentialReadRequests,
                        long nonSequentialWriteRequests,
                        long nonSequentialReadHits,
                        long cacheFastWriteReadRequests,
                        long cacheFastWriteRequests,
                        long cacheFastWriteReadHits,
                        long nvsSpaceDelayingDFW,                                            
                        long accumulatedReadTime,
                        long accumulatedWriteTime,
                        long bytesRead,
                        long bytesWritten,
                        long allocatedRealCapacity,
                        long totalRealCapacity,
                        int powerUsage,
                        int averageTemperature,
                        int portSampleInterval,
                        long portHostReadOperations,
                        long portHostWriteOperations,
                        long portHostAccumulatedReadTime,
                        long portHostAccumulatedWriteTime,
                        long portHostBytesRead,
                        long portHostBytesWritten,
                        long portPPRCSendOperations,
                        long portPPRCReceiveOperations,
                        long portPPRCAccumulatedSendTime,
                        long portPPRCAccumulatedReceiveTime,
                        long portPPRCBytesSent,
                        long portPPRCBytesReceived)
    {
        // The superclass keeps time and sampleInterval, which are later read back through getTime
        // and getSampleInterval.
        super(time, sampleInterval);

        // All the numeric parameters are plain longs and ints, so swapping two arguments compiles
        // and silently stores values in the wrong fields. Both constructors must keep the same
        // order.
        this.systemSerial = systemSerial;

        this.sequentialReadRequests = sequentialReadRequests;
        this.sequentialWriteRequests = sequentialWriteRequests;
        this.sequentialReadHits = sequentialReadHits;

        this.nonSequentialReadRequests = nonSequentialReadRequests;
        this.nonSequentialWriteRequests = nonSequentialWriteRequests;
        this.nonSequentialReadHits = nonSequentialReadHits;

        this.cacheFastWriteReadRequests = cacheFastWriteReadRequests;
        this.cacheFastWriteRequests = cacheFastWriteRequests;
        this.cacheFastWriteReadHits = cacheFastWriteReadHits;
        this.nvsSpaceDelayingDFW = nvsSpaceDelayingDFW;
        
        this.accumulatedReadTime = accumulatedReadTime;
        this.accumulatedWriteTime = accumulatedWriteTime;

        this.bytesRead = bytesRead;
        this.bytesWritten = bytesWritten;

        this.allocatedRealCapacity = allocatedRealCapacity;
        this.totalRealCapacity = totalRealCapacity;

        this.powerUsage = powerUsage;
        this.averageTemperature = averageTemperature;

        this.portSampleInterval = portSampleInterval;

        this.portHostReadOperations = portHostReadOperations;
        this.portHostWriteOperations = portHostWriteOperations;

        this.portHostAccumulatedReadTime = portHostAccumulatedReadTime;
        this.portHostAccumulatedWriteTime = portHostAccumulatedWriteTime;

        this.portHostBytesRead = portHostBytesRead;
        this.portHostBytesWritten = portHostBytesWritten;

        this.portPPRCSendOperations = portPPRCSendOperations;
        this.portPPRCReceiveOperations = portPPRCReceiveOperations;

        this.portPPRCAccumulatedSendTime = portPPRCAccumulatedSendTime;
        this.portPPRCAccumulatedReceiveTime = portPPRCAccumulatedReceiveTime;

        this.portPPRCBytesSent = portPPRCBytesSent;
        this.portPPRCBytesReceived = portPPRCBytesReceived;
    }

    /**
     * Constructor
     */
    public SystemSample(
                        NIESSID essID,
                        NISystemSampleData niSample)
    {
        // Delegates to the field-by-field constructor, passing each getter in that constructor's
        // parameter order. A null niSample fails with a NullPointerException on the first getter
        // call.
        this(StorageImage.getSerial(essID),
             niSample.getTime(),
             niSample.getSampleInterval(),
             niSample.getSequentialReadRequests(),
             niSample.getSequentialWriteRequests(),
             niSample.getSequentialReadHits(),
             niSample.getNonSequentialReadRequests(),
             niSample.getNonSequentialWriteRequests(),
             niSample.getNonSequentialReadHits(),
             niSample.getCacheFastWriteReadRequests(),
             niSample.getCacheFastWriteRequests(),
             niSample.getCacheFastWriteReadHits(),
             niSample.getNVSSpaceDelayingDFW(),
             niSample.getAccumulatedReadTime(),
             niSample.getAccumulatedWriteTime(),
             niSample.getBytesRead(),
             niSample.getBytesWritten(),
             niSample.getAllocatedRealCapacity(),
             niSample.getTotalRealCapacity(),
             niSample.getPowerUsage(),
             niSample.getAverageTemperature(),
             niSample.getPortSampleInterval(),
             niSample.getPortHostReadOperations(),
             niSample.getPortHostWriteOperations(),
             niSample.getPortHostAccumulatedReadTime(),
             niSample.getPortHostAccumulatedWriteTime(),
             niSample.getPortHostBytesRead(),
             niSample.getPortHostBytesWritten(),
             niSample.getPortPPRCSendOperations(),
             niSample.getPortPPRCReceiveOperations(),
             niSample.getPortPPRCAccumulatedSendTime(),
             niSample.getPortPPRCAccumulatedReceiveTime(),
             niSample.getPortPPRCBytesSent(),
             niSample.getPortPPRCBytesReceived());
    }

    public String getSystemSerial()
    {
        return systemSerial;
    }
    
    public long getNonSequentialReadRequests()
    {
        return nonSequentialReadRequests;
    }

    public long getNonSequentialWriteRequests()
    {
        return nonSequentialWriteRequests;
    }

    /**
     * Long addition wraps silently, so two counters near Long.MAX_VALUE would produce a negative
     * sum here and in the other sum getters.
     */
    public long getNonSequentialTotalRequests()
    {
        return nonSequentialReadRequests + nonSequentialWriteRequests;
    }

    public long getNonSequentialReadHits()
    {
        return nonSequentialReadHits;
    }

    public long getSequentialReadRequests()
    {
        return sequentialReadRequests;
    }

    public long getSequentialWriteRequests()
    {
        return sequentialWriteRequests;
    }

    public long getSequentialTotalRequests()
    {
        return sequentialReadRequests + sequentialWriteRequests;
    }

    public long getSequentialReadHits()
    {
        return sequentialReadHits;
    }

    public long getCacheFastWriteReadRequests()
    {
        return cacheFastWriteReadRequests;
    }

    public long getCacheFastWriteRequests()
    {
        return cacheFastWriteRequests;
    }

    public long getCacheFastWriteReadHits()
    {
        return cacheFastWriteReadHits;
    }

    public long getNVSSpaceDelayingDFW()
    {
        return nvsSpaceDelayingDFW;    }
    
    /**
     * Adds all three read kinds. For example, 100 non-sequential, 50 sequential and 10
     * cache-fast-write reads give 160. The IOPS, response-time, transfer-size and hit-ratio
     * metrics all use this value.
     */
    public long getCombinedReadRequests()
    {
        return nonSequentialReadRequests +
               sequentialReadRequests +
               cacheFastWriteReadRequests;
    }

    /**
     * Mirrors the read sum with the three write counters. For example, 40 + 20 + 5 gives 65.
     */
    public long getCombinedWriteRequests()
    {
        return nonSequentialWriteRequests +
               sequentialWriteRequests +
               cacheFastWriteRequests;
    }

    /**
     * Recomputes both sums on each call, so with the numbers above it returns 160 + 65 = 225.
     */
    public long getCombinedTotalRequests()
    {
        return getCombinedReadRequests() + getCombinedWriteRequests();
    }

    public long getBytesRead()
    {
        return bytesRead;
    }

    public long getBytesWritten()
    {
        return bytesWritten;
    }

    /**
     * Same sum that the transfer_size_average and bandwidth_total metrics build inline.
     */
    public long getTotalBytes()
    {
        return bytesRead + bytesWritten;
    }

    public long getAccumulatedReadTime()
    {
        return accumulatedReadTime;
    }

    public long getAccumulatedWriteTime()
    {
        return accumulatedWriteTime;
    }

    /**
     * Combined read and write time, the same sum that response_time_average passes to its helper.
     */
    public long getAccumulatedTotalTime()
    {
        return accumulatedReadTime + accumulatedWriteTime;
    }

    public long getAllocatedRealCapacity()
    {
        return allocatedRealCapacity;
    }

    public long getTotalRealCapacity()
    {
        return totalRealCapacity;
    }

    public int getPowerUsage()
    {
        return powerUsage;
    }

    public int getAverageTemperature()
    {
        return averageTemperature;
    }

    public int getPortSampleInterval()
    {
        return portSampleInterval;
    }

    public long getPortHostReadOperations()
    {
        return portHostReadOperations;
    }

    public long getPortHostWriteOperations()
    {
        return portHostWriteOperations;
    }

    public long getPortHostTotalOperations()
    {
        return portHostReadOperations + portHostWriteOperations;
    }

    public long getPortHostAccumulatedReadTime()
    {
        return portHostAccumulatedReadTime;
    }

    public long getPortHostAccumulatedWriteTime()
    {
        return portHostAccumulatedWriteTime;
    }

    public long getPortHostAccumulatedTotalTime()
    {
        return portHostAccumulatedReadTime + portHostAccumulatedWriteTime;
    }

    public long getPortHostBytesRead()
    {
        return portHostBytesRead;
    }

    public long getPortHostBytesWritten()
    {
        return portHostBytesWritten;
    }

    public long getPortHostTotalBytes()
    {
        return portHostBytesRead + portHostBytesWritten;
    }

    public long getPortPPRCSendOperations()
    {
        return portPPRCSendOperations;
    }

    public long getPortPPRCReceiveOperations()
    {
        return portPPRCReceiveOperations;
    }

    public long getPortPPRCTotalOperations()
    {
        return portPPRCSendOperations + portPPRCReceiveOperations;
    }

    public long getPortPPRCAccumulatedSendTime()
    {
        return portPPRCAccumulatedSendTime;
    }

    public long getPortPPRCAccumulatedReceiveTime()
    {
        return portPPRCAccumulatedReceiveTime;
    }

    public long getPortPPRCAccumulatedTotalTime()
    {
        return portPPRCAccumulatedSendTime + portPPRCAccumulatedReceiveTime;
    }

    public long getPortPPRCBytesSent()
    {
        return portPPRCBytesSent;
    }

    public long getPortPPRCBytesReceived()
    {
        return portPPRCBytesReceived;
    }

    public long getPortPPRCTotalBytes()
    {
        return portPPRCBytesSent + portPPRCBytesReceived;
    }


    /**
     * Every metric first settles on one interval, then one switch case computes the value. Cases
     * that are missing or unmatched leave the initial 0.0.
     */
    @Override
    public double getMetricValue(MetricType metricType)
    {
        double metricValue = 0.0;
        long bytes = 0;
        long requests = 0;
        int sampleInterval = getSampleInterval();
        // A zero interval is replaced by 60000 before any rate helper sees it, so an interval of
        // zero never reaches a division. Negative intervals are not caught.
        if (sampleInterval == 0)
            sampleInterval = 60000;

        // A null metricType makes the enum switch throw a NullPointerException. Any type not
        // listed falls to default and yields 0.0.
        switch (metricType)
        {
            case iops_sequential_read:
                // calculateKIOPS comes from the Sample hierarchy and receives the request count
                // and the adjusted interval.
                metricValue = calculateKIOPS(getSequentialReadRequests(), sampleInterval);
                break;

            case iops_sequential_write:
                metricValue = calculateKIOPS(getSequentialWriteRequests(), sampleInterval);
                break;

            case iops_sequential_total:
                // Same total as getSequentialTotalRequests, written inline.
                metricValue = calculateKIOPS(getSequentialReadRequests() 
                                             + getSequentialWriteRequests(), sampleInterval);
                break;

            case iops_nonsequential_read:
                metricValue = calculateKIOPS(getNonSequentialReadRequests(), sampleInterval);
                break;

            case iops_nonsequential_write:
                metricValue = calculateKIOPS(getNonSequentialWriteRequests(), sampleInterval);
                break;

            case iops_nonsequential_total:
                metricValue = calculateKIOPS(getNonSequentialReadRequests()
                                             + getNonSequentialWriteRequests(), sampleInterval);
                break;

            // The combined cases include cache-fast-write requests, unlike the sequential and
            // non-sequential cases above.
            case iops_combined_read:
                metricValue = calculateKIOPS(getCombinedReadRequests(), sampleInterval);
                break;

            case iops_combined_write:
                metricValue = calculateKIOPS(getCombinedWriteRequests(), sampleInterval);
                break;

            case iops_combined_total:
                metricValue = calculateKIOPS(getCombinedReadRequests() 
                                             + getCombinedWriteRequests(), sampleInterval);
                break;

            // Accumulated read time is paired with combined reads, including cache-fast-write
            // reads, and then handed to calculateResponseTime.
            case response_time_read:
                metricValue = calculateResponseTime(getCombinedReadRequests(), getAccumulatedReadTime());
                break;

            case response_time_write:
                metricValue = calculateResponseTime(getCombinedWriteRequests(),getAccumulatedWriteTime());
                break;

            case response_time_average:
                // Average response time divides total time by total requests, not by averaging the
                // read and write figures. For example, 300 read time over 100 reads and 100 write
                // time over 300 writes pool to 400 over 400.
                metricValue = calculateResponseTime(getCombinedReadRequests() + getCombinedWriteRequests(),getAccumulatedReadTime() + getAccumulatedWriteTime());
                break;

            case transfer_size_read:
                // Bytes read per combined read request. Any handling of a zero count is left to
                // calculateTransferSize.
                metricValue = calculateTransferSize(getBytesRead(), getCombinedReadRequests());
                break;

            case transfer_size_write:
                metricValue = calculateTransferSize(getBytesWritten(), getCombinedWriteRequests());
                break;

            case transfer_size_average:
                // Bytes and requests are summed first, so the result is weighted by request count
                // rather than averaging the read and write sizes.
                bytes = getBytesRead() + getBytesWritten();
                requests = getCombinedReadRequests() + getCombinedWriteRequests();
                metricValue = calculateTransferSize(bytes, requests);
                break;

            case bandwidth_read:
                // Bandwidth divides bytes by the adjusted interval, not by request counts.
                metricValue = calculateBandwidth(getBytesRead(), sampleInterval);
                break;

            case bandwidth_write:
                metricValue = calculateBandwidth(getBytesWritten(), sampleInterval);
                break;

            case bandwidth_total:
                metricValue = calculateBandwidth(getBytesRead() + getBytesWritten(), sampleInterval);
                break;

            case read_cache_hits_total:
                // Hits from all three read kinds are set against all combined read requests.
                long readHits = getSequentialReadHits() 
                                + getNonSequentialReadHits()
                                + getCacheFastWriteReadHits();
                long readRequests = getCombinedReadRequests();
                
                // Both values must be positive, otherwise the result stays 0.0 and there is no
                // division by zero. Math.round gives a whole-number percentage. For example, 45
                // hits of 60 reads gives 75.0, and 2 of 3 gives 66.67, which rounds to 67.0.
                if (readHits > 0 && readRequests > 0)
                    metricValue = Math.round((double)readHits * 100 / readRequests);
                break;

            case write_cache_delays_total:
                long delays = getNVSSpaceDelayingDFW();
                // The denominator includes reads as well as writes. For example, 3 delays over 400
                // total requests gives 0.75, which rounds to 1.0.
                long requests2 = getCombinedReadRequests()
                                 + getCombinedWriteRequests();
                
                if (delays > 0 && requests2 > 0)
                    metricValue = Math.round((double)delays * 100 / requests2);
                break;

            case capacity_allocated:
                // Capacity, power and temperature are returned as stored, widened to double, with
                // no interval adjustment.
                metricValue = getAllocatedRealCapacity();
                break;

            case capacity_total:
                metricValue = getTotalRealCapacity();
                break;

            case power_total:
                metricValue = getPowerUsage();
                break;

            case temperature_total:
                metricValue = getAverageTemperature();
                break;

            default:
                break;
        }
        
        return metricValue ;
    }

    /**
     * Uses calculateIOPS rather than the calculateKIOPS used by the iops_ metrics, over all
     * combined requests. The same zero-interval fallback applies.
     */
    public double getTotalOperationsRate()
    {
        int sampleInterval = getSampleInterval();
        if (sampleInterval == 0)
            sampleInterval = 60000;

        return calculateIOPS(getCombinedReadRequests() + getCombinedWriteRequests(), sampleInterval);
    }

    /**
     * Same value as the bandwidth_total metric, with the same 60000 fallback for a zero interval.
     */
    public double getTotalMBytesRate()
    {
        int sampleInterval = getSampleInterval();
        if (sampleInterval == 0)
            sampleInterval = 60000;

        return calculateBandwidth(getBytesRead() + getBytesWritten(), sampleInterval);
    }

    /**
     * SystemSample is always valid.
     */
    @Override
    public boolean isSampleValid()
    {
        // Overrides the superclass check with no test of the counters, so zero or negative values
        // still count as valid.
        return true;
    }

    @Override
    public String toString()
    {
        // Brief sleep of one nanosecond before formatting
        try
        {
            // Pauses the calling thread for the shortest requested time before formatting. An
            // InterruptedException is caught and ignored so the string is still built.
            Thread.sleep(0, 1);
        }
        catch (InterruptedException exception)
        {
            // Do nothing.
        }
        // A new formatter is made on each call, so none is shared between threads. The single S
        // prints milliseconds unpadded, so 5 ms appears as ":5".
        SimpleDateFormat sdf = new SimpleDateFormat ("yyyy/MM/dd HH:mm:ss:S");

        // Each field is written as label, equals sign and value. The four cache-fast-write and NVS
        // labels have no space after the equals sign, which matters to anything that parses this
        // text.
        StringBuffer buffer = new StringBuffer ("SystemSample: [");
        buffer.append("Serial = " + systemSerial + ", ");
        buffer.append("Date = " + sdf.format(getTime()) + ", ");
        buffer.append("Interval = " + getSampleInterval() + ", ");
        buffer.append("SequentialReadRequests = " + sequentialReadRequests + ", ");
        buffer.append("SequentialWriteRequests = " + sequentialWriteRequests + ", ");
        buffer.append("SequentialReadHits = " + sequentialReadHits + ", ");
        buffer.append("NonSequentialReadRequests = " + nonSequentialReadRequests + ", ");
        buffer.append("NonSequentialWriteRequests = " + nonSequentialWriteRequests + ", ");
        buffer.append("NonSequentialReadHits = " + nonSequentialReadHits + ", ");
        buffer.append("CacheFastWriteReadRequests =" + cacheFastWriteReadRequests + ", ");
        buffer.append("CacheFastWriteRequests =" + cacheFastWriteRequests + ", ");
        buffer.append("CacheFastWriteReadHits =" + cacheFastWriteReadHits + ", ");
        buffer.append("NVSSpaceDelayingDFW =" + nvsSpaceDelayingDFW + ", ");
        buffer.append("AccumulatedReadTime = " + accumulatedReadTime + ", ");
        buffer.append("AccumulatedWriteTime = " + accumulatedWriteTime + ", ");
        buffer.append("BytesRead = " + bytesRead + ", ");
        buffer.append("BytesWritten = " + bytesWritten + ", ");
        buffer.append("AllocatedRealCapacity = " + allocatedRealCapacity + ", ");
        buffer.append("TotalRealCapacity = " + totalRealCapacity + ", ");
        buffer.append("PowerUsage = " + powerUsage + ", ");
        buffer.append("AverageTemperature = " + averageTemperature + ", ");
        buffer.append("PortSampleInterval = " + portSampleInterval + ", ");
        buffer.append("PortHostReadOperations = " + portHostReadOperations + ", ");
        buffer.append("PortHostWriteOperations = " + portHostWriteOperations + ", ");
        buffer.append("PortHostAccumulatedReadTime = " + portHostAccumulatedReadTime + ", ");
        buffer.append("PortHostAccumulatedWriteTime = " + portHostAccumulatedWriteTime + ", ");
        buffer.append("PortHostBytesRead = " + portHostBytesRead + ", ");
        buffer.append("PortHostBytesWritten = " + portHostBytesWritten + ", ");
        buffer.append("PortPPRCSendOperations = " + portPPRCSendOperations + ", ");
        buffer.append("PortPPRCReceiveOperations = " + portPPRCReceiveOperations + ", ");
        buffer.append("PortPPRCAccumulatedSendTime = " + portPPRCAccumulatedSendTime + ", ");
        buffer.append("PortPPRCAccumulatedReceiveTime = " + portPPRCAccumulatedReceiveTime + ", ");
        buffer.append("PortPPRCBytesSent = " + portPPRCBytesSent + ", ");
        buffer.append("PortPPRCBytesReceived = " + portPPRCBytesReceived + "]");

        return buffer.toString();
    }

    /**
     * Prints the same fields in the same order as toString but without labels, so the meaning of
     * each value depends only on its position. Reordering or inserting a field shifts every later
     * value for any reader of this format.
     */
    public String toSimpleString()
    {
        // Brief sleep of one nanosecond before formatting
        try
        {
            // Same pause and ignored interruption as in toString.
            Thread.sleep(0, 1);
        }
        catch (InterruptedException exception)
        {
            // Do nothing.
        }
        SimpleDateFormat sdf = new SimpleDateFormat ("yyyy/MM/dd HH:mm:ss:S");

        StringBuffer buffer = new StringBuffer ("SystemSample: [");
        // Starts the positional list, serial first, then time and interval, matching toString's
        // order.
        buffer.append(systemSerial + ", ");
        buffer.append(sdf.format(getTime()) + ", ");
        buffer.append(getSampleInterval() + ", ");
        buffer.append(sequentialReadRequests + ", ");
        buffer.append(sequentialWriteRequests + ", ");
        buffer.append(sequentialReadHits + ", ");
        buffer.append(nonSequentialReadRequests + ", ");
        buffer.append(nonSequentialWriteRequests + ", ");
        buffer.append(nonSequentialReadHits + ", ");
        buffer.append(cacheFastWriteReadRequests + ", ");
        buffer.append(cacheFastWriteRequests + ", ");
        buffer.append(cacheFastWriteReadHits + ", ");
        buffer.append(nvsSpaceDelayingDFW + ", ");
        buffer.append(accumulatedReadTime + ", ");
        buffer.append(accumulatedWriteTime + ", ");
        buffer.append(bytesRead + ", ");
        buffer.append(bytesWritten + ", ");
        buffer.append(allocatedRealCapacity + ", ");
        buffer.append(totalRealCapacity + ", ");
        buffer.append(powerUsage + ", ");
        buffer.append(averageTemperature + ", ");
        buffer.append(portSampleInterval + ", ");
        buffer.append(portHostReadOperations + ", ");
        buffer.append(portHostWriteOperations + ", ");
        buffer.append(portHostAccumulatedReadTime + ", ");
        buffer.append(portHostAccumulatedWriteTime + ", ");
        buffer.append(portHostBytesRead + ", ");
        buffer.append(portHostBytesWritten + ", ");
        buffer.append(portPPRCSendOperations + ", ");
        buffer.append(portPPRCReceiveOperations + ", ");
        buffer.append(portPPRCAccumulatedSendTime + ", ");
        buffer.append(portPPRCAccumulatedReceiveTime + ", ");
        buffer.append(portPPRCBytesSent + ", ");
        // The last value closes the bracket opened by the "SystemSample: [" prefix.
        buffer.append(portPPRCBytesReceived + "]");

        return buffer.toString();
    }
}
