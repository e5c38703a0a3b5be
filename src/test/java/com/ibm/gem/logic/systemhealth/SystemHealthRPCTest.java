package com.ibm.gem.logic.systemhealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.ibm.gem.testsupport.FakeHttp;

import java.util.function.Predicate;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SH1-SH7: the system health service through /rpc, on the stand-in's hardware.
 */
public class SystemHealthRPCTest {

    private static FakeHttp admin;

    @BeforeClass
    public static void start() throws Exception {
        FakeHttp.start();
        admin = new FakeHttp();
        admin.login("admin", "admin4Lab");
    }

    private static JsonNode call(String method, Object... params) throws Exception {
        JsonNode answer = admin.rpc("systemhealth", method, params);
        assertTrue(answer.toString(), answer.get("error").isNull());
        return answer.get("result");
    }

    private static String task(String method, Object... params) throws Exception {
        JsonNode task = admin.awaitTask(admin.rpc("systemhealth", method, params));
        assertFalse(task.toString(), task.get("status").asText().startsWith("Error"));
        return task.get("status").asText();
    }

    /**
     * Calls the method until its result fits (the cache follows the storage system's events).
     */
    private static JsonNode await(Predicate<JsonNode> fits, String method, Object... params) throws Exception {
        JsonNode result = call(method, params);
        for (int i = 0; i < 100 && !fits.test(result); i++) {
            Thread.sleep(100);
            result = call(method, params);
        }
        assertTrue(result.toString(), fits.test(result));
        return result;
    }

    /** Polls the system's properties until the storage system is in the state. */
    private static void awaitState(String state) throws Exception {
        await(system -> state.equals(system.get("state").asText()), "getStorageSystemProperties");
    }

    @Test
    public void racksComponentsAndHardwareByType() throws Exception {
        JsonNode racks = call("getRacks", null, false);
        assertEquals(1, racks.size());
        assertEquals("RCK-R1", racks.get(0).get("displayID").asText());
        assertTrue(call("getComponents").size() > 80);
        assertEquals(8, call("getIOPorts").size());
        assertEquals(2, call("getNodes").size());
        assertEquals(64, call("getDrives").size());
        assertEquals(8, call("getMArrayDrives", 3).size());
        assertEquals("HMC-R1-1", call("getHMCs").get(0).get("displayID").asText());
    }

    @Test
    public void systemPropertiesAndName() throws Exception {
        JsonNode system = call("getStorageSystemProperties");
        assertEquals("2107-961", system.get("mtm").asText());
        assertEquals(8, system.get("portNum").asInt());
        assertEquals("dual_4_way", system.get("processorConfig").asText());
        assertEquals(system.get("name").asText(), call("getStorageSystemName").asText());
    }

    @Test
    public void renameSystem() throws Exception {
        String name = call("getStorageSystemName").asText();
        task("renameStorageSystem", name, "renamed-system");
        await(newName -> "renamed-system".equals(newName.asText()), "getStorageSystemName");
        assertEquals("renamed-system", admin.rpc("utility", "getStorageImageNames").get("result").get("13ABC01").asText());
    }

    @Test
    public void powerControlMode() throws Exception {
        task("modifyPowerControlMode", "automatic", "scheduled");
        await(mode -> "scheduled".equals(mode.get("mode").asText()), "getPowerControlMode");
        assertFalse(call("getPowerControlMode").get("zSeriesPowerModeInstalled").asBoolean());
        assertEquals("scheduled", call("getStorageSystemProperties").get("powerControlMode").asText());
    }

    @Test
    public void powerOffAndOn() throws Exception {
        task("powerOff");
        awaitState("power_off");
        assertEquals("powered_down", admin.rpc("utility", "getSystemAvailabilityData", "13ABC01").get("result")
            .get("availabilityStatus").get("availabilityStatus").asText());
        assertTrue(admin.awaitTask(admin.rpc("systemhealth", "powerOff")).get("status").asText().startsWith("Error"));
        task("powerOn");
        awaitState("online");
    }

    @Test
    public void ioPortProtocols() throws Exception {
        task("modifyIOPortProtocols", new int[] { 0x100, 0x101 }, "ficon");
        await(ports -> "I0002 I0100 I0101 I0102".equals(ficonPorts(ports)), "getIOPorts");
    }

    private static String ficonPorts(JsonNode ports) {
        StringBuilder ficon = new StringBuilder();
        for (JsonNode port : ports) {
            if ("ficon".equals(port.get("topo").asText())) {
                ficon.append(ficon.length() > 0 ? " " : "").append(port.get("ioPortID").asText());
            }
        }
        return ficon.toString();
    }

    @Test
    public void dashboardStatus() throws Exception {
        JsonNode pods = call("getPodsStatus");
        assertEquals(4, pods.size());
        assertEquals("STORAGE_SUMMARY", pods.get(0).get(0).get("topic").asText());
        assertEquals("HEALTH_STATUS", pods.get(2).get(0).get("topic").asText());
        assertEquals("EVENTS_STATUS", call("getEventStatus").get(0).get("topic").asText());
    }
}
