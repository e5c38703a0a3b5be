/*
 * Holds one performance sample for a storage pool: I/O byte, operation and response-time counters,
 * plus capacity figures and an over-provisioning ratio. Counters arrive as long and are narrowed
 * into int fields through the inherited toInt. The NI constructor delegates to the field
 * constructor and then logs the raw sample if checkLimits flags any input. Getters widen the
 * fields back to long, and getMetricValue derives each metric from them using the inherited
 * calculate helpers and the sample interval. isSampleValid checks that the I/O counters are not
 * negative.
 */
package com.ibm.gem.cache.resource.performance;

import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.results.performance.NIPoolSampleData;

import java.io.Serializable;
import java.text.SimpleDateFormat;

public class PoolSample extends Sample implements Serializable
{
    private static final long serialVersionUID = 1L;
    private static final GemLogger log = GemLogUtilities.getGemLogger();

    private int poolNumber;
    /**
     * Every counter and capacity field holds the result of toInt, not the raw long passed to the
     * constructor.
     */
    private int bytesRead;
    private int bytesWritten;
    private int readOperations;
    private int writeOperations;
    private int readResponseTime;
    private int writeResponseTime;
    private int allocatedRealCapacity;
    private int totalRealCapacity;
    private int definedVolumeCapacity;
    /**
     * The ratio is stored as received, because it is already an int; it skips both toInt and the
     * limit check.
     */
    private int overProvisionRatio;

     public PoolSample(int poolNumber, long time, int interval, long bytesRead, long bytesWritten,
             long readOperations, long writeOperations, long readResponseTime, long writeResponseTime,
             long allocatedRealCapacity, long totalRealCapacity, long definedVolumeCapacity, int overProvisionRatio)
    {
        // Time and interval are kept by the superclass and read back through getTime and
        // getSampleInterval.
        super(time, interval);
        this.poolNumber             = poolNumber;
        this.bytesRead              = toInt(bytesRead);
        this.bytesWritten           = toInt(bytesWritten);
        this.readOperations         = toInt(readOperations);
        this.writeOperations        = toInt(writeOperations);
        this.readResponseTime       = toInt(readResponseTime);
        this.writeResponseTime      = toInt(writeResponseTime);
        this.allocatedRealCapacity  = toInt(allocatedRealCapacity);
        this.totalRealCapacity      = toInt(totalRealCapacity);
        this.definedVolumeCapacity  = toInt(definedVolumeCapacity);
        this.overProvisionRatio     = overProvisionRatio;
    }

    public PoolSample(NIPoolSampleData niSample)
    {
        // Delegating keeps the narrowing in one place; the limit check below only logs and never
        // changes the stored values.
        this(niSample.getPoolNumber(),
             niSample.getTime(),
             niSample.getSampleInterval(),
             niSample.getBytesRead(),
             niSample.getBytesWritten(),
             niSample.getReadOperations(),
             niSample.getWriteOperations(),
             niSample.getReadResponseTime(),
             niSample.getWriteResponseTime(),
             niSample.getAllocatedRealCapacity(),
             niSample.getTotalRealCapacity(),
             niSample.getDefinedVolumeCapacity(),
             niSample.getOverProvisionRatio());

        // The nine long inputs are checked in order and the check stops at the first one flagged,
        // so at most one debug line is written however many exceed the limit.
        if(checkLimits(niSample.getBytesRead()) || 
                checkLimits(niSample.getBytesWritten()) ||
                checkLimits(niSample.getReadOperations()) ||
                checkLimits(niSample.getWriteOperations()) ||
                checkLimits(niSample.getReadResponseTime()) ||
                checkLimits(niSample.getWriteResponseTime()) ||
                checkLimits(niSample.getAllocatedRealCapacity()) ||
                checkLimits(niSample.getTotalRealCapacity()) ||
                checkLimits(niSample.getDefinedVolumeCapacity()))
        {
            // The log shows the NI sample's own long values, which the narrowed fields of this
            // object may not match.
            log.logDebug("Value greater than integer maximum found in NIPoolSampleData: " + niSample.toString());
        }
    }

    public int getPoolNumber()
    {
        return poolNumber;
    }

    /**
     * Each getter widens an int field to long, so callers get the value toInt produced.
     */
    public long getBytesRead()
    {
        return bytesRead;
    }

    public long getBytesWritten()
    {
        return bytesWritten;
    }

    public long getTotalBytes()
    {
    	// Widening to long happens before the addition here. The other total getters add in int
    	// before widening, so two values near the int maximum overflow and produce a negative total.
    	return ((long) bytesRead + bytesWritten);
    }

    public long getReadOperations()
    {
        return readOperations;
    }

    public long getWriteOperations()
    {
        return writeOperations;
    }

    public long getTotalOperations()
    {
        return (readOperations + writeOperations);
    }

    public long getReadResponseTime()
    {
        return readResponseTime;
    }

    public long getWriteResponseTime()
    {
        return writeResponseTime;
    }

    public long getTotalResponseTime()
    {
        return (readResponseTime + writeResponseTime);
    }

    public long getAllocatedRealCapacity()
    {
        return allocatedRealCapacity;
    }

    public long getTotalRealCapacity()
    {
        return totalRealCapacity;
    }

    public long getDefinedVolumeCapacity()
    {
        return definedVolumeCapacity;
    }

    public int getOverProvisionRatio()
    {
        return overProvisionRatio;
    }

    @Override
    public double getMetricValue(MetricType metricType)
    {
        // A metric type with no matching case falls to default and returns 0.0. Because
        // metricValue starts at zero, each += acts as a plain assignment.
        double metricValue = 0.0;

        switch (metricType)
        {
            case iops_combined_read:
                metricValue += calculateKIOPS(getReadOperations(), getSampleInterval());
                break;

            case iops_combined_write:
                metricValue += calculateKIOPS(getWriteOperations(), getSampleInterval());
                break;

            case iops_combined_total:
                // Read and write counts are summed as longs from the getters before being passed
                // on with the interval.
                metricValue += calculateKIOPS(getReadOperations() + getWriteOperations(), getSampleInterval());
                break;

            case response_time_read:
                // Response-time metrics pass the operation count first and the response time
                // second. The average passes summed operations and summed response times, rather
                // than combining the separate read and write results.
                metricValue += calculateResponseTime(getReadOperations(), getReadResponseTime());
                break;

            case response_time_write:
                metricValue += calculateResponseTime(getWriteOperations(), getWriteResponseTime());
                break;

            case response_time_average:
                metricValue += calculateResponseTime(getReadOperations() + getWriteOperations(),
                        getReadResponseTime() + getWriteResponseTime());
                break;

            case transfer_size_read:
                metricValue += calculateTransferSize(getBytesRead(), getReadOperations());
                break;

            case transfer_size_write:
                metricValue += calculateTransferSize(getBytesWritten(), getWriteOperations());
                break;

            case transfer_size_average:
                // The average transfer size passes summed bytes and summed operations across both
                // directions.
                metricValue += calculateTransferSize(getBytesRead() + getBytesWritten(),
                        getReadOperations() + getWriteOperations());
                break;

            case bandwidth_read:
                // Bandwidth pairs byte counts with the sample interval, as the IOPS cases pair
                // operation counts with it.
                metricValue += calculateBandwidth(getBytesRead(), getSampleInterval());
                break;

            case bandwidth_write:
                metricValue += calculateBandwidth(getBytesWritten(), getSampleInterval());
                break;

            case bandwidth_total:
                metricValue += calculateBandwidth(getBytesRead() + getBytesWritten(), getSampleInterval());
                break;

            case capacity_allocated:
                // Capacity cases report the stored value unchanged, with no interval applied.
                metricValue = getAllocatedRealCapacity();
                break;

            case capacity_total:
                metricValue = getTotalRealCapacity();
                break;

            case defined_volume_capacity:
                metricValue = getDefinedVolumeCapacity();
                break;

            case over_provisioning_total:
                // The ratio is divided by 100, so a stored 150 reports 1.5.
                metricValue = (double)getOverProvisionRatio() / 100.0;
                break;

            default:
                break;
        }
          return metricValue;
    }

    @Override
    public boolean isSampleValid()
    {
        // Only the six I/O counters must be non-negative. Capacity fields and the ratio are not
        // checked, so a negative capacity still passes.
        boolean bRet = bytesRead  >= 0 &&
                       bytesWritten >= 0 &&
                       readOperations >= 0 &&
                       writeOperations >= 0 &&
                       readResponseTime >= 0 &&
                       writeResponseTime >= 0;

        return bRet;
    }

    @Override
    public String toString()
    {
        try
        {
            Thread.sleep(0,1);
        }
        catch(InterruptedException e)
        {
            // no-op
        }

        // The formatter is created on each call, so no SimpleDateFormat instance is shared between
        // threads. The trailing S prints milliseconds without padding, so 5 ms shows as :5.
        SimpleDateFormat            sdf    = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss:S");
        java.lang.StringBuffer      buffer = new java.lang.StringBuffer("PoolSample: [");

        buffer.append("P"                         + poolNumber                            + ", ");
        // getTime() is formatted as epoch milliseconds in the JVM default time zone.
        buffer.append(sdf.format(Long.valueOf(getTime()))                                              + ", ");
        buffer.append("Interval = "               + getSampleInterval()                   + ", ");
        buffer.append("BytesRead = "              + bytesRead                             + ", ");
        buffer.append("BytesWritten = "           + bytesWritten                          + ", ");
        buffer.append("ReadOperations = "         + readOperations                        + ", ");
        buffer.append("WriteOperations = "        + writeOperations                       + ", ");
        buffer.append("ReadResponseTime = "       + readResponseTime                      + ", ");
        buffer.append("WriteResponseTime = "      + writeResponseTime                     + ", ");
        buffer.append("AllocatedRealCapacity = "  + allocatedRealCapacity                 + ", ");
        buffer.append("TotalRealCapacity = "      + totalRealCapacity                     + ", ");
        buffer.append("DefinedVolumeCapacity = "  + definedVolumeCapacity                 + ", ");
        buffer.append("OverProvisionRatio = "     + overProvisionRatio                    + "]");

        return buffer.toString();
    }

    /**
     * Gives the same fields in the same order as toString, but drops the labels after the pool
     * number and time, so a reader must take each value by its position.
     */
    public String toSimpleString()
    {
        try
        {
            Thread.sleep(0,1);
        }
        catch(InterruptedException e)
        {
            // no-op
        }

        SimpleDateFormat            sdf    = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss:S");
        java.lang.StringBuffer      buffer = new java.lang.StringBuffer("PoolSample: [");

        buffer.append("P"                            + poolNumber                            + ", ");
        buffer.append(sdf.format(Long.valueOf(getTime()))                                                 + ", ");
        buffer.append(                                 getSampleInterval()                   + ", ");
        buffer.append(                                 bytesRead                             + ", ");
        buffer.append(                                 bytesWritten                          + ", ");
        buffer.append(                                 readOperations                        + ", ");
        buffer.append(                                 writeOperations                       + ", ");
        buffer.append(                                 readResponseTime                      + ", ");
        buffer.append(                                 writeResponseTime                     + ", ");
        buffer.append(                                 allocatedRealCapacity                 + ", ");
        buffer.append(                                 totalRealCapacity                     + ", ");
        buffer.append(                                 definedVolumeCapacity                 + ", ");
        buffer.append(                                 overProvisionRatio                    + "]");

        return buffer.toString();
    }
}
