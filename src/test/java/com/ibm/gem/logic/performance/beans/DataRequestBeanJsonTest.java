/*
 * Checks that JSONSerializer.fromJSON builds DataRequestBean objects from a parsed JSON array.
 * Domain, granularity, metric, object IDs and upper critical are filled from the matching keys.
 */
package com.ibm.gem.logic.performance.beans;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ibm.evo.json.JSONSerializer;
import com.ibm.json.java.JSONArray;

import org.junit.Test;

/**
 * The chart data requests a client sends as RPC parameters (performance getData).
 */
public class DataRequestBeanJsonTest {

    @Test
    public void requestsAreBuiltFromJson() throws Exception {
        // The unknown key has no matching bean property; the test passes only if the conversion
        // ignores it instead of failing.
        JSONArray parsed = JSONArray.parse("[{\"domain\":[1000,2000],\"granularity\":300,\"metricId\":\"iops\","
                + "\"objectIds\":[\"P0\",\"P1\"],\"upperCritical\":90,\"unknown\":true}]");

        // Passing DataRequestBean[].class makes the serializer build an array, one bean per
        // element of the JSON array.
        DataRequestBean[] beans = (DataRequestBean[]) JSONSerializer.fromJSON(parsed, DataRequestBean[].class);

        assertEquals(1, beans.length);
        assertArrayEquals(new long[] {1000, 2000}, beans[0].getDomain());
        assertEquals(300, beans[0].getGranularity());
        assertEquals("iops", beans[0].getMetricId());
        assertArrayEquals(new String[] {"P0", "P1"}, beans[0].getObjectIds());
        // The JSON number 90 must arrive as the bean's upperCritical.
        assertEquals(90, beans[0].getUpperCritical());
    }
}
