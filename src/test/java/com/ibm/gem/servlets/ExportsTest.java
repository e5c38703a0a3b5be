package com.ibm.gem.servlets;

import static com.ibm.gem.testsupport.FakeHttp.drives;
import static com.ibm.gem.testsupport.FakeHttp.fbVolumes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.gem.testsupport.FakeHttp;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The downloads (grid CSV, audit logs, system summary) through their servlets, carrying
 * the data of the stand-in storage system.
 */
public class ExportsTest {

    private static final ObjectMapper JSON = new ObjectMapper();

    private static FakeHttp admin;

    @BeforeClass
    public static void start() throws Exception {
        admin = FakeHttp.admin();
    }

    /** The rows the event grid gave, sent back, come as CSV. */
    @Test
    public void gridExport() throws Exception {
        // The rows are taken from the event grid and sent back in the same JSON form that the grid
        // produced.
        JsonNode rows = JSON.readTree(admin.post(SystemEventGridDataHandler.class, "/systemEventsGrid").body()).get("items");
        // The CSV lines end in CRLF, so the body is split on that sequence.
        String[] lines = admin.post(GridExport.class, "/gridExport", "columns",
            "[{\"field\":\"description\",\"label\":\"Description\"}]", "rows", rows.toString()).body().split("\r\n");
        assertEquals("\"Description\"", lines[0]);
        // The header is followed by exactly one line per row sent.
        assertEquals(rows.size() + 1, lines.length);
        assertEquals("\"" + rows.get(0).get("description").asText() + "\"", lines[1]);
    }

    /** A zip of the audit logs of this console and of its peer, which hold the user's login. */
    @Test
    public void auditLogExport() throws Exception {
        byte[] body = admin.post(AuditLogExport.class, "/auditLogExport").bytes();
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(body));
        List<String> names = new ArrayList<String>();
        for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
            // The trailing _digits.txt is stripped so that the names compare without their numeric
            // suffix.
            names.add(entry.getName().replaceAll("_\\d+\\.txt$", ""));
            String log = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
            // Each log, from this console and from its peer, must record the admin login from the
            // loopback address.
            assertTrue(log, log.contains(" UserLoggedOn admin, Administrator, ESSNI, 127.0.0.1, DSGUI"));
        }
        // The order of the entries is fixed: this console's log comes first, then the peer's.
        assertEquals("[auditLog_HMC1, auditLog_HMC2]", names.toString());
    }

    /**
     * The system's serial; a volume just created is in the volume section of the summary, and
     * its array (of 600 GB drives) counts it.
     */
    @Test
    public void systemSummary() throws Exception {
        admin.task("pools", "createPools", new String[] { "fb", "fb" }, "fb", 0,
            new Object[] { drives(600, 10000, "ent", 2) });
        admin.task("volumes", "createVolumes",
            (Object) new Object[] { fbVolumes("summary", 0, 0x10, 10, "rotate_volumes", 0) });

        String summary = "";
        // The new volume reaches the summary later, so it is polled at most 50 times at 100 ms
        // intervals, about 5 s, before the assertion.
        for (int i = 0; i < 50 && !summary.contains("\"summary_1000\""); i++) {
            Thread.sleep(100);
            summary = admin.post(StgSysSummaryGenerator.class, "/stgSysSummary").body();
        }
        assertTrue(summary, summary.contains("\r\n\"summary_1000\",\"Normal\",\"FB\",\"10.0\",\"10.0\",\"fb_0\""));
        assertTrue(summary, summary.contains(",\"2107-961\",\"13ABC00\","));
        // The +2 skips the CRLF in front of the MA1 array row. The row is then cut at the next
        // CRLF and split on commas, which assumes that none of the quoted fields up to index 12
        // contains a comma.
        String[] array = summary.substring(summary.indexOf("\r\n\"MA1\",") + 2).split("\r\n")[0].split(",");
        // Field 6 is the drive size, here 600.
        assertEquals("\"600\"", array[6]);
        // Field 12 counts the array's volumes, which is the single volume created above.
        assertEquals("\"1\"", array[12]);
    }
}
