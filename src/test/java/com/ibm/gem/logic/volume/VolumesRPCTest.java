package com.ibm.gem.logic.volume;

import static com.ibm.gem.testsupport.FakeHttp.drives;
import static com.ibm.gem.testsupport.FakeHttp.fbVolumes;
import static com.ibm.gem.testsupport.FakeHttp.index;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.ibm.gem.testsupport.FakeHttp;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The volumes service through /rpc on the stand-in storage system, whose configuration
 * grows test by test (they run in name order). Pools: 0 and 1 fixed-block (one array of 600 GB
 * drives each), 2 and 3 CKD (one flash array each); volumes 1000-1003 of 10 GiB in pool 0; a host.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class VolumesRPCTest {

    /**
     * The answer need not hold every name: resumeAction is absent for a normal volume, and
     * reinitializeAction is null without the licence.
     */
    private static final String[] ACTIONS = { "expandAction", "deleteVolumeAction", "reinitializeAction", "resumeAction" };

    private static FakeHttp admin;
    private static int host;

    @BeforeClass
    public static void start() throws Exception {
        admin = FakeHttp.admin();
        // The two names give pools 0 and 1, each built from one array of 600 GB drives.
        admin.task("pools", "createPools", new String[] { "fb", "fb" }, "fb", 0,
            new Object[] { drives(600, 10000, "ent", 2) });
        // Pools 2 and 3 are CKD, each built from one flash array.
        admin.task("pools", "createPools", new String[] { "ckd", "ckd" }, "ckd", 0,
            new Object[] { drives(400, 65000, "ssd", 2) });
        // Creates volumes 1000 to 1003 in LSS 0x10 of pool 0, 10 GiB each.
        admin.task("volumes", "createVolumes", (Object) new Object[] {
            fbVolumes("vol", 0, 0x10, 10, "rotate_volumes", 0, 1, 2, 3) });
        admin.task("hosts", "createHost", "h1", "pSeries", new String[0]);
        // The host's id is the default argument of settled.
        host = admin.call("hosts", "getHostSystems").get(0).get("hostId").asInt();
    }

    private static Map<String, JsonNode> volumes() throws Exception {
        // Keyed by the volume id, e.g. "1000".
        return index(admin.call("volumes", "getVolPropsBeans"), "id");
    }

    /** @return the extents of the volume on each array it has extents on */
    private static Map<Integer, Integer> extentsByArray(String volume) throws Exception {
        Map<Integer, Integer> extents = new HashMap<Integer, Integer>();
        // Maps array id to the volume's used extents there; the map is empty when the volume has
        // no extents.
        for (JsonNode array : admin.call("volumes", "getEntireVolumePropertiesById", volume).get("marrays")) {
            extents.put(array.get("id").asInt(), array.get("numUsedExtents").asInt());
        }
        return extents;
    }

    /**
     * Mappings reach the cache through the storage system's volume group events: reads the
     * mappings until they number as expected (or a while has passed).
     */
    private static String settled(String method, int size, Object... params) throws Exception {
        // Methods ending in "HostId" belong to the hosts service. With no params given, the host's
        // id is the argument.
        String service = method.endsWith("HostId") ? "hosts" : "volumes";
        Object[] arguments = params.length > 0 ? params : new Object[] { host };
        JsonNode mappings = admin.call(service, method, arguments);
        // Reads at most 100 times, 20 ms apart (about 2 s). The last read is returned even if its
        // size never matched, so the caller's assertion shows what was found.
        for (int i = 0; i < 100 && mappings.size() != size; i++) {
            Thread.sleep(20);
            mappings = admin.call(service, method, arguments);
        }
        return mappings.toString();
    }

    /**
     * @return the last status of the task the answer holds, awaited first until it has left the
     *         task list: a task of many steps sends more events than the poll follows
     */
    private static String finalStatus(JsonNode answer) throws Exception {
        // getTask returns null once the task has left the list; only then does awaitTask read the
        // final status.
        admin.await(JsonNode::isNull, "tasks", "getTask", answer.get("result").get("id").asText());
        return admin.awaitTask(answer).get("status").asText();
    }

    /** The volumes, their properties, and where their extents are (queried live). */
    @Test
    public void t01_listAndProperties() throws Exception {
        JsonNode volume = volumes().get("1000");
        assertEquals("vol_1000", volume.get("name").asText());
        assertEquals("fb_0", volume.get("pool").asText());
        // A 10 GiB volume has a capacity of 10 × 2097152 = 20971520, so one GiB counts as 2097152.
        assertEquals(10 * 2097152.0, volume.get("capacity").asDouble(), 0);
        assertEquals("normal", volume.get("state").asText());
        assertEquals(1, admin.call("volumes", "getEntireVolumePropertiesById", "1000").get("volume").get("arrays").asInt());
        // All 10 extents are on array 1, one extent per GiB.
        assertEquals(Integer.valueOf(10), extentsByArray("1000").get(1));
    }

    @Test
    public void t02_actionEnablement() throws Exception {
        JsonNode actions = admin.call("volumes", "checkVolumeActionEnablement", new String[] { "1001" }, ACTIONS);
        assertTrue(actions.get("expandAction").asBoolean());
        assertTrue(actions.get("deleteVolumeAction").asBoolean());
        assertFalse(actions.has("resumeAction"));
    }

    /** Volumes take their extents from the pool; too big a volume or an LSS of the other server is refused. */
    @Test
    public void t03_createVolumes() throws Exception {
        // Two 1 GiB volumes in LSS 0x12 of pool 0 become 1200 and 1201.
        assertEquals("2 volumes, new_1200 to new_1201, were created.",
            admin.task("volumes", "createVolumes",
                (Object) new Object[] { fbVolumes("new", 0, 0x12, 1, "rotate_extents", 0, 1) }));
        assertEquals("new_1201", volumes().get("1201").get("name").asText());
        // 100000 extents are more than pool 0 has free; the message gives both numbers.
        assertTrue(admin.task("volumes", "createVolumes",
            (Object) new Object[] { fbVolumes("big", 0, 0x12, 100000, "rotate_extents", 2) })
            .contains("Pool fb has 3310 free extents; volume 1202 needs 100000."));
        // LSS 0x13 is refused for pool 0, although 0x12 was accepted.
        assertTrue(admin.task("volumes", "createVolumes",
            (Object) new Object[] { fbVolumes("odd", 0, 0x13, 1, "rotate_extents", 0) })
            .contains("Volume 1300 can't be in pool fb"));
    }

    @Test
    public void t04_deleteVolumes() throws Exception {
        admin.task("volumes", "deleteVolumes", (Object) new String[] { "1003" });
        assertFalse(volumes().containsKey("1003"));
        assertTrue(volumes().containsKey("1002"));
    }

    /** Volumes grow by extents of their pool; they can't shrink. */
    @Test
    public void t05_expandVolumes() throws Exception {
        // 20 GiB in the same units (20 × 2097152). Asking for 1 GiB afterwards is refused.
        admin.task("volumes", "expandVolumes", new String[] { "1001" }, 20 * 2097152L);
        assertEquals(20 * 2097152.0, volumes().get("1001").get("capacity").asDouble(), 0);
        assertTrue(admin.task("volumes", "expandVolumes", new String[] { "1001" }, 2097152L)
            .contains("Volume 1001 can't be made smaller."));
    }

    @Test
    public void t06_renameVolumes() throws Exception {
        admin.task("volumes", "renameVolumes", new String[] { "1002" }, "data");
        assertEquals("data_1002", admin.call("volumes", "getVolumeNameById", "1002").asText());
    }

    /** Without the licensed features of space-efficient volumes reinitializing is hidden and refused. */
    @Test
    public void t07_reinitializeIsLicenceGated() throws Exception {
        assertTrue(admin.call("volumes", "checkVolumeActionEnablement", new String[] { "1000" }, ACTIONS)
            .get("reinitializeAction").isNull());
        assertTrue(admin.task("volumes", "reinitializeVolumes", (Object) new String[] { "1000" })
            .contains("Volume 1000 is not space-efficient."));
    }

    /** A volume of one array is spread over both arrays of its pool; the arrays' usage follows. */
    @Test
    public void t08_redistributeVolumes() throws Exception {
        // Array 3 is added to pool 0. Redistributing then splits volume 1000's 10 extents 5 and 5
        // between arrays 1 and 3.
        admin.task("pools", "assignMArrays", 0, new int[] { 3 }, false, "raid_5");
        Map<String, Object> rotateExtents = new HashMap<String, Object>();
        rotateExtents.put("eam", "rotate_extents");
        admin.task("volumes", "redistributeVolumes", new String[] { "1000" }, rotateExtents);
        Map<Integer, Integer> extents = extentsByArray("1000");
        assertEquals(Integer.valueOf(5), extents.get(1));
        assertEquals(Integer.valueOf(5), extents.get(3));
        assertEquals("rotate_extents", volumes().get("1000").get("eam").asText());
        // The pools' array view updates only later, so it is polled.
        admin.await(arrays -> index(arrays, "id").get("3").get("numUsedExtents").asInt() == 5, "pools", "getMArrays");
    }

    /**
     * A volume moves to a pool as far as that has room; its migration pauses, and resumes when
     * the pool has grown, until no extent is left to move.
     */
    @Test
    public void t09_migrateAndResume() throws Exception {
        // Pool 4 has one array of 4000 GB drives. Volume 1400 of 8000 GiB goes into it, and its
        // migration to pool 0 pauses for lack of room.
        admin.task("pools", "createPools", new String[] { "near", null }, "fb", 0,
            new Object[] { drives(4000, 7200, "ata", 1) });
        admin.task("volumes", "createVolumes",
            (Object) new Object[] { fbVolumes("bulk", 4, 0x14, 8000, "rotate_extents", 0) });
        admin.task("volumes", "migrateVolumes", new String[] { "1400" }, "0");
        assertEquals("migrating_paused", volumes().get("1400").get("state").asText());
        // Adding array 4 to pool 0 gives it the room the paused migration needs to resume.
        admin.task("pools", "assignMArrays", 0, new int[] { 4 }, false, "raid_5");
        admin.task("volumes", "resumeVolumes", (Object) new String[] { "1400" });
        assertEquals("normal", volumes().get("1400").get("state").asText());
        assertEquals("fb_0", volumes().get("1400").get("pool").asText());
        // capacityMigrating drops to 0 only later, so it is polled.
        admin.await(volumes -> index(volumes, "id").get("1400").get("capacityMigrating").asDouble() == 0, "volumes",
            "getVolPropsBeans");
    }

    @Test
    public void t10_modifyIBMiVolumeType() throws Exception {
        admin.task("volumes", "createVolumes", (Object) new Object[] {
            FakeHttp.volumes("ibmi", 0, 0x16, "fb", "block_520_protected", "fb_base", 16777216L, "rotate_extents", 0) });
        // After the change the volume reads back as block_520 with MTM mtm_2107_A81.
        admin.task("volumes", "modifyIBMiVolumeType", new String[] { "1600" }, 8, 16777216L);
        assertEquals("block_520", volumes().get("1600").get("dataType").asText());
        assertEquals("mtm_2107_A81", volumes().get("1600").get("mtm").asText());
    }

    /** CKD LSSs with SSIDs of the prefix; an LSS in an address group of fixed-block LSSs is refused. */
    @Test
    public void t11_createCKDLSSs() throws Exception {
        // The SSID is the prefix followed by the LSS id: "90" and 0x20 give "9020".
        admin.task("volumes", "createCKDLSSs", new int[] { 0x20, 0x22 }, "90", "lcu_3990_6");
        assertEquals("9020", admin.call("volumes", "getLssPropertiesById", "20").get(0).get("lssSsid").asText());
        // 0x11 lies in an address group that already holds fixed-block LSSs.
        assertTrue(admin.task("volumes", "createCKDLSSs", new int[] { 0x11 }, "90", "lcu_3990_6")
            .contains("LSS 11 is in an address group of the other storage type."));
    }

    /** Aliases of CKD volumes, by volume and by LSS, need the licensed function of parallel access volumes. */
    @Test
    public void t12_aliasesForVolumesAndLSSsAreLicenceGated() throws Exception {
        // Volumes 2000 and 2001 are created in LSS 0x20 of pool 2, one for each of the indexes 0
        // and 1.
        admin.task("volumes", "createVolumes", (Object) new Object[] {
            FakeHttp.volumes("z", 2, 0x20, "ckd", "type_3390", "ckd_base", 3339, "rotate_extents", 0, 1) });
        // each free address is tried and refused
        assertTrue(finalStatus(admin.rpc("volumes", "modifyAliasesForVols", new String[] { "2000" }, 2))
            .contains("licensed function"));
        assertEquals(0, volumes().get("2000").get("aliases").asInt());
        assertTrue(finalStatus(admin.rpc("volumes", "modifyAliasesForLSSs", new String[] { "20" }, 1))
            .contains("licensed function"));
    }

    @Test
    public void t13_modifySsid() throws Exception {
        // After this, 7777 belongs to LSS 22, so LSS 20 can't take it.
        admin.task("volumes", "modifySsidOfLSSs", new String[] { "22" }, "7777");
        assertEquals("7777", admin.call("volumes", "getLssPropertiesById", "22").get(0).get("lssSsid").asText());
        assertTrue(admin.task("volumes", "modifySsidOfLSSs", new String[] { "20" }, "7777")
            .contains("The SSID 7777 of LSS 20 is used by another LSS."));
    }

    @Test
    public void t14_lssPropertiesAndEnablement() throws Exception {
        JsonNode lss = admin.call("volumes", "getLssPropertiesById", "20").get(0);
        assertEquals("3990-6", lss.get("lssType").asText());
        // The two volumes are 2000 and 2001 from t12.
        assertEquals(2, lss.get("lssUsageVolumes").asInt());
        JsonNode actions = admin.call("volumes", "checkLSSActionEnablement", (Object) new String[] { "22" });
        assertTrue(actions.get("deleteLSSAction").asBoolean());
    }

    @Test
    public void t15_deleteLSSs() throws Exception {
        admin.task("volumes", "deleteLSSs", (Object) new String[] { "22" });
        for (JsonNode lss : admin.call("volumes", "getLssPropsBeans")) {
            assertFalse("22".equals(lss.get("lssId").asText()));
        }
        // LSS 20 still holds 2000 and 2001, so deleting it is refused.
        assertTrue(admin.task("volumes", "deleteLSSs", (Object) new String[] { "20" })
            .contains("LSS 20 still has volumes."));
    }

    /** Fixed-block base volumes are mapped at the lowest free LUNs; CKD volumes are refused. */
    @Test
    public void t16_mapToHost() throws Exception {
        admin.task("volumes", "mapVolumesToHost", new String[] { "1000", "1001" }, host);
        // The lowest free LUNs "00" and "01" go to the two volumes; 4096 and 4097 are the numbers
        // listed with them.
        assertEquals("[[4096,\"vol_1000\",\"00\"],[4097,\"vol_1001\",\"01\"]]", settled("getLUNMappingsByHostId", 2));
        assertTrue(admin.task("volumes", "mapVolumesToHost", new String[] { "2000" }, host)
            .contains("Volume 2000 can't be mapped to host h1: only fixed-block base volumes can."));
    }

    @Test
    public void t17_lunMappingsOfVolume() throws Exception {
        // Each entry is host id, host name and LUN.
        assertEquals("[[\"" + host + "\",\"h1\",\"01\"]]",
            admin.call("volumes", "getLUNMappingsByVolumeId", "1001").toString());
    }

    @Test
    public void t18_unmapFromHosts() throws Exception {
        // A mapping is named "<volume>_<host id>".
        admin.task("volumes", "unmapVolumesFromHosts", (Object) new String[] { "1000_" + host });
        assertEquals("[]", settled("getLUNMappingsByVolumeId", 0, "1000"));
        // After unmapping, the volume has no unmap info for this host.
        assertNull(admin.call("volumes", "getVolumesUnmapInfo", (Object) new String[] { "1000" }).get("1000_" + host));
    }
}
