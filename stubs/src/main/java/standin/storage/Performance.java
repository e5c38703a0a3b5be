/*
 * Part of the stand-in storage system (package standin.storage), which replaces the management
 * console and the storage system behind it: the console is a server that commands other machines,
 * so it is not rebuilt. This is an in-memory model of one storage system.
 */
package standin.storage;

import com.ibm.storage.ess.ni.application.resource.NISystemEvent;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NIIOPortID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.option.config.NIDataType3380;
import com.ibm.storage.ess.ni.option.config.NIDataType3390;
import com.ibm.storage.ess.ni.option.config.NIDataType3390Extended;
import com.ibm.storage.ess.ni.option.config.NIExtentTypeCKD;
import com.ibm.storage.ess.ni.option.config.NIFabricTopologyFicon;
import com.ibm.storage.ess.ni.resource.NIExtentPoolImpl;
import com.ibm.storage.ess.ni.resource.NIIOPortImpl;
import com.ibm.storage.ess.ni.resource.NIMArrayImpl;
import com.ibm.storage.ess.ni.resource.NIStorageDriveImpl;
import com.ibm.storage.ess.ni.resource.NIVolumeImpl;
import com.ibm.storage.ess.ni.results.NIPoolSampleDataImpl;
import com.ibm.storage.ess.ni.results.NIPortSampleDataImpl;
import com.ibm.storage.ess.ni.results.NISystemSampleDataImpl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

/**
 * The model's performance figures. Every {@link #INTERVAL} ms the workload of the model's volumes
 * advances cumulative counters per extent pool and I/O port (the model's perfCounters), and a
 * sample of the system, of each pool and of each port records what the counters grew by in that
 * interval; clients are told by the PerformanceMetricsUpdated notice. At first use the samples of
 * the last {@link #HISTORY} intervals are taken at once.
 * <p>
 * The workload: each pool serves {@link #IOPS_PER_GB} operations per second per GB of its volumes,
 * scaled by a daily load curve (none while the storage system is not on); 70 % are reads of 32
 * KB, the rest writes of 64 KB; reads take 2 ms, writes 1 ms. Fixed-block traffic is spread over
 * the SCSI ports, CKD traffic over the FICON ports. Byte counts are in 128 KB units and times in
 * 16 ms units, as the samples carry them.
 */
final class Performance {

    /** Time between samples, in ms. */
    static final int INTERVAL = 60000;
    /** Samples taken at first use. */
    static final int HISTORY = 60;
    /** Samples kept per resource (seven days). */
    static final int KEEP = 10080;
    static final double IOPS_PER_GB = 2.0;

    /** Counter indexes: operations, bytes and time of reads and writes, then the port error counts. */
    private static final int READS = 0;
    private static final int WRITES = 1;
    private static final int BYTES_READ = 2;
    private static final int BYTES_WRITTEN = 3;
    private static final int READ_TIME = 4;
    private static final int WRITE_TIME = 5;
    private static final int ERRORS = 6;
    private static final int FC_ERRORS = 16;
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final StorageModel model;
    private final List<NISystemSampleDataImpl> system = new ArrayList<NISystemSampleDataImpl>();
    private final Map<Integer, List<NIPoolSampleDataImpl>> pools = new TreeMap<Integer, List<NIPoolSampleDataImpl>>();
    private final Map<Integer, List<NIPortSampleDataImpl>> ports = new TreeMap<Integer, List<NIPortSampleDataImpl>>();
    /** Time of the last sample. */
    private long last;

    /**
     * Takes the samples of the last hour and starts taking one per interval; the caller holds the
     * model's lock.
     */
    Performance(StorageModel model) {
        this.model = model;
        long now = System.currentTimeMillis();
        last = now - now % INTERVAL - HISTORY * INTERVAL;
        for (int i = 0; i < HISTORY; i++) {
            sample(last + INTERVAL);
        }
        model.timer().scheduleAtFixedRate(this::tick, last + INTERVAL - now, INTERVAL, TimeUnit.MILLISECONDS);
    }

    private void tick() {
        synchronized (model) {
            try {
                sample(last + INTERVAL);
                model.notice(NISystemEvent.PerformanceMetricsUpdated.class, model.essID());
            } catch (RuntimeException e) {
                // a failed sample must not end the sampling (the timer drops a task that throws);
                // the next one follows from the time this one was for
            }
        }
    }

    /**
     * @return the time of the last sample
     */
    long last() {
        return last;
    }

    List<NISystemSampleDataImpl> system(Calendar from, Calendar to) {
        return select(system, from, to);
    }

    /**
     * @return the pool's samples, null for a pool that has none (it does not exist)
     */
    List<NIPoolSampleDataImpl> pool(int number, Calendar from, Calendar to) {
        return pools.containsKey(number) ? select(pools.get(number), from, to)
            : model.pools.containsKey(number) ? new ArrayList<NIPoolSampleDataImpl>() : null;
    }

    /**
     * @return the port's samples, null for a port that has none (it does not exist)
     */
    List<NIPortSampleDataImpl> port(int interfaceID, Calendar from, Calendar to) {
        return ports.containsKey(interfaceID) ? select(ports.get(interfaceID), from, to) : null;
    }

    /**
     * @return the cumulative counters of the port, null for a port that has none
     */
    long[] counters(NIIOPortID port) {
        return model.perfCounters.get(port);
    }

    /**
     * Advances the counters by the workload of the interval that ends at the time, and records
     * the samples.
     */
    private void sample(long time) {
        last = time;
        // a storage system that is not on serves nothing
        boolean on = model.facility.getPowerState() == 0;
        // The load comes from a fixed curve over the UTC day plus a 17-minute wave, not from host
        // I/O, so the counters grow with no host attached; a real storage system counts only the
        // I/O it serves. At load 0.5, a pool with 100 GB of volumes gets round(100 * 2.0 * 0.5 *
        // 60) = 6000 operations per interval.
        double load = !on ? 0 : 0.55 + 0.35 * Math.sin(2 * Math.PI * (time % DAY) / DAY)
            + 0.1 * Math.sin(2 * Math.PI * time / (17 * 60000.0));
        long[] fb = new long[ERRORS];
        long[] ckd = new long[ERRORS];
        double allocatedAll = 0;
        double totalAll = 0;
        pools.keySet().retainAll(model.pools.keySet());
        for (NIExtentPoolImpl pool : model.pools.values()) {
            int number = pool.getID().getExtentPoolNumber();
            double allocated = allocated(pool.getID());
            double total = total(pool.getID());
            long[] grown = workload(Math.round(allocated * IOPS_PER_GB * load * INTERVAL / 1000));
            add(counters(pool.getID(), ERRORS), grown);
            add(pool.getExtentType() instanceof NIExtentTypeCKD ? ckd : fb, grown);
            allocatedAll += allocated;
            totalAll += total;

            NIPoolSampleDataImpl sample = new NIPoolSampleDataImpl();
            sample.setPoolNumber(number);
            sample.setTime(time);
            sample.setSampleInterval(INTERVAL);
            sample.setReadOperations(grown[READS]);
            sample.setWriteOperations(grown[WRITES]);
            sample.setBytesRead(grown[BYTES_READ]);
            sample.setBytesWritten(grown[BYTES_WRITTEN]);
            sample.setReadResponseTime(grown[READ_TIME]);
            sample.setWriteResponseTime(grown[WRITE_TIME]);
            sample.setAllocatedRealCapacity(Math.round(allocated));
            sample.setTotalRealCapacity(Math.round(total));
            sample.setDefinedVolumeCapacity(Math.round(allocated));
            sample.setOverProvisionRatio(total > 0 ? (int) Math.round(allocated * 100 / total) : 0);
            keep(pools.computeIfAbsent(number, n -> new ArrayList<NIPoolSampleDataImpl>()), sample);
        }

        List<NIIOPortImpl> scsiPorts = new ArrayList<NIIOPortImpl>();
        List<NIIOPortImpl> ficonPorts = new ArrayList<NIIOPortImpl>();
        for (NIIOPortImpl port : model.hardware(NIIOPortImpl.class)) {
            (port.getTopologyOption() instanceof NIFabricTopologyFicon ? ficonPorts : scsiPorts).add(port);
        }
        long[] host = new long[ERRORS];
        portSamples(time, scsiPorts, fb, host);
        portSamples(time, ficonPorts, ckd, host);

        long reads = fb[READS] + ckd[READS];
        long writes = fb[WRITES] + ckd[WRITES];
        NISystemSampleDataImpl sample = new NISystemSampleDataImpl();
        sample.setTime(time);
        sample.setSampleInterval(INTERVAL);
        sample.setPortSampleInterval(INTERVAL);
        sample.setSequentialReadRequests(reads / 5);
        sample.setSequentialReadHits(reads / 5 * 95 / 100);
        sample.setNonSequentialReadRequests(reads * 7 / 10);
        sample.setNonSequentialReadHits(reads * 7 / 10 * 60 / 100);
        sample.setCacheFastWriteReadRequests(reads - reads / 5 - reads * 7 / 10);
        sample.setCacheFastWriteReadHits((reads - reads / 5 - reads * 7 / 10) * 90 / 100);
        sample.setSequentialWriteRequests(writes / 5);
        sample.setNonSequentialWriteRequests(writes * 7 / 10);
        sample.setCacheFastWriteRequests(writes - writes / 5 - writes * 7 / 10);
        sample.setNVSSpaceDelayingDFW(writes / 200);
        sample.setBytesRead(fb[BYTES_READ] + ckd[BYTES_READ]);
        sample.setBytesWritten(fb[BYTES_WRITTEN] + ckd[BYTES_WRITTEN]);
        sample.setAccumulatedReadTime(fb[READ_TIME] + ckd[READ_TIME]);
        sample.setAccumulatedWriteTime(fb[WRITE_TIME] + ckd[WRITE_TIME]);
        sample.setAllocatedRealCapacity(Math.round(allocatedAll));
        sample.setTotalRealCapacity(Math.round(totalAll));
        sample.setPowerUsage(!on ? 0 : (int) Math.round(2000 + 12 * model.hardware(NIStorageDriveImpl.class).size() + 500 * load));
        sample.setAverageTemperature((int) Math.round(22 + 3 * load));
        sample.setPortHostReadOperations(host[READS]);
        sample.setPortHostWriteOperations(host[WRITES]);
        sample.setPortHostBytesRead(host[BYTES_READ]);
        sample.setPortHostBytesWritten(host[BYTES_WRITTEN]);
        sample.setPortHostAccumulatedReadTime(host[READ_TIME]);
        sample.setPortHostAccumulatedWriteTime(host[WRITE_TIME]);
        add(counters(model.essID(), ERRORS), fb);
        add(counters(model.essID(), ERRORS), ckd);
        keep(system, sample);
    }

    /**
     * Spreads the traffic over the ports (the first ones take the remainders), advances their
     * counters with it and a few link errors, and records their samples.
     */
    private void portSamples(long time, List<NIIOPortImpl> portList, long[] traffic, long[] host) {
        for (int p = 0; p < portList.size(); p++) {
            NIIOPortImpl port = portList.get(p);
            long[] grown = new long[ERRORS + FC_ERRORS];
            for (int i = 0; i < ERRORS; i++) {
                grown[i] = traffic[i] / portList.size() + (p < traffic[i] % portList.size() ? 1 : 0);
            }
            // errors are rare: link resets, CRC and invalid transmission words now and then
            long mix = port.getInterfaceID() * 0x9E3779B97F4A7C15L ^ time / INTERVAL * 0xBF58476D1CE4E5B9L;
            mix ^= mix >>> 31;
            for (int e = 0; e < FC_ERRORS; e++) {
                grown[ERRORS + e] = Math.floorMod(mix >>> e, 61 + 17 * e) == 0 ? 1 : 0;
            }
            add(counters(new NIIOPortID(model.essID(), port.getInterfaceID()), ERRORS + FC_ERRORS), grown);
            add(host, grown);

            NIPortSampleDataImpl sample = new NIPortSampleDataImpl();
            sample.setInterfaceIdentifier(port.getInterfaceID());
            sample.setTime(time);
            sample.setSampleInterval(INTERVAL);
            sample.setHostReadOperations(grown[READS]);
            sample.setHostWriteOperations(grown[WRITES]);
            sample.setHostBytesRead(grown[BYTES_READ]);
            sample.setHostBytesWritten(grown[BYTES_WRITTEN]);
            sample.setHostAccumulatedReadTime(grown[READ_TIME]);
            sample.setHostAccumulatedWriteTime(grown[WRITE_TIME]);
            sample.setFCLinkFailureErrorCount(grown[ERRORS]);
            sample.setFCLossSynErrorCount(grown[ERRORS + 1]);
            sample.setFCLossSignalErrorCount(grown[ERRORS + 2]);
            sample.setFCPrimSequenceErrorCount(grown[ERRORS + 3]);
            sample.setFCInvalidTransWordCount(grown[ERRORS + 4]);
            sample.setFCCRCErrorCount(grown[ERRORS + 5]);
            sample.setFCLRSentCount(grown[ERRORS + 6]);
            sample.setFCLRReceivedCount(grown[ERRORS + 7]);
            sample.setFCIllegalFrameCount(grown[ERRORS + 8]);
            sample.setFCOutOfOrderDataCount(grown[ERRORS + 9]);
            sample.setFCOutOfOrderACKCount(grown[ERRORS + 10]);
            sample.setFCDupFrameCount(grown[ERRORS + 11]);
            sample.setFCInvalidRelativeOffCount(grown[ERRORS + 12]);
            sample.setFCSequenceTimeoutCount(grown[ERRORS + 13]);
            sample.setFCUncorrectBadBlocksNum(grown[ERRORS + 14]);
            sample.setFCCorrectBadBlocksNum(grown[ERRORS + 15]);
            keep(ports.computeIfAbsent(port.getInterfaceID(), n -> new ArrayList<NIPortSampleDataImpl>()), sample);
        }
    }

    /**
     * @return what the counters grow by for the operations: 70 % reads of 32 KB taking 2 ms,
     *         writes of 64 KB taking 1 ms
     */
    private static long[] workload(long operations) {
        long[] grown = new long[ERRORS];
        grown[READS] = operations * 7 / 10;
        grown[WRITES] = operations - grown[READS];
        grown[BYTES_READ] = grown[READS] / 4;
        grown[BYTES_WRITTEN] = grown[WRITES] / 2;
        grown[READ_TIME] = grown[READS] / 8;
        grown[WRITE_TIME] = grown[WRITES] / 16;
        return grown;
    }

    /**
     * @return the GB of the volumes in the pool (fixed-block capacity in 512-byte blocks, CKD in
     *         cylinders of 849,960 bytes)
     */
    private double allocated(NIExtentPoolID pool) {
        double gb = 0;
        for (NIVolumeImpl volume : model.volumes.values()) {
            if (pool.equals(volume.getExtentPool())) {
                boolean ckd = volume.getDataType() instanceof NIDataType3380 || volume.getDataType() instanceof NIDataType3390
                    || volume.getDataType() instanceof NIDataType3390Extended;
                gb += volume.getCapacity() * (ckd ? 849960.0 : 512.0) / 1e9;
            }
        }
        return gb;
    }

    /**
     * @return the GB of the drives of the arrays in the pool
     */
    private double total(NIExtentPoolID pool) {
        double gb = 0;
        for (NIMArrayImpl array : model.arrays.values()) {
            if (pool.equals(array.getExtentPoolID()) && array.getArraySiteConfiguration() != null) {
                gb += (double) array.getDiskCapacity() * array.getArraySiteConfiguration().getNumDDMs();
            }
        }
        return gb;
    }

    private long[] counters(NIResourceID id, int size) {
        return model.perfCounters.computeIfAbsent(id, i -> new long[size]);
    }

    private static void add(long[] counters, long[] grown) {
        for (int i = 0; i < grown.length && i < counters.length; i++) {
            counters[i] += grown[i];
        }
    }

    private static <T> void keep(List<T> samples, T sample) {
        samples.add(sample);
        if (samples.size() > KEEP) {
            samples.subList(0, samples.size() - KEEP).clear();
        }
    }

    /**
     * @return copies of the samples taken from the one time to the other (each may be null for no
     *         limit)
     */
    private static <T> List<T> select(List<T> samples, Calendar from, Calendar to) {
        List<T> selected = new ArrayList<T>();
        for (T sample : samples) {
            long time = sample instanceof NISystemSampleDataImpl ? ((NISystemSampleDataImpl) sample).getTime()
                : sample instanceof NIPoolSampleDataImpl ? ((NIPoolSampleDataImpl) sample).getTime()
                : ((NIPortSampleDataImpl) sample).getTime();
            if ((from == null || time >= from.getTimeInMillis()) && (to == null || time <= to.getTimeInMillis())) {
                selected.add(Copies.copy(sample));
            }
        }
        return selected;
    }
}
