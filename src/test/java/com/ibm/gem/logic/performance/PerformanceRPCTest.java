/*
 * Requests chart lines and incremental refreshes from the performance service as admin and checks
 * them against the minute-by-minute samples. request builds the parameter map for one line over
 * the last hour. The refresh tests replace its domain with a lastX and call refreshData. start
 * first waits until the cache holds samples, which are read in only after the hardware, so that
 * every line has data.
 */
package com.ibm.gem.logic.performance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.ibm.gem.cache.CacheManager;
import com.ibm.gem.cache.resource.performance.Sample;
import com.ibm.gem.testsupport.FakeHttp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The performance service through /rpc, on the samples the stand-in takes every minute
 * (the last hour's at its start).
 */
public class PerformanceRPCTest {

    /**
     * One hour in milliseconds, the width of each request's time domain.
     */
    private static final long HOUR = 60 * 60 * 1000;

    private static FakeHttp admin;

    @BeforeClass
    public static void start() throws Exception {
        admin = FakeHttp.admin();
        // the samples are read in after the hardware
        for (int i = 0; i < 300 && !CacheManager.getCurrentStorageImageContainer().isPopulated(Sample.class); i++) {
            Thread.sleep(100);
        }
    }

    private static Map<String, Object> request(String type, String metric, int granularity) {
        Map<String, Object> request = new HashMap<String, Object>();
        long now = System.currentTimeMillis();
        // The domain is [now - 1 hour, now] in epoch milliseconds; refresh requests remove it and
        // send lastX instead.
        request.put("domain", new long[] { now - HOUR, now });
        // Granularity is in milliseconds: 60000 gives one point per minute, 300000 one per five
        // minutes.
        request.put("granularity", granularity);
        // The line name equals the object type; refreshData keys its answer by this name, which is
        // why lines.get("system") and lines.get("ioport") work.
        request.put("lineName", type);
        request.put("objectType", type);
        request.put("metricId", metric);
        return request;
    }

    private static long lastX(JsonNode line) {
        // Takes the x of the last point; when data is empty, get(-1) gives null and this throws a
        // NullPointerException.
        return line.get("data").get(line.get("data").size() - 1).get("x").asLong();
    }

    /** Each line ends at the newest sample: of one object, of two ports averaged, in 5-minute intervals. */
    @Test
    public void chartData() throws Exception {
        Map<String, Object> system = request("system", "power_total", 60000);
        system.put("objectId", "13ABC01");
        Map<String, Object> ports = request("ioport", "iops_combined_total", 60000);
        ports.put("objectIds", new String[] { "I0000", "I0100" });
        Map<String, Object> coarse = request("system", "power_total", 300000);
        coarse.put("objectId", "13ABC01");
        // The cast to Object makes the array a single parameter instead of three varargs; the
        // lines come back in the order of the requests.
        JsonNode lines = admin.call("performance", "getData", (Object) new Object[] { system, ports, coarse });
        JsonNode power = lines.get(0).get("data");
        // One-minute points over an hour need at least 59 entries; the whole line is printed if
        // the check fails.
        assertTrue(power.toString(), power.size() >= 59);
        assertTrue(power.get(0).get("y").asDouble() > 2000);
        // Adjacent points are exactly one granularity apart, 60000 ms.
        assertEquals(60000, power.get(1).get("x").asLong() - power.get(0).get("x").asLong());
        assertEquals("ioport", lines.get(1).get("lineName").asText());
        // The averaged ports line and the 5-minute line must both end at the same time as the
        // one-minute system line, that is, at the newest sample.
        assertEquals(lastX(lines.get(0)), lastX(lines.get(1)));
        assertEquals(lastX(lines.get(0)), lastX(lines.get(2)));
    }

    /**
     * The two newest samples, of one object and averaged over two ports (where the first interval
     * ends one interval after the first sample, so that both make one point).
     */
    @Test
    public void incrementalRefresh() throws Exception {
        Map<String, Object> system = request("system", "temperature_total", 60000);
        system.put("objectId", "13ABC01");
        JsonNode points = admin.call("performance", "getData", (Object) new Object[] { system }).get(0).get("data");
        // The x of the third point from the end, so with one-minute spacing two newer points
        // follow it, at since + 60000 and since + 120000.
        long since = points.get(points.size() - 3).get("x").asLong();
        Map<String, Object> ports = request("ioport", "iops_combined_total", 60000);
        ports.put("objectIds", new String[] { "I0000", "I0100" });
        for (Map<String, Object> request : List.of(system, ports)) {
            // A refresh replaces the domain with lastX; the same maps are reused with only that
            // change.
            request.remove("domain");
            request.put("lastX", since);
        }
        JsonNode lines = admin.call("performance", "refreshData", (Object) new Object[] { system, ports });
        // The system line returns exactly the two points after since, and its lastX is the newest
        // point's x.
        assertEquals(2, lines.get("system").get("data").size());
        assertEquals(points.get(points.size() - 1).get("x").asLong(), lines.get("system").get("lastX").asLong());
        assertEquals(1, lines.get("ioport").get("data").size());
        // For the averaged ports, the two new samples make one point, and the expected lastX is
        // since + 90000, half a minute past the first new sample at since + 60000.
        assertEquals(since + 90000, lines.get("ioport").get("lastX").asLong());
    }

    /** Averaged ports with no sample after the newest point: the refresh keeps that point's time. */
    @Test
    public void refreshWithNothingNew() throws Exception {
        Map<String, Object> ports = request("ioport", "iops_combined_total", 60000);
        ports.put("objectIds", new String[] { "I0000", "I0100" });
        // The full line is read first to learn its newest x, then a refresh asks for anything
        // after that point.
        long newest = lastX(admin.call("performance", "getData", (Object) new Object[] { ports }).get(0));
        ports.remove("domain");
        ports.put("lastX", newest);
        JsonNode line = admin.call("performance", "refreshData", (Object) new Object[] { ports }).get("ioport");
        // With nothing new, lastX must not move back; the >= check also allows a sample taken in
        // the meantime to move it forward.
        assertTrue(line.toString(), line.get("lastX").asLong() >= newest);
    }

    @Test
    public void objectNames() throws Exception {
        // Names are looked up by object ID and type; system 13ABC01 is expected to be called
        // lab-system.
        JsonNode names = admin.call("performance", "getObjectNames", new String[] { "13ABC01" }, "system");
        assertEquals("lab-system", names.get(0).get("name").asText());
    }

    @Test
    public void ioPortErrors() throws Exception {
        // The cast passes the String array as one parameter rather than spreading it as varargs.
        JsonNode errors = admin.call("performance", "getIOPortErrors", (Object) new String[] { "I0000" });
        JsonNode port = errors.get("data").get(0);
        assertEquals("I0000", port.get("ioPortID").asText());
        // The error window must span at least 58 minutes of the hour of samples.
        assertTrue(errors.get("errorsEndTime").asLong() - errors.get("errorsStartTime").asLong() >= 58 * 60000);
        long sum = 0;
        // totalErrors must equal the sum of these 17 counters, each read as a long; a missing
        // counter makes get return null and the test throw.
        for (String count : new String[] { "errorFrameCount", "linkFailureCount", "lossOfSyncCount", "lossOfSignalCount",
            "crcErrorCount", "primSequenceErrorCount", "invalidTransWordCount", "linkResetTransmittedCount",
            "linkResetReceivedCount", "outOfOrderDataCount", "outOfOrderACKCount", "duplicateFrameCount",
            "invalidRelativeOffSetCount", "sequenceTimeoutCount", "uncorrectableBadBlocksCount",
            "correctableBadBlocksCount", "transportModeWriteRetryCount" }) {
            sum += port.get(count).asLong();
        }
        assertEquals(sum, port.get("totalErrors").asLong());
    }
}
