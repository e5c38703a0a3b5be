/*
 * Builds one configuration through task RPCs as the administrator, then asks the grid and tree
 * servlets for pages and checks their filtering, sorting, paging, parent selection and contents.
 * The configuration lives in static fields and the tests only read it, so they do not depend on
 * each other's order. Event log entries and host mappings reach the cache asynchronously through
 * the storage system's events, so those two tests poll until the expected values appear.
 */
package com.ibm.gem.servlets;

import static com.ibm.gem.testsupport.FakeHttp.drives;
import static com.ibm.gem.testsupport.FakeHttp.fbVolumes;
import static com.ibm.gem.testsupport.FakeHttp.index;
import static com.ibm.gem.testsupport.FakeHttp.volumes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.gem.testsupport.FakeHttp;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The volume, alias and system event grids and the host and volume tree grids, on a
 * configuration made through /rpc: volumes vol_1000-1004 (pool 0, LSS 10) and app_1100-1101 (pool
 * 1, LSS 11), the CKD volume z_2000 (aliases need a licence), hosts h1 (with a port) and h2, and
 * vol_1000-1001 mapped to h1.
 */
public class LogicalGridsTest {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static FakeHttp admin;
    /**
     * The host ID of h1, read back after creation and used as parentId for the host and
     * volume-by-host trees.
     */
    private static int h1;

    @BeforeClass
    public static void start() throws Exception {
        admin = FakeHttp.admin();
        // With the two names fb and fb this creates two pools; the pool tree below expects them as
        // fb_0 and fb_1.
        admin.taskWithoutError("pools", "createPools", new String[] { "fb", "fb" }, "fb", 0,
            new Object[] { drives(600, 10000, "ent", 2) });
        // The CKD pools come next and the pool tree expects them as ckd_2 and ckd_3.
        admin.taskWithoutError("pools", "createPools", new String[] { "ckd", "ckd" }, "ckd", 0,
            new Object[] { drives(400, 65000, "ssd", 2) });
        // Volume IDs join the LSS and the number: LSS 0x10 with number 0 gives 1000, named
        // vol_1000. Each volume is 1 GiB, which fbVolumes turns into 2097152 blocks.
        admin.taskWithoutError("volumes", "createVolumes", (Object) new Object[] {
            fbVolumes("vol", 0, 0x10, 1, "rotate_extents", 0, 1, 2, 3, 4),
            fbVolumes("app", 1, 0x11, 1, "rotate_extents", 0, 1) });
        // The CKD LSS 0x20 has to exist before the CKD volume in it is created.
        admin.taskWithoutError("volumes", "createCKDLSSs", new int[] { 0x20 }, "80", "lcu_3990_6");
        // Creates volume 2000 (LSS 0x20, number 0), the base volume the aliases test asks about.
        admin.taskWithoutError("volumes", "createVolumes", (Object) new Object[] {
            volumes("z", 2, 0x20, "ckd", "type_3390", "ckd_base", 3339L, "rotate_extents", 0) });
        // h1 gets one WWPN, which the host tree lists as its only child; h2 gets none.
        admin.taskWithoutError("hosts", "createHost", "h1", "pSeries", new String[] { "10000000C9A1B001" });
        admin.taskWithoutError("hosts", "createHost", "h2", "pSeries", new String[0]);
        h1 = index(admin.call("hosts", "getHostSystems"), "name").get("h1").get("hostId").asInt();
        // Maps volumes 1000 and 1001, which the volume-by-host tree must later show under h1.
        admin.taskWithoutError("volumes", "mapVolumesToHost", new String[] { "1000", "1001" }, h1);
    }

    private static JsonNode grid(Class<? extends javax.servlet.http.HttpServlet> handler, String path, String... params)
            throws Exception {
        // The params alternate names and values; the servlet's body is parsed as JSON.
        return JSON.readTree(admin.post(handler, path, params).body());
    }

    /** @return the values of the field in the items, in order */
    private static List<String> column(JsonNode page, String field) {
        List<String> values = new ArrayList<String>();
        // path gives a missing node instead of null, so an item without the field adds an empty
        // string.
        page.get("items").forEach(item -> values.add(item.path(field).asText()));
        return values;
    }

    @Test
    public void volumesGridFiltersSortsAndPages() throws Exception {
        // The filter keeps vol_1000 to vol_1004; sorting by -name orders them 1004, 1003, 1002,
        // 1001, 1000, and start 1 with count 2 skips 1004 and returns vol_1003 and vol_1002.
        JsonNode page = grid(VolumesGridDataHandler.class, "/volumesGrid", "filter",
            "{\"filterField\":[\"name\"],\"pattern\":\"vol*\"}", "sort", "-name", "start", "1", "count", "2");
        // numRows counts every match, not only the two on the page.
        assertEquals(5, page.get("numRows").asInt());
        assertEquals(List.of("vol_1003", "vol_1002"), column(page, "name"));
        // ids lists the IDs of all matches regardless of the page; a set makes the comparison
        // ignore their order.
        TreeSet<String> ids = new TreeSet<String>();
        page.get("ids").forEach(id -> ids.add(id.asText()));
        assertEquals(new TreeSet<String>(List.of("1000", "1001", "1002", "1003", "1004")), ids);
    }

    /** The base volume has no aliases: they need a licensed function the storage system does not have. */
    @Test
    public void aliasesGrid() throws Exception {
        JsonNode page = grid(AliasesForVolumesGridDataHandler.class, "/aliasesForVolumesGrid", "volumeIds", "[\"2000\"]",
            "sort", "aliasId");
        // No aliases exist, so the grid has zero rows.
        assertEquals(0, page.get("numRows").asInt());
    }

    /** The configuration changes are in the system event log. */
    @Test
    public void systemEventsGrid() throws Exception {
        List<String> expected = List.of("Volume vol_1000 was created in pool fb_0 with a capacity of 1.0 GiB.",
            "Host h1 of type pSeries was created.", "Volume vol_1001 was mapped to host h1.");
        // the system events reach the cache through the storage system's events, in their own time
        List<String> events = column(grid(SystemEventGridDataHandler.class, "/systemEventsGrid"), "description");
        // Polls up to 100 times, 20 ms apart, until every expected description is present.
        for (int i = 0; i < 100 && !events.containsAll(expected); i++) {
            Thread.sleep(20);
            events = column(grid(SystemEventGridDataHandler.class, "/systemEventsGrid"), "description");
        }
        assertTrue(events.toString(), events.containsAll(expected));
    }

    @Test
    public void hostsTreeSortsDescending() throws Exception {
        List<String> hosts = column(grid(HostsLTGDataHandler.class, "/hostsTree", "sort", "-name"), "name");
        // A descending name sort must list h2 before h1; other hosts may sit between them.
        assertTrue(hosts.toString(), hosts.indexOf("h2") < hosts.indexOf("h1"));
        // With a parentId the tree returns the children of that host, here its ports.
        JsonNode ports = grid(HostsLTGDataHandler.class, "/hostsTree", "parentId", "" + h1);
        assertEquals(List.of("10000000C9A1B001"), column(ports, "wwpn"));
    }

    @Test
    public void volumeTreesSortDescending() throws Exception {
        // the mappings reach the cache through the storage system's volume group events
        List<String> mapped = List.of("vol_1001", "vol_1000");
        // Starts empty so the loop queries at least once; the first pass skips the sleep.
        List<String> byHost = List.of();
        for (int i = 0; i < 100 && !byHost.equals(mapped); i++) {
            Thread.sleep(i == 0 ? 0 : 20);
            byHost = column(grid(VolumesByHostLTGDataHandler.class, "/volumesByHostTree", "parentId", "" + h1, "sort",
                "-name"), "name");
        }
        assertEquals(mapped, byHost);
        // The LSS created as 0x10 is addressed as parent "10".
        assertEquals(List.of("vol_1004", "vol_1003", "vol_1002", "vol_1001", "vol_1000"),
            column(grid(VolumesByLSSLTGDataHandler.class, "/volumesByLSSTree", "parentId", "10", "sort", "-name"), "name"));
        assertEquals(List.of("app_1101", "app_1100"),
            column(grid(VolumesByPoolLTGDataHandler.class, "/volumesByPoolTree", "parentId", "1", "sort", "-name"), "name"));
        // Without a parentId the pool tree returns the pools themselves; descending by name puts
        // fb before ckd.
        assertEquals(List.of("fb_1", "fb_0", "ckd_3", "ckd_2"),
            column(grid(VolumesByPoolLTGDataHandler.class, "/volumesByPoolTree", "sort", "-name"), "name"));
    }
}
