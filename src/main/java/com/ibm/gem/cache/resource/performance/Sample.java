package com.ibm.gem.cache.resource.performance;

import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

import java.util.List;

/**
 * A sample is an abstraction for performance data that comes directly from a data source, and from which
 * performance metrics are extracted. For example, a DS8K performance sample would include counters from a disk 
 * and sometimes counter data from associated resources such as extents, volumes and arrays. This
 * data could be from command line output or from back end data collection files. 
 */
public abstract class Sample {
    
    private static final GemLogger log = GemLogUtilities.getGemLogger();
    /*
     * Transfer data is returned in 128KB segments
     */
    public static final int BYTE_INCREMENT_128KB = 128;
    
    /*
     * Response times are reported in increments of 16ms
     */
    public static final int TIME_INCREMENT_16MS = 16;
    
    
    /**
     * Names serve as metric keys for getMetricValue; unknown covers metrics that have no matching
     * constant.
     */
    public static enum MetricType {
        iops_sequential_read,
        iops_sequential_write,
        iops_sequential_total,
        
        iops_nonsequential_read,
        iops_nonsequential_write,
        iops_nonsequential_total,
        
        iops_combined_read,
        iops_combined_write,
        iops_combined_total,
        
        response_time_read,
        response_time_write,
        response_time_average,
        
        transfer_size_read,
        transfer_size_write,
        transfer_size_average,
        
        bandwidth_read,
        bandwidth_write,
        bandwidth_total,
        
        read_cache_hits_record_mode, 
        read_cache_hits_total,
        write_cache_delays_total,
        
        capacity_allocated, 
        capacity_total,
        defined_volume_capacity,
        over_provisioning_total,
        
        power_total,
        temperature_total,
        
        unknown;
    }
    
    private long time;
    /**
     * Milliseconds, and the divisor for every rate calculation below.
     */
    private int interval;

    /**
     * The constructor of the sample sets the time to collect the Sample as well the interval over which the 
     * sample was collected. 
     * 
     * @param time time that the Sample was collected
     * @param interval time interval over which the data contained in the Sample was collected.
     */
    public Sample(long time, int interval) {
        this.time = time;
        this.interval = interval;
    }
    
    /**
     * What is the time of the sample, essentially when it was collected
     * 
     * @return time the sample was collected/occurred
     */
    public long getTime() {
        
        return time;
    }
    
    /**
     * What is the interval over the sample's data was collected
     * 
     * @return the time interval that the sample's data was collected over measured in milliseconds
     */
    public int getSampleInterval() {
        
        return interval;
    }
    
    /**
     * Each Sample will be calculated into metrics. Metrics are the basic values to measure performance. Samples are 
     * calculated from their native data to metrics.
     * 
     * @param metricType which metric you want
     * @return the value of that metric
     */
    public abstract double getMetricValue(MetricType metricType); 
    
    /**
     * Validity is decided by each subclass; the static helpers here do not call it, so callers
     * must filter invalid samples out themselves.
     */
    public abstract boolean isSampleValid();
    
    /**
     * Calculate the desired metric by summing all the samples of that metric and dividing by the number of samples 
     * in the list. This should give an average of that metric.
     * 
     * @param samples Samples to be used to calculate the desired metric
     * @param metricType which metric to calculate
     * @return the calculated metrics
     */
    public static Double getMetricValue(List<Sample> samples, MetricType metricType) {
        
        double metricValue = 0;
        
        // An empty list returns 0.0 instead of dividing by zero and yielding NaN; a null list
        // throws.
        if (samples.size() == 0) {
            
            log.log("No samples, returning zero metric");
            
            return metricValue;
        }
        
        for (Sample sample : samples) {
            
            metricValue += sample.getMetricValue(metricType);
        }
        
        // Each sample counts equally whatever its own interval, so this is a plain mean, not one
        // weighted by time.
        metricValue = metricValue / samples.size();  // calculate the average of the given metric over all the provided samples
        
        // Rounding happens after averaging, so two-decimal values from the samples are not rounded
        // twice; e.g. 1.005 and 1.0 average to 1.0025, giving 1.0.
        metricValue = (Math.round(metricValue * 100)) / (double) 100;
        
        return metricValue;
    }
    
    /**
     * A helper method to get the time value of the latest sample in a list of Samples
     * @param samples the available Samples
     * @return the time of the latest Sample in the list
     */
    public static long getSampleTime(List<Sample> samples) {
        
        // Starting at 0 means an empty list, or samples with only negative times, return 0.
        long time = 0;
        
        if (samples.size() > 0) {
            
            for (Sample sample : samples) {
                
                if (sample.getTime() > time) {
                    
                    time = sample.getTime();
                    
                }
            }
        }
        
        return time;
    }
    
    /**
     * Calculate I/O Operations per second or IOPS
     * 
     * @param requests total requests
     * @param interval interval over which requests were observed
     * @return IOPS based on the requests and interval
     */
    protected static double calculateIOPS(long requests, int interval) {
        
        // A zero interval returns 0 instead of Infinity or NaN from the division.
        if (interval == 0) {
            return 0;
        }
        
        double iops = requests;
        
        // The interval is in milliseconds; e.g. 500 requests over 2000 ms give 250.0 IOPS.
        iops = (iops * 1000) / interval;
        
        // Rounds to two decimal places, as every calculation here does; e.g. 33.3333 becomes
        // 33.33.
        iops = (Math.round(iops * 100)) / (double) 100;
        
        return iops;
        
    }
    
    /**
     * Calculate I/O Operations per second or Kilo IOPS (1,024)
     * 
     * @param requests total requests
     * @param interval interval over which requests were observed
     * @return Kilo IOPS based on the requests and interval
     */
    protected static double calculateKIOPS(long requests, int interval) {
        
        if (interval == 0) {
            return 0;
        }
        
        double iops = requests;
        
        iops = (iops * 1000) / interval;
        
        // Divides by 1024 rather than 1000; e.g. 2048 requests over 1000 ms give 2.0.
        iops = iops / 1024;
        
        iops = (Math.round(iops * 100)) / (double) 100;
        
        return iops;
        
    }
    
    /**
     * Calculate response time in milliseconds
     * 
     * @param requests total requests
     * @param accumulatedTime total time for all the requests
     * @return response time in milliseconds
     */
    protected static double calculateResponseTime(long requests, long accumulatedTime) {
        
        // No requests returns 0 instead of NaN or Infinity.
        if (requests == 0) {
            return 0;
        }
        
        // The long multiply happens before widening to double, so a counter above about
        // Long.MAX_VALUE / 16 wraps; e.g. 10 units over 4 requests gives 160 / 4 = 40.0 ms.
        double responseTime = accumulatedTime * TIME_INCREMENT_16MS;

        responseTime = responseTime / requests;
        
        responseTime = (Math.round(responseTime * 100)) / (double) 100;
        
        return responseTime;
        
    }
    
    /**
     * Calculate the average transfer size per request from the number of 128KB segments.
     * 
     * @param size the number of 128 KB segments recorded
     * @param requests the number of requests in the Sample
     * @return the transfer size in KB
     */
    protected static double calculateTransferSize(long size, long requests) {
        
        if (requests == 0) {
            return 0;
        }
        
        // The long multiply happens before widening to double, so very large segment counts wrap;
        // e.g. 3 segments over 2 requests gives 384 / 2 = 192.0 KB.
        double transferSize = size * BYTE_INCREMENT_128KB;

        transferSize = transferSize / requests;
        
        transferSize = (Math.round(transferSize * 100)) / (double) 100;
        
        return transferSize;
        
    }
    
    /**
     * Calculate bandwidth throughput in MB per second (off 128KB segments)
     * 
     * @param size the number of 128KB segments recorded
     * @param interval the interval over which the 128KB segments were accumulated
     * @return bandwidth throughput in MB per second
     */
    protected static double calculateBandwidth(long size, int interval) {
        
        if (interval == 0) {
            return 0;
        }
        
        // The multiply by 128 is done in long arithmetic before the division by 1024.0 widens it;
        // e.g. 80 segments give 10240 KB, or 10.0 MB.
        double bandwidth = (size * BYTE_INCREMENT_128KB) / 1024.0;  // KB to MB
        
        // The interval is in milliseconds, so scaling by 1000 gives a per-second rate; e.g. 10.0
        // MB over 2000 ms gives 5.0 MB/s.
        bandwidth = (bandwidth * 1000) / interval;
        
        bandwidth = (Math.round(bandwidth * 100)) / (double) 100;
        
        return bandwidth;
        
    }
    
    /**
     * When reporting datapoints we're using integers (or primitive int) to store the value. If the number is negative, 
     * indicate that with -1. If the number is too large, store Integer.MAX_VALUE
     * 
     * @param longValue the value retrieved from the Sample as a long
     * @return the number to store
     */
    protected static int toInt(long longValue) {
        
        int intValue = Integer.MAX_VALUE;
        
        // Values in 0..Integer.MAX_VALUE pass through unchanged; negatives become -1 and anything
        // larger stays Integer.MAX_VALUE.
        if ((longValue >= 0) && (longValue <= Integer.MAX_VALUE)) {
            
            intValue = (int) longValue;
            
        }
        else if (longValue < 0){
            
            intValue = -1;
            
        }
        
        return intValue;
    }
    
    /**
     * Just a simple check to see if a number (stored as a long) will overflow, if stored in a signed int (32 bits).
     * 
     * @param lCntr the values in question
     * @return true if the value does not fit in a signed 32bit integer
     */
    protected static boolean checkLimits(long lCntr) {
        
        // Only the upper bound is checked, so negative values, even below Integer.MIN_VALUE,
        // return false.
        if (lCntr > (long) Integer.MAX_VALUE) {
            
            return true;
            
        }
        
        return false;
    }
    
    
}
