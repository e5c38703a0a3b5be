package com.ibm.gem.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.gem.testsupport.FakeHttp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * W9-W11: the downloads (grid CSV, audit logs, system summary) through their servlets, carrying
 * the data of the stand-in storage system.
 */
public class ExportsTest {

    private static final ObjectMapper JSON = new ObjectMapper();

    private static FakeHttp admin;

    @BeforeClass
    public static void start() throws Exception {
        FakeHttp.start();
        admin = new FakeHttp();
        admin.login("admin", "admin4Lab");
    }

    /** W9: the rows the event grid gave, sent back, come as CSV. */
    @Test
    public void gridExport() throws Exception {
        JsonNode rows = JSON.readTree(admin.post(SystemEventGridDataHandler.class, "/systemEventsGrid").body()).get("items");
        String[] lines = admin.post(GridExport.class, "/gridExport", "columns",
            "[{\"field\":\"description\",\"label\":\"Description\"}]", "rows", rows.toString()).body().split("\r\n");
        assertEquals("\"Description\"", lines[0]);
        assertEquals(rows.size() + 1, lines.length);
        assertEquals("\"" + rows.get(0).get("description").asText() + "\"", lines[1]);
    }

    /** W10: a zip of the audit logs of this console and of its peer, which hold the user's login. */
    @Test
    public void auditLogExport() throws Exception {
        ByteArrayOutputStream body = (ByteArrayOutputStream) field("bytes").get(admin.post(AuditLogExport.class, "/auditLogExport"));
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(body.toByteArray()));
        List<String> names = new ArrayList<String>();
        for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
            names.add(entry.getName().replaceAll("_\\d+\\.txt$", ""));
            String log = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(log, log.contains(" UserLoggedOn admin, Administrator, ESSNI, 127.0.0.1, DSGUI"));
        }
        assertEquals("[auditLog_HMC1, auditLog_HMC2]", names.toString());
    }

    /** W11: a volume just created is in the volume section of the summary. */
    @Test
    public void systemSummary() throws Exception {
        Map<String, Object> type = new LinkedHashMap<String, Object>();
        type.put("diskCapacity", 600);
        type.put("diskRPM", 10000);
        type.put("diskClass", "ent");
        Map<String, Object> drives = new LinkedHashMap<String, Object>();
        drives.put("type", type);
        drives.put("count", 2);
        task("pools", "createPools", new String[] { "fb", "fb" }, "fb", 0, new Object[] { drives });
        Map<String, Object> volumes = new LinkedHashMap<String, Object>();
        volumes.put("namePrefix", "summary");
        volumes.put("extentPool", 0);
        volumes.put("lss", 0x10);
        volumes.put("volNumbers", new int[] { 0 });
        volumes.put("storageType", "fb");
        volumes.put("dataType", "block_512");
        volumes.put("volumeType", "fb_base");
        volumes.put("capacity", 10 * 2097152L);
        volumes.put("sam", "standard");
        volumes.put("eam", "rotate_volumes");
        task("volumes", "createVolumes", (Object) new Object[] { volumes });

        String section = "";
        for (int i = 0; i < 50 && !section.contains("\"summary_1000\""); i++) {
            Thread.sleep(100);
            for (String part : admin.post(StgSysSummaryGenerator.class, "/stgSysSummary").body().split("\r\n\r\n")) {
                section = part.startsWith("\"Volumes\"\r\n") ? part : section;
            }
        }
        assertTrue(section, section.contains("\r\n\"summary_1000\",\"Normal\",\"FB\",\"10.0\",\"10.0\",\"fb_0\""));
    }

    private static void task(String service, String method, Object... params) throws Exception {
        assertEquals("Completed", admin.awaitTask(admin.rpc(service, method, params)).get("state").asText());
    }

    /** A field of FakeHttp's response; "bytes" holds what the servlet wrote to its output stream. */
    private static Field field(String name) throws Exception {
        Field field = FakeHttp.Response.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
