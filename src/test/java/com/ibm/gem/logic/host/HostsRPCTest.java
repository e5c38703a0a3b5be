package com.ibm.gem.logic.host;

import static com.ibm.gem.testsupport.FakeHttp.drives;
import static com.ibm.gem.testsupport.FakeHttp.fbVolumes;
import static com.ibm.gem.testsupport.FakeHttp.index;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.ibm.gem.testsupport.FakeHttp;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The hosts service through /rpc on the stand-in storage system, whose hosts grow test by
 * test (they run in name order). The data file's logged-in WWPNs are 10000000C9A1B001/2 and
 * 21000024FF3C4A10/1; pool 0 holds the fixed-block volumes 1000-1002.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HostsRPCTest {

    /**
     * Both WWPNs are logged in. WWPN2 stays undefined until h05 adds it to a host.
     */
    private static final String WWPN1 = "10000000C9A1B001";
    private static final String WWPN2 = "10000000C9A1B002";

    /**
     * State built by one test is read by the next, so the tests depend on their name order.
     */
    private static FakeHttp admin;

    @BeforeClass
    public static void start() throws Exception {
        admin = FakeHttp.admin();
        // This gives pool 0 the volumes 1000-1002 that the mapping tests use.
        admin.task("pools", "createPools", new String[] { "fb", "fb" }, "fb", 0,
            new Object[] { drives(600, 10000, "ent", 2) });
        admin.task("volumes", "createVolumes", (Object) new Object[] {
            fbVolumes("vol", 0, 0x10, 1, "rotate_extents", 0, 1, 2) });
    }

    /** @return the hosts by name */
    private static Map<String, JsonNode> hosts() throws Exception {
        return index(admin.call("hosts", "getHostSystems"), "name");
    }

    private static int id(String host) throws Exception {
        return hosts().get(host).get("hostId").asInt();
    }

    /** @return the host ports by WWPN */
    private static Map<String, JsonNode> ports() throws Exception {
        return index(admin.call("hosts", "getHostPorts"), "wwpn");
    }

    /**
     * Mappings reach the cache through the storage system's volume group events: reads the host's
     * mappings until they are as expected (or a while has passed).
     */
    private static String luns(int host, String expected) throws Exception {
        // The comparison is on JSON text, so the order of the mappings matters.
        String luns = admin.call("hosts", "getLUNMappingsByHostId", host).toString();
        // This reads up to 100 times, 20 ms apart (about 2 s). On timeout the last answer is
        // returned, so the caller's assertion shows what was actually seen.
        for (int i = 0; i < 100 && !luns.equals(expected); i++) {
            Thread.sleep(20);
            luns = admin.call("hosts", "getLUNMappingsByHostId", host).toString();
        }
        return luns;
    }

    /** A host with a logged-in port is online; a name can't be used twice. */
    @Test
    public void h01_createHost() throws Exception {
        // alpha gets the logged-in WWPN1 and so is online. gamma has no port and stays offline.
        admin.task("hosts", "createHost", "alpha", "pSeries", new String[] { WWPN1 });
        admin.task("hosts", "createHost", "gamma", "linuxRHEL", new String[0]);
        JsonNode alpha = hosts().get("alpha");
        assertEquals("state_online", alpha.get("hostState").asText());
        assertEquals(1, alpha.get("numberOfHostPorts").asInt());
        assertEquals("state_offline", hosts().get("gamma").get("hostState").asText());
        // admin.task returns the outcome text, so a refused task is checked by its message.
        assertTrue(admin.task("hosts", "createHost", "alpha", "pSeries", new String[0])
            .contains("The host name alpha is already used."));
    }

    @Test
    public void h02_listHostsAndPorts() throws Exception {
        int alpha = id("alpha");
        assertEquals(alpha, ports().get(WWPN1).get("hostSystemId").asInt());
        assertEquals("logged_in", ports().get(WWPN1).get("hostPortState").asText());
        assertEquals("alpha", admin.call("hosts", "getHostPropertiesById", "" + alpha).get("name").asText());
        // Only alpha and gamma exist, because the refused duplicate added nothing.
        assertEquals(2, admin.call("hosts", "getAllHosts").size());
    }

    /** The logged-in WWPNs that are no host port. */
    @Test
    public void h03_undefinedWWPNs() throws Exception {
        // These are the logged-in WWPNs other than WWPN1, which is now alpha's port, in ascending
        // order. An exact text match needs that order.
        assertEquals("[\"" + WWPN2 + "\",\"21000024FF3C4A10\",\"21000024FF3C4A11\"]",
            admin.call("hosts", "getUndefinedHostPorts").toString());
    }

    @Test
    public void h04_renameHost() throws Exception {
        // renameHost takes the host ID, the old name and the new name. The host's ports pick up
        // the new name.
        admin.task("hosts", "renameHost", id("alpha"), "alpha", "beta");
        assertTrue(hosts().containsKey("beta"));
        assertEquals("beta", ports().get(WWPN1).get("hostSystemName").asText());
        // gamma still exists, so renaming beta to it is refused.
        assertTrue(admin.task("hosts", "renameHost", id("beta"), "beta", "gamma")
            .contains("The host name gamma is already used."));
    }

    /** Logged-in or new WWPNs become ports of the host. */
    @Test
    public void h05_addPortsByWWPN() throws Exception {
        // WWPN2 is logged in but the second WWPN is not. Both become ports, giving 3 with WWPN1,
        // and the new one is logged_out.
        admin.task("hosts", "addHostPortsToHost", id("beta"), new String[] { WWPN2, "2100AABBCCDDEEFF" });
        assertEquals(3, hosts().get("beta").get("numberOfHostPorts").asInt());
        assertEquals("logged_out", ports().get("2100AABBCCDDEEFF").get("hostPortState").asText());
        assertFalse(admin.call("hosts", "getUndefinedHostPorts").toString().contains(WWPN2));
    }

    /** Volumes mapped to the host get the LUNs asked for. */
    @Test
    public void h06_modifyLUNMappings() throws Exception {
        int beta = id("beta");
        admin.task("volumes", "mapVolumesToHost", new String[] { "1000", "1001" }, beta);
        // Each entry is [volume as number, name, LUN in hex]. Volume "1000" appears as 4096
        // (0x1000), and new mappings get LUNs 00 and 01 in volume order.
        luns(beta, "[[4096,\"vol_1000\",\"00\"],[4097,\"vol_1001\",\"01\"]]");
        // Each pair is {volume, new LUN}. The answer is ordered by LUN, so after the change 4097
        // (LUN 00) comes before 4096 (LUN 05).
        admin.task("hosts", "modifyLUNMappings", beta, new Integer[][] { { 4096, 5 }, { 4097, 0 } });
        assertEquals("[[4097,\"vol_1001\",\"00\"],[4096,\"vol_1000\",\"05\"]]",
            luns(beta, "[[4097,\"vol_1001\",\"00\"],[4096,\"vol_1000\",\"05\"]]"));
    }

    @Test
    public void h07_duplicateLUNMappings() throws Exception {
        // gamma gets beta's mappings with the same LUNs.
        admin.task("hosts", "duplicateLunMapping", id("beta"), id("gamma"));
        assertEquals("[[4097,\"vol_1001\",\"00\"],[4096,\"vol_1000\",\"05\"]]",
            luns(id("gamma"), "[[4097,\"vol_1001\",\"00\"],[4096,\"vol_1000\",\"05\"]]"));
    }

    /** The host's ports may log in through the I/O ports allowed only. */
    @Test
    public void h08_modifyIOPortMask() throws Exception {
        // The first array holds the I/O ports allowed and the second the ports taken out. The mask
        // then reads back as "[0000, 0001]".
        admin.task("hosts", "modifyIOPortMask", id("gamma"), new int[] { 0x0000, 0x0001 }, new int[] { 0x0002, 0x0003 });
        JsonNode data = admin.call("hosts", "getModifyIOPortMaskData", "" + id("gamma"));
        assertEquals("[0000, 0001]", data.get("IOPortMask").asText());
        assertTrue(data.get("hostIOPortMaskAllowance").get("I0001").asBoolean());
        assertFalse(data.get("hostIOPortMaskAllowance").get("I0002").asBoolean());
    }

    /** A host with volumes can't be deleted; a host's port is unassigned, not removed. */
    @Test
    public void h09_actionEnablement() throws Exception {
        // Each action answers true or gives the reason it is refused.
        JsonNode actions = admin.call("hosts", "checkHostActionEnablement", new String[] { "" + id("beta") },
            new String[] { "deleteAction", "renameAction" });
        assertEquals("Volumes are still mapped to the host.", actions.get("deleteAction").asText());
        assertTrue(actions.get("renameAction").asBoolean());
        JsonNode portActions = admin.call("hosts", "checkHostPortActionEnablement",
            new String[] { ports().get(WWPN2).get("id").asText() },
            new String[] { "removeHostPortAction", "unassignHostPortAction" });
        // For a port that has a host, remove gives null rather than true or a reason.
        assertTrue(portActions.get("removeHostPortAction").isNull());
        assertTrue(portActions.get("unassignHostPortAction").asBoolean());
    }

    /** Deleting a host keeps its ports, unassigned. */
    @Test
    public void h10_deleteHost() throws Exception {
        // Unmap keys are "<volume>_<hostId>". beta must hold no volume before deleteHost, as h09
        // shows.
        admin.task("volumes", "unmapVolumesFromHosts", (Object) new String[] { "1000_" + id("beta"), "1001_" + id("beta") });
        assertEquals("[]", luns(id("beta"), "[]"));
        admin.task("hosts", "deleteHost", new int[] { id("beta") });
        assertFalse(hosts().containsKey("beta"));
        // -4 is the hostSystemId a port keeps once its host is gone.
        assertEquals(-4, ports().get(WWPN1).get("hostSystemId").asInt());
    }

    /** The ports without a host, for the host port assignment. */
    @Test
    public void h11_hostPortAssignmentData() throws Exception {
        // This waits until all three former beta ports show hostId -4, since the data follows the
        // delete through the cache.
        JsonNode data = admin.await(d -> d.get("hostPortList").findValues("hostId").stream().filter(id -> id.asInt() == -4)
            .count() == 3, "hosts", "getUpdateHostPortAssignementData");
        // gamma is the only host left.
        assertEquals(1, data.get("hostList").size());
        assertFalse(admin.call("hosts", "checkUnassignedHostPortWithVG").get("hasUnassignedHP").asBoolean());
    }

    @Test
    public void h12_assignUnassignedPorts() throws Exception {
        // WWPN1 is logged in, so gamma goes online once it holds that port.
        admin.task("hosts", "addUnassignedHostPortsToHost", new int[] { ports().get(WWPN1).get("id").asInt() }, id("gamma"));
        assertEquals(id("gamma"), ports().get(WWPN1).get("hostSystemId").asInt());
        assertEquals("state_online", hosts().get("gamma").get("hostState").asText());
    }

    /** A removed port's WWPN, logged in, is undefined again. */
    @Test
    public void h13_removePorts() throws Exception {
        // WWPN2 has had no host since h10 and is removed by its port ID.
        admin.task("hosts", "removeHostPort", new int[] { ports().get(WWPN2).get("id").asInt() });
        assertFalse(ports().containsKey(WWPN2));
        assertTrue(admin.call("hosts", "getUndefinedHostPorts").toString().contains(WWPN2));
    }

    /** H10: a LUN that another volume holds is refused, and the mappings stay. */
    @Test
    public void h14_modifyLUNMappingsToTakenLUN() throws Exception {
        // On gamma, 4097 already holds LUN 00 (copied in h07), so moving 4096 to 0 is refused and
        // the answer starts with "Error".
        assertTrue(admin.task("hosts", "modifyLUNMappings", id("gamma"), new Integer[][] { { 4096, 0 } }).startsWith("Error"));
        assertEquals("[[4097,\"vol_1001\",\"00\"],[4096,\"vol_1000\",\"05\"]]",
            luns(id("gamma"), "[[4097,\"vol_1001\",\"00\"],[4096,\"vol_1000\",\"05\"]]"));
    }
}
