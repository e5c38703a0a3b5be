/*
 * Pulls system, I/O port and extent pool performance samples from the NI performance service into
 * the container's PerformanceSampleManager. Each kind of sample has a container-level entry point
 * that works out the start time from the last sample already held. When none is held, marked by
 * -1, the oldest allowed time is used instead. A lower-level overload then runs the query, wraps
 * each returned sample as a cache sample and adds it to the manager. Ports and pools are grouped
 * by their last sample time so that one start time serves each group. A group whose time is more
 * than ten minutes old is queried one ID at a time.
 */
package com.ibm.gem.essni;

import com.ibm.gem.cache.PerformanceSampleManager;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.hardware.IOPort;
import com.ibm.gem.cache.resource.performance.PoolSample;
import com.ibm.gem.cache.resource.performance.PortSample;
import com.ibm.gem.cache.resource.performance.SystemSample;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.NIServices;
import com.ibm.storage.ess.ni.application.results.performance.NIPoolSampleData;
import com.ibm.storage.ess.ni.application.results.performance.NIPoolSamplesResult;
import com.ibm.storage.ess.ni.application.results.performance.NIPortSampleData;
import com.ibm.storage.ess.ni.application.results.performance.NIPortSamplesResult;
import com.ibm.storage.ess.ni.application.results.performance.NISystemSampleData;
import com.ibm.storage.ess.ni.application.results.performance.NISystemSamplesResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NIIOPortID;
import com.ibm.storage.ess.ni.services.NIPerformanceService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ESSNIAdapter_Performance extends ESSNIAdapter_Component {
    private static final GemLogger log = GemLogUtilities.getGemLogger();

    public ESSNIAdapter_Performance(ESSNIAdapter parent) {
        super(parent);
    }

    /**
     * Queries from one millisecond after the last stored system sample with an open end time. For
     * example, a last sample at 1000 gives a start of 1001, so the stored sample is not fetched
     * again.
     */
    public void querySystemSamples(StorageImageContainer container) {
        NIESSID essID = (NIESSID) container.getNIResourceID();
        MultipleInternalExceptions mie = new MultipleInternalExceptions();

        PerformanceSampleManager sampleManager = container.getPerformanceSampleManager();

        // Determine "from" date for query
        long lastSystemSampleTime = sampleManager.getLastSystemSampleTime();
        // -1 means the manager holds no system sample yet.
        if (lastSystemSampleTime == -1L) {
            lastSystemSampleTime = PerformanceSampleManager.getOldestAllowedSystemSampleTime();
        }

        Calendar from = Calendar.getInstance();
        from.setTimeInMillis(lastSystemSampleTime + 1);

        // Errors from the query are collected in the local mie.
        this.querySystemSamples(essID, container, from, null, container.getNIServices(), mie);
    }

    /**
     * Queries system samples between from and to. A null from only changes what is logged, and
     * both values are passed to the service as given. Server failures are logged and added to mce
     * rather than thrown.
     */
    public void querySystemSamples(NIESSID essID, StorageImageContainer container, Calendar from, Calendar to, NIServices niServices, MultipleInternalExceptions mce) {
        String _METHOD = "querySystemSamples()";

        if (from == null)
            log.logEntry();
        else
            log.logEntry("From " + from.getTime());

        try {
            NIPerformanceService niService = niServices.getPerformanceService();

            // query the server
            long queryTimeStamp = System.currentTimeMillis();
            NISystemSamplesResult queryResult = null;
            queryResult = niService.getSystemPerformanceSamples(essID, from, to);

            // The null check runs before isSuccessful is called on the result.
            ESSNIUtils.checkForNull(queryResult);

            // found an error
            if (!queryResult.isSuccessful()) {
                log.log("Failed to query system performance samples");

                queryResult.getCode();
                InternalException cex = ESSNIUtils.createInternalException(queryResult);
                log.logError(this, _METHOD, essID.toString(), cex);
                ESSNIUtils.addException(mce, cex);

            } else {
                // got data, add to sample manager
                List<NISystemSampleData> samples = queryResult.getSampleList();
                // A successful reply with no sample list is treated as empty, so the query
                // timestamp is still recorded below.
                if (samples == null) {
                    samples = new ArrayList<NISystemSampleData>();
                }

                // The stored query time is taken again after the reply arrives, so it marks when
                // the data was received.
                queryTimeStamp = System.currentTimeMillis();
                PerformanceSampleManager sampleManager = container.getPerformanceSampleManager();
                int sampleCount = 0;
                for (NISystemSampleData sample : samples) {

                    // Each system sample is built with the ESS ID from the result, together with
                    // the sample data.
                    SystemSample systemSample = new SystemSample(queryResult.getESSID(), sample);
                    sampleManager.addSystemSample(systemSample);
                    sampleCount++;
                }

                // Recorded even when zero samples were added.
                sampleManager.setSystemSampleQuery_timeStamp(queryTimeStamp);

                log.logCache("Added " + sampleCount + " system performance samples");
            }
        } catch (NIServerException exc) {
            InternalException cex = ESSNIUtils.createInternalExceptionfromNIServerException(exc);
            log.logError(this, _METHOD, essID.toString(), cex);
            mce.addException(cex);
        }

        log.logExit(this, _METHOD, null);
    }

    /**
     * Each requested interface ID falls into a group keyed by the time its samples should start
     * from. Each group is then queried in a batch or port by port, depending on its age.
     */
    public void queryPortSamples(StorageImageContainer container, int[] interfaceIds) {
        NIESSID essID = (NIESSID) container.getNIResourceID();
        MultipleInternalExceptions mie = new MultipleInternalExceptions();

        PerformanceSampleManager sampleManager = container.getPerformanceSampleManager();

        // Determine "from" date for query
        Map<Long, List<Integer>> portsLastQueryTimesMap = new HashMap<Long, List<Integer>>();
        long oldestAllowedSampleTime = PerformanceSampleManager.getOldestAllowedPortSampleTime();
        for (int interfaceId : interfaceIds) {
            long lastPortSampleTime = sampleManager.getLastPortSampleTime(interfaceId);
            // Every port without samples gets the same oldest allowed time, so all such ports fall
            // into a single group.
            if (lastPortSampleTime == -1L) {
                lastPortSampleTime = oldestAllowedSampleTime;
            }
            List<Integer> portsForCurrentLastQueryTime = portsLastQueryTimesMap.get(lastPortSampleTime);
            if (portsForCurrentLastQueryTime == null) {
                portsForCurrentLastQueryTime = new ArrayList<Integer>();
                portsLastQueryTimesMap.put(lastPortSampleTime, portsForCurrentLastQueryTime);
            }
            // Duplicate interface IDs in the input are added once, so each port is queried at most
            // once.
            if (! portsForCurrentLastQueryTime.contains(interfaceId)) {
                portsForCurrentLastQueryTime.add(interfaceId);
            }
        }

        // ports grouped by last sample time; groups last sampled more than 10 minutes ago are queried one port at a time
        Set<Long> lastQueryTimes = portsLastQueryTimesMap.keySet();
        // Groups come from a HashMap key set, so their query order is not fixed.
        for (long lastQueryTime : lastQueryTimes) {
            Calendar from = Calendar.getInstance();
            from.setTimeInMillis(lastQueryTime + 1);
            List<Integer> interfaceIdentifiers = portsLastQueryTimesMap.get(lastQueryTime);
            long currentTime = System.currentTimeMillis();
            // 600000 ms is ten minutes. A group last sampled 5 minutes ago (300000 ms) is fetched
            // in one batched call. A group last sampled 20 minutes ago is fetched with one call
            // per port.
            if (currentTime - lastQueryTime <= 600000) {
                NIIOPortID[] portIDs = new NIIOPortID[interfaceIdentifiers.size()];
                int index = 0;
                for (int interfaceId : interfaceIdentifiers) {
                    portIDs[index] = new NIIOPortID(essID, interfaceId);
                    index++;
                }
                this.queryPortSamples(portIDs, container, from, null, container.getNIServices(), mie);
            } else {
                // query each port separately
                NIIOPortID[] portIDs = new NIIOPortID[1];
                for (int interfaceId : interfaceIdentifiers) {
                    portIDs[0] = new NIIOPortID(essID, interfaceId);
                    this.queryPortSamples(portIDs, container, from, null, container.getNIServices(), mie);
                }
            }

        }
    }

    /**
     * Sends all port IDs in one service call and handles each returned per-port result separately.
     * A failed port is logged and collected while the others are still added. No query timestamp
     * is stored for ports.
     */
    public void queryPortSamples(NIIOPortID[] portIDs, StorageImageContainer container, Calendar from, Calendar to, NIServices niServices, MultipleInternalExceptions mce) {
        String _METHOD = "queryPortSamples()";

        // This text is built only for the entry log, using the interface ID formatting from
        // IOPort.
        String interfaceIDsText = "";
        for (NIIOPortID portID : portIDs) {
            interfaceIDsText += IOPort.getInterfaceIdAsString(portID.getInterfaceIdentifier()) + " ";
        }
        if (from == null)
            log.logEntry(interfaceIDsText);
        else
            log.logEntry(interfaceIDsText + " from " + from.getTime());

        try {
            NIPerformanceService niService = niServices.getPerformanceService();

            // query the server
            long queryTimeStamp = System.currentTimeMillis();
            NIPortSamplesResult[] results = niService.getIOPortPerformanceSamples(portIDs, from, to);

            // Checks the returned result array before it is iterated.
            ESSNIUtils.checkForNullResults(results);

            for (NIPortSamplesResult result : results) {
                // found an error
                if (!result.isSuccessful()) {
                    log.log("Failed to query port performance samples for " + result.getIOPortID());

                    InternalException cex = ESSNIUtils.createInternalException(result);
                    log.logError(this, _METHOD, cex);
                    ESSNIUtils.addException(mce, cex);

                } else {
                    // got data, add to sample manager
                    List<NIPortSampleData> samples = result.getSampleList();
                    // A missing sample list on a successful result counts as zero samples for that
                    // port.
                    if (samples == null) {
                        samples = new ArrayList<NIPortSampleData>();
                    }

                    queryTimeStamp = System.currentTimeMillis();
                    PerformanceSampleManager sampleManager = container.getPerformanceSampleManager();
                    int sampleCount = 0;
                    for (NIPortSampleData sample : samples) {
                        // Port samples are built from the sample data alone, with no ESS ID
                        // passed, unlike system samples.
                        PortSample portSample = new PortSample(sample);
                        sampleManager.addPortSample(portSample);
                        sampleCount++;
                    }

                    log.logCache("Added " + sampleCount + " port performance samples for " + result.getIOPortID());
                }
            }
        } catch (NIServerException exc) {
            // A server exception abandons the whole batch, including results for ports not yet
            // handled, and is logged with the number of ports requested.
            InternalException cex = ESSNIUtils.createInternalExceptionfromNIServerException(exc);
            log.logError(this, _METHOD, portIDs.length + " ports", cex);
            mce.addException(cex);
        }

        log.logExit(this, _METHOD, null);
    }

    /**
     * Works like the port entry point, but with extent pool numbers and the oldest allowed pool
     * sample time.
     */
    public void queryPoolSamples(StorageImageContainer container, int[] poolNumbers) {
        NIESSID essID = (NIESSID) container.getNIResourceID();
        MultipleInternalExceptions mie = new MultipleInternalExceptions();

        PerformanceSampleManager sampleManager = container.getPerformanceSampleManager();

        // Determine "from" date for query
        Map<Long, List<Integer>> poolsLastQueryTimesMap = new HashMap<Long, List<Integer>>();
        long oldestAllowedSampleTime = PerformanceSampleManager.getOldestAllowedPoolSampleTime();
        for (int poolNumber : poolNumbers) {
            long lastPoolSampleTime = sampleManager.getLastPoolSampleTime(poolNumber);
            // Every pool without samples shares the oldest allowed time and therefore a single
            // group.
            if (lastPoolSampleTime == -1L) {
                lastPoolSampleTime = oldestAllowedSampleTime;
            }
            List<Integer> poolsForCurrentLastQueryTime = poolsLastQueryTimesMap.get(lastPoolSampleTime);
            if (poolsForCurrentLastQueryTime == null) {
                poolsForCurrentLastQueryTime = new ArrayList<Integer>();
                poolsLastQueryTimesMap.put(lastPoolSampleTime, poolsForCurrentLastQueryTime);
            }
            // A repeated pool number is queried only once.
            if (! poolsForCurrentLastQueryTime.contains(poolNumber)) {
                poolsForCurrentLastQueryTime.add(poolNumber);
            }
        }

        // pools grouped by last sample time; groups last sampled more than 10 minutes ago are queried one pool at a time
        Set<Long> lastQueryTimes = poolsLastQueryTimesMap.keySet();
        for (long lastQueryTime : lastQueryTimes) {
            List<Integer> poolNbrs = poolsLastQueryTimesMap.get(lastQueryTime);

            Calendar from = Calendar.getInstance();
            from.setTimeInMillis(lastQueryTime + 1);
            long currentTime = System.currentTimeMillis();
            // Same ten-minute rule as for ports. Recent groups are batched, and older ones are
            // queried one pool per call.
            if (currentTime - lastQueryTime <= 600000) {
                NIExtentPoolID[] poolIDs = new NIExtentPoolID[poolNbrs.size()];
                int index = 0;
                for (int poolNumber : poolNbrs) {
                    poolIDs[index] = new NIExtentPoolID(essID, poolNumber);
                    index++;
                }
                this.queryPoolSamples(poolIDs, container, from, null, container.getNIServices(), mie);
            } else {
                // query each pool separately
                NIExtentPoolID[] poolIDs = new NIExtentPoolID[1];
                for (int poolNumber : poolNbrs) {
                    poolIDs[0] = new NIExtentPoolID(essID, poolNumber);
                    this.queryPoolSamples(poolIDs, container, from, null, container.getNIServices(), mie);
                }
            }
        }
    }

    /**
     * Like the port overload. It makes one service call for all pools, handles each pool result on
     * its own, and stores no query timestamp.
     */
    public void queryPoolSamples(NIExtentPoolID[] poolIDs, StorageImageContainer container, Calendar from, Calendar to, NIServices niServices, MultipleInternalExceptions mce) {
        String _METHOD = "queryPoolSamples()";

        String poolIDsText = "";
        for (NIExtentPoolID poolID : poolIDs) {
            // Pools appear in the log as P followed by their extent pool number.
            poolIDsText += "P" + poolID.getExtentPoolNumber() + " ";
        }

        if (from == null)
            log.logEntry(poolIDsText);
        else
            log.logEntry(poolIDsText + " from " + from.getTime());

        try {
            NIPerformanceService niService = niServices.getPerformanceService();

            // query the server
            long queryTimeStamp = System.currentTimeMillis();
            NIPoolSamplesResult[] results = niService.getPoolPerformanceSamples(poolIDs, from, to);

            ESSNIUtils.checkForNullResults(results);

            // A failed result for one pool does not stop the samples of the other pools from being
            // added.
            for (NIPoolSamplesResult result : results) {
                // found an error
                if (!result.isSuccessful()) {
                    log.log("Failed to query pool performance samples for " + result.getPoolID());

                    InternalException cex = ESSNIUtils.createInternalException(result);
                    log.logError(this, _METHOD, cex);
                    ESSNIUtils.addException(mce, cex);

                } else {
                    // got data, add to sample manager
                    List<NIPoolSampleData> samples = result.getSampleList();
                    // A null sample list on a successful result adds nothing for that pool.
                    if (samples == null) {
                        samples = new ArrayList<NIPoolSampleData>();
                    }

                    queryTimeStamp = System.currentTimeMillis();
                    PerformanceSampleManager sampleManager = container.getPerformanceSampleManager();
                    int sampleCount = 0;
                    for (NIPoolSampleData sample : samples) {
                        PoolSample poolSample = new PoolSample(sample);
                        sampleManager.addPoolSample(poolSample);
                        sampleCount++;
                    }

                    log.logCache("Added " + sampleCount + " pool performance samples for " + result.getPoolID());
                }
            }
        } catch (NIServerException exc) {
            // A server exception loses every pool in this call, and the log records how many pools
            // were requested.
            InternalException cex = ESSNIUtils.createInternalExceptionfromNIServerException(exc);
            log.logError(this, _METHOD, poolIDs.length + " pools", cex);
            mce.addException(cex);
        }

        log.logExit(this, _METHOD, null);
    }
}
