/*
 * Calls the system health service over /rpc with one admin session. It checks the hardware
 * inventory, the system properties and the tasks that change the system. Task calls go through
 * taskWithoutError, and their effects are polled with await because the properties read back may
 * follow a task only later. Tests run in no fixed order, so the power test ends by waiting for the
 * system to be online again, and the name check compares two live reads instead of a fixed name.
 */
package com.ibm.gem.logic.systemhealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.ibm.gem.testsupport.FakeHttp;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The system health service through /rpc, on the stand-in's hardware.
 */
public class SystemHealthRPCTest {

    private static FakeHttp admin;

    @BeforeClass
    public static void start() throws Exception {
        admin = FakeHttp.admin();
    }

    /** Polls the system's properties until the storage system is in the state. */
    private static void awaitState(String state) throws Exception {
        // await repeats getStorageSystemProperties until the state field equals the given text.
        admin.await(system -> state.equals(system.get("state").asText()), "systemhealth", "getStorageSystemProperties");
    }

    @Test
    public void racksComponentsAndHardwareByType() throws Exception {
        // The system has exactly one rack.
        JsonNode racks = admin.call("systemhealth", "getRacks", null, false);
        assertEquals(1, racks.size());
        assertEquals("RCK-R1", racks.get(0).get("displayID").asText());
        // Only a lower bound is checked on the component count.
        assertTrue(admin.call("systemhealth", "getComponents").size() > 80);
        assertEquals(8, admin.call("systemhealth", "getIOPorts").size());
        assertEquals(2, admin.call("systemhealth", "getNodes").size());
        JsonNode drives = admin.call("systemhealth", "getDrives");
        assertEquals(64, drives.size());
        assertEquals(600000, drives.get(0).get("diskCapacity").asInt()); // MB
        assertEquals(12000, drives.get(0).get("interfaceRate").asInt()); // Mb/s
        // The argument picks the array; array 3 holds eight of the 64 drives.
        assertEquals(8, admin.call("systemhealth", "getMArrayDrives", 3).size());
        assertEquals("HMC-R1-1", admin.call("systemhealth", "getHMCs").get(0).get("displayID").asText());
    }

    @Test
    public void systemPropertiesAndName() throws Exception {
        JsonNode system = admin.call("systemhealth", "getStorageSystemProperties");
        assertEquals("2107-961", system.get("mtm").asText());
        assertEquals(8, system.get("portNum").asInt());
        assertEquals("dual_4_way", system.get("processorConfig").asText());
        assertEquals(system.get("name").asText(), admin.call("systemhealth", "getStorageSystemName").asText());
    }

    @Test
    public void renameSystem() throws Exception {
        String name = admin.call("systemhealth", "getStorageSystemName").asText();
        // The old name is passed along with the new one; the rename lands later, so the name is
        // polled.
        admin.taskWithoutError("systemhealth", "renameStorageSystem", name, "renamed-system");
        admin.await(newName -> "renamed-system".equals(newName.asText()), "systemhealth", "getStorageSystemName");
    }

    @Test
    public void powerControlMode() throws Exception {
        // The mode changes from automatic to scheduled; it is not set back, and no other test
        // checks it.
        admin.taskWithoutError("systemhealth", "modifyPowerControlMode", "automatic", "scheduled");
        admin.await(mode -> "scheduled".equals(mode.get("mode").asText()), "systemhealth", "getPowerControlMode");
        assertFalse(admin.call("systemhealth", "getPowerControlMode").get("zSeriesPowerModeInstalled").asBoolean());
        assertEquals("scheduled", admin.call("systemhealth", "getStorageSystemProperties").get("powerControlMode").asText());
    }

    @Test
    public void powerOffAndOn() throws Exception {
        admin.taskWithoutError("systemhealth", "powerOff");
        awaitState("power_off");
        // While the system is off, the utility service reports it as powered_down.
        assertEquals("powered_down", admin.call("utility", "getSystemAvailabilityData", "13ABC01")
            .get("availabilityStatus").get("availabilityStatus").asText());
        // A second power-off while the system is already off comes back with a status starting
        // with Error.
        assertTrue(admin.runTask("systemhealth", "powerOff").get("status").asText().startsWith("Error"));
        admin.taskWithoutError("systemhealth", "powerOn");
        // Waiting for online leaves the system powered on for the tests that follow.
        awaitState("online");
    }

    @Test
    public void ioPortProtocols() throws Exception {
        admin.taskWithoutError("systemhealth", "modifyIOPortProtocols", new int[] { 0x100, 0x101 }, "ficon");
        // The expected list also holds I0002 and I0102, which the call does not name, so those
        // ports must already be FICON.
        admin.await(ports -> "I0002 I0100 I0101 I0102".equals(ficonPorts(ports)), "systemhealth", "getIOPorts");
    }

    /**
     * Joins the ioPortID of every port whose topo is ficon with single spaces, in the order of the
     * answer; with no such port it returns an empty string. For example, ports I0002 (ficon),
     * I0003 (fcp) and I0100 (ficon) give "I0002 I0100".
     */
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
        JsonNode pods = admin.call("systemhealth", "getPodsStatus");
        // There are four groups of pods, each an array whose first entry carries a topic.
        assertEquals(4, pods.size());
        assertEquals("STORAGE_SUMMARY", pods.get(0).get(0).get("topic").asText());
        assertEquals("HEALTH_STATUS", pods.get(2).get(0).get("topic").asText());
        assertEquals("EVENTS_STATUS", admin.call("systemhealth", "getEventStatus").get(0).get("topic").asText());
    }
}
