package com.ibm.gem.logic.performance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.ibm.gem.cache.CacheManager;
import com.ibm.gem.cache.resource.performance.Sample;
import com.ibm.gem.testsupport.FakeHttp;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * PF1-PF4: the performance service through /rpc, on the samples the stand-in takes every minute
 * (the last hour's at its start).
 */
public class PerformanceRPCTest {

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

    private static Map<String, Object> request(String type, String metric) {
        Map<String, Object> request = new HashMap<String, Object>();
        long now = System.currentTimeMillis();
        request.put("domain", new long[] { now - HOUR, now });
        request.put("granularity", 60000);
        request.put("lineName", type);
        request.put("objectType", type);
        request.put("metricId", metric);
        return request;
    }

    @Test
    public void chartData() throws Exception {
        Map<String, Object> system = request("system", "power_total");
        system.put("objectId", "13ABC01");
        Map<String, Object> ports = request("ioport", "iops_combined_total");
        ports.put("objectIds", new String[] { "I0000", "I0100" });
        JsonNode lines = admin.call("performance", "getData", (Object) new Object[] { system, ports });
        JsonNode power = lines.get(0).get("data");
        assertTrue(power.toString(), power.size() >= 59);
        assertTrue(power.get(0).get("y").asDouble() > 2000);
        assertEquals(60000, power.get(1).get("x").asLong() - power.get(0).get("x").asLong());
        assertEquals("ioport", lines.get(1).get("lineName").asText());
        assertTrue(lines.get(1).get("data").size() > 0);
    }

    @Test
    public void incrementalRefresh() throws Exception {
        Map<String, Object> system = request("system", "temperature_total");
        system.put("objectId", "13ABC01");
        JsonNode points = admin.call("performance", "getData", (Object) new Object[] { system }).get(0).get("data");
        long since = points.get(points.size() - 3).get("x").asLong();
        system.remove("domain");
        system.put("lastX", since);
        JsonNode line = admin.call("performance", "refreshData", (Object) new Object[] { system }).get("system");
        assertEquals(2, line.get("data").size());
        assertEquals(points.get(points.size() - 1).get("x").asLong(), line.get("lastX").asLong());
    }

    @Test
    public void objectNames() throws Exception {
        JsonNode names = admin.call("performance", "getObjectNames", new String[] { "13ABC01" }, "system");
        assertEquals(admin.call("utility", "getStorageImageNames").get("13ABC01").asText(),
            names.get(0).get("name").asText());
    }

    @Test
    public void ioPortErrors() throws Exception {
        JsonNode errors = admin.call("performance", "getIOPortErrors", (Object) new String[] { "I0000" });
        JsonNode port = errors.get("data").get(0);
        assertEquals("I0000", port.get("ioPortID").asText());
        assertTrue(errors.get("errorsEndTime").asLong() - errors.get("errorsStartTime").asLong() >= 58 * 60000);
        long sum = 0;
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
