/*
 * Exercises the pools RPC service against one shared storage model whose state carries from test
 * to test, so each test relies on every test whose name sorts before it. Class setup builds the
 * gold pools from two 600 GB enterprise arrays and puts one 100-extent volume in pool 0. Later
 * tests create, delete, merge, rename, assign, reassign and reserve on top of that state. The
 * pools() and arrays() helpers reread the service on every call, so each assertion sees the system
 * after the task before it.
 */
package com.ibm.gem.logic.pool;

import static com.ibm.gem.testsupport.FakeHttp.drives;
import static com.ibm.gem.testsupport.FakeHttp.fbVolumes;
import static com.ibm.gem.testsupport.FakeHttp.index;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.ibm.gem.cache.CacheManager;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.Constants;
import com.ibm.gem.cache.resource.ManagedArray;
import com.ibm.gem.logic.BaseTaskManager;
import com.ibm.gem.logic.pool.beans.DriveTypeBean;
import com.ibm.gem.logic.pool.tasks.CreatePoolsTask;
import com.ibm.gem.testsupport.FakeHttp;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.storage.StorageModel;

/**
 * The pools service through /rpc on the stand-in storage system, one storage system
 * configured step by step (the tests run in name order). The system starts with eight unassigned
 * arrays: 1-4 of 600 GB enterprise drives, 5-6 of 400 GB flash drives, 7-8 of 4 TB nearline drives.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PoolsRPCTest {

    /** Extents of an array of 600 GB drives with RAID 5 in a fixed-block pool: 6 data drives. */
    private static final int FB_600_RAID5 = 3352;

    /**
     * Administrator client shared by all tests; task is used where the next line asserts the
     * outcome, while p12 splits the same call into rpc and awaitTask so it can look at the task
     * while it runs.
     */
    private static FakeHttp admin;

    @BeforeClass
    public static void start() throws Exception {
        admin = FakeHttp.admin();
        // p01 finds pool 0 named gold_0 with the extents of one RAID 5 array, and pool 1 on server
        // 1, so the two arrays end up one per pool.
        admin.task("pools", "createPools", new String[] { "gold", "gold" }, "fb", 0,
            new Object[] { drives(600, 10000, "ent", 2) });
        // One volume of 100 extents in pool 0: p01 expects 100 fewer available extents and
        // volCount 1, and p09 later follows those same 100 extents to another array.
        admin.task("volumes", "createVolumes",
            (Object) new Object[] { fbVolumes("vol", 0, 0x10, 100, "rotate_extents", 0) });
    }

    /**
     * Keyed by the id as text, which includes pool "-1"; p01 reads it as holding 6 arrays, the 8
     * starting arrays minus the 2 used by gold.
     */
    private static Map<String, JsonNode> pools() throws Exception {
        return index(admin.call("pools", "getPools"), "id");
    }

    /**
     * Each call rereads the service, so a value fetched before a task is stale after it.
     */
    private static Map<String, JsonNode> arrays() throws Exception {
        return index(admin.call("pools", "getMArrays"), "id");
    }

    @Test
    public void p01_listPoolsArraysAndRepositories() throws Exception {
        Map<String, JsonNode> pools = pools();
        assertEquals("gold_0", pools.get("0").get("name").asText());
        // With one array per pool, the pool total equals one array's extent count, 3352.
        assertEquals(FB_600_RAID5, pools.get("0").get("totalRealCapOfExtentPool").asInt());
        // 3352 - 100 = 3252, the volume's extents taken off the pool.
        assertEquals(FB_600_RAID5 - 100, pools.get("0").get("availRealCapOfExtentPool").asInt());
        assertEquals(1, pools.get("0").get("volCount").asInt());
        assertEquals(1, pools.get("1").get("serverNumber").asInt());
        assertEquals(6, pools.get("-1").get("arrayCount").asInt());
        assertEquals(0, arrays().get("1").get("poolId").asInt());
        assertEquals("raid_5", arrays().get("1").get("raidType").asText());
        JsonNode array = admin.call("pools", "getManagedArrayPropertiesById", 1);
        assertEquals("raid_5", array.get("raid").asText());
        assertEquals(ManagedArray.DiskClass.ent.ordinal(), array.get("diskType").asInt());
        assertEquals(1, array.get("volCount").asInt());
        assertEquals(1, admin.call("pools", "getPoolPropsBeans").get(0).get("volCount").asInt());
        assertEquals(85, admin.call("pools", "getPoolPropsBeans").get(0).get("poolThreshold").asInt());
        assertEquals(0, admin.call("pools", "getReposBeans", true).size());
    }

    @Test
    public void p02_createPools() throws Exception {
        // The flash pair continues the numbering at 2 and 3, the name suffix follows the pool
        // number, and arrays 5 and 6 go one per pool.
        admin.task("pools", "createPools", new String[] { "flash", "flash" }, "ckd", 0,
            new Object[] { drives(400, 65000, "ssd", 2) });
        Map<String, JsonNode> pools = pools();
        assertEquals("flash_2", pools.get("2").get("name").asText());
        assertEquals("ckd", pools.get("3").get("storageType").asText());
        assertEquals(2, arrays().get("5").get("poolId").asInt());
        assertEquals(3, arrays().get("6").get("poolId").asInt());
    }

    @Test
    public void p03_deletePools() throws Exception {
        // Pool 3 holds no volume, so the delete goes through and its array 6 returns to
        // unassigned.
        admin.task("pools", "deletePools", new long[] { 3 });
        assertFalse(pools().containsKey("3"));
        assertEquals("unassigned", arrays().get("6").get("state").asText());
    }

    @Test
    public void p04_mergePools() throws Exception {
        // group 1 is asked for, but the new pool joins the existing pools' group
        admin.task("pools", "createPools", new String[] { "copper", null }, "fb", 1,
            new Object[] { drives(600, 10000, "ent", 1) });
        // The new pool is number 4 even though number 3 became free again in p03.
        assertEquals(4, arrays().get("3").get("poolId").asInt());
        Map<String, JsonNode> properties = index(admin.call("pools", "getPoolPropsBeans"), "id");
        assertEquals("Not encrypted", properties.get("4").get("encryption").asText());
        assertTrue(admin.call("pools", "checkPoolActionEnablement", new int[] { 0, 4 }).get("mergeAction").asBoolean());
        // Pool 4 is folded into pool 0, which keeps the gold name and afterwards holds arrays 1
        // and 3.
        admin.task("pools", "mergePools", new int[] { 0, 4 }, "gold", false);
        Map<String, JsonNode> pools = pools();
        assertFalse(pools.containsKey("4"));
        assertEquals(2, pools.get("0").get("arrayCount").asInt());
        assertEquals(0, arrays().get("3").get("poolId").asInt());
    }

    @Test
    public void p05_renamePools() throws Exception {
        // The pool number is appended to the new name, giving silver_1.
        admin.task("pools", "renamePools", new int[] { 1 }, "silver");
        assertEquals("silver_1", pools().get("1").get("name").asText());
    }

    /** A warning when 1 % of pool 0 is left (99 % in use) is not due with 1.5 % in use. */
    @Test
    public void p06_modifyThresholds() throws Exception {
        // The current values are read so tseThreshold and eseThreshold are sent back unchanged;
        // only poolThreshold moves, from 85 as seen in p01 to 1.
        JsonNode thresholds = admin.call("pools", "getPoolThresholds", 0);
        Map<String, Object> changed = new LinkedHashMap<String, Object>();
        changed.put("poolId", 0);
        changed.put("poolThreshold", 1);
        changed.put("tseThreshold", thresholds.get("tseThreshold").asInt());
        changed.put("eseThreshold", thresholds.get("eseThreshold").asInt());
        admin.task("pools", "modifyThresholds", changed);
        assertEquals(1, admin.call("pools", "getPoolThresholds", 0).get("poolThreshold").asInt());
        // Pool 0 now has 100 of 2 × 3352 = 6704 extents in use, about 1.5 %, far below the 99 %
        // warning point, so the status stays normal.
        assertEquals("normal", pools().get("0").get("poolCapacityStatus").asText());
    }

    @Test
    public void p07_assignArrays() throws Exception {
        // RAID 10 is chosen at assignment time; a second assignment of the same array comes back
        // as an error message in the task result instead of an exception.
        admin.task("pools", "assignMArrays", 1, new int[] { 4 }, false, "raid_10");
        assertEquals(1, arrays().get("4").get("poolId").asInt());
        assertEquals("raid_10", arrays().get("4").get("raidType").asText());
        assertTrue(admin.task("pools", "assignMArrays", 1, new int[] { 4 }, false, "raid_5")
            .contains("Array MA4 is not an unassigned array."));
    }

    @Test
    public void p08_unassignArrays() throws Exception {
        // Repeating the unassign yields a message naming the array as MA4.
        admin.task("pools", "unassignMArrays", new int[] { 4 });
        assertEquals("unassigned", arrays().get("4").get("state").asText());
        assertTrue(admin.task("pools", "unassignMArrays", new int[] { 4 }).contains("Array MA4 is not assigned to a pool."));
    }

    /** The extents the volume holds on array 3 move to array 1, the other array of its pool. */
    @Test
    public void p09_reassignArrays() throws Exception {
        admin.task("pools", "reassignMArrays", new int[] { 3 }, 1);
        assertEquals(1, arrays().get("3").get("poolId").asInt());
        // marrays lists each array that holds extents of volume 1000; a single entry with 100 used
        // extents means none were left on array 3.
        JsonNode ranks = admin.call("volumes", "getEntireVolumePropertiesById", "1000").get("marrays");
        assertEquals(1, ranks.size());
        assertEquals(1, ranks.get(0).get("id").asInt());
        assertEquals(100, ranks.get(0).get("numUsedExtents").asInt());
    }

    @Test
    public void p10_reserveAndReleaseArrays() throws Exception {
        // Pool 1 now holds arrays 2 and 3, and this is its available count before the reservation.
        int available = pools().get("1").get("availRealCapOfExtentPool").asInt();
        admin.task("pools", "reserveReleaseMArrays", new int[] { 2 }, true);
        assertEquals("reserved", arrays().get("2").get("state").asText());
        // the pool's capacity reaches the cache through the storage system's capacity event
        for (int i = 0; i < 50 && pools().get("1").get("availRealCapOfExtentPool").asInt() == available; i++) {
            Thread.sleep(20);
        }
        // The reserved array's 3352 extents drop out of pool 1's available count.
        assertEquals(available - FB_600_RAID5, pools().get("1").get("availRealCapOfExtentPool").asInt());
        admin.task("pools", "reserveReleaseMArrays", new int[] { 2 }, false);
        assertEquals("normal", arrays().get("2").get("state").asText());
        // Releasing an array that is no longer reserved reports the reason instead of failing.
        assertTrue(admin.task("pools", "reserveReleaseMArrays", new int[] { 2 }, false)
            .contains("Array MA2 is not reserved."));
    }

    @Test
    public void p11_actionEnablement() throws Exception {
        // With one pool selected, mergeAction and deleteAction carry reason texts instead of true;
        // pool 0 still holds the volume.
        JsonNode one = admin.call("pools", "checkPoolActionEnablement", new int[] { 0 });
        assertEquals("Select at least two pools to merge.", one.get("mergeAction").asText());
        assertEquals("A pool that holds volumes can't be deleted.", one.get("deleteAction").asText());
        JsonNode two = admin.call("pools", "checkPoolActionEnablement", new int[] { 0, 1 });
        assertEquals("Only pools of the same rank group can be merged.", two.get("mergeAction").asText());
        // Pool 1 has no volumes, so deleting it is allowed.
        assertTrue(admin.call("pools", "checkPoolActionEnablement", new int[] { 1 }).get("deleteAction")
            .asBoolean());
    }

    /** A volume task holds its pool while it runs: the stand-in is kept busy until it is seen. */
    @Test
    public void p12_taskHoldsItsPoolWhileItRuns() throws Exception {
        StorageImageContainer suc = CacheManager.getDefaultStorageImageContainer();
        JsonNode answer;
        // The test holds the storage model's monitor, so the task's storage calls that use the
        // same lock must wait; that keeps the task running while the loop looks for pool 0's
        // registration.
        synchronized (StorageModel.get()) {
            answer = admin.rpc("volumes", "createVolumes",
                (Object) new Object[] { fbVolumes("vol", 0, 0x12, 1, "rotate_extents", 0) });
            // Polls up to 100 × 20 ms, about two seconds.
            for (int i = 0; i < 100 && !BaseTaskManager.isPoolRegisteredByTask(suc, 0); i++) {
                Thread.sleep(20);
            }
            assertTrue(BaseTaskManager.isPoolRegisteredByTask(suc, 0));
        }
        // Once the lock is released the task can finish, and its pool must no longer be
        // registered.
        admin.awaitTask(answer);
        assertFalse(BaseTaskManager.isPoolRegisteredByTask(suc, 0));
    }

    /** Creating pools from 20 % to 50 % of a task ends at 50 %. */
    @Test
    public void p13_createPoolsProgressEndsAtRequestedProgress() throws Exception {
        StorageImageContainer suc = CacheManager.getDefaultStorageImageContainer();
        // The task is built directly rather than through RPC, and here it only carries the
        // progress value.
        CreatePoolsTask task = new CreatePoolsTask(suc, new String[] { "bronze", null }, Constants.StorageType.fb, 0,
            new DriveTypeBean[0]);
        task.setProgress(20);
        // Names and array rows pair by index: row {4} goes with bronze and the null row with the
        // null name; progress is to move from the task's current 20 up to 50.
        PoolsLogic.createPoolsAndAssignArrays(suc, Constants.StorageType.fb, 0, new String[] { "bronze", null },
            new int[][] { { 4 }, null }, task, 50);
        assertEquals(50, task.getProgress());
        // Pool number 4 must not be in the first list of free numbers anymore, because the bronze
        // pool now uses it.
        List<Integer> pools = PoolsLogic.findAvailablePoolNumbers(suc).get(0);
        assertFalse(pools.contains(4));
    }
}
