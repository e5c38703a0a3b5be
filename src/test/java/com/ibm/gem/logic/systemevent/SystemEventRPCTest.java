/*
 * Drives the system event service over /rpc and the system events grid against one error event.
 * The storage model raises that event once for the whole class. Setup creates the event, keeps its
 * number in a static field and waits for its push notification, so every test can query it at
 * once. The tests share the event and run in no fixed order, so the test that marks it inactive
 * marks it active again before it ends. Grid reads are polled because the grid may show a change
 * later than the RPC answer.
 */
package com.ibm.gem.logic.systemevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.gem.servlets.SystemEventGridDataHandler;
import com.ibm.gem.testsupport.FakeHttp;
import com.ibm.storage.ess.ni.application.resource.NISystemEvent;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.storage.StorageModel;

/**
 * The system event service through /rpc and the event grid, on an error the storage
 * system reports.
 */
public class SystemEventRPCTest {

    /**
     * One admin session, created once and used by every test of the class.
     */
    private static FakeHttp admin;
    /** The number of the error event. */
    private static int error;

    @BeforeClass
    public static void start() throws Exception {
        admin = FakeHttp.admin();
        // the storage system reports a problem to the customer
        error = StorageModel.get().systemEvent(NISystemEvent.SystemCustomerNotification.class, 3,
            "Drive MK1-R1-E1-D3 failed", "BE340052", null, "Replace the drive").getID().getEventNumber();
        // Blocks until a RESOURCE/SystemEvent push names this id, so no test queries before the
        // event has arrived.
        admin.awaitEvent(event -> "RESOURCE/SystemEvent".equals(event.path("topic").asText())
            && event.path("resource").path("id").asInt() == error);
    }

    /** Reads the event grid until the error event has the severity there. */
    private static void awaitGridSeverity(String severity) throws Exception {
        String shown = null;
        // Reads up to 50 times and stops as soon as the row shows the wanted severity; with 100 ms
        // between reads, the wait is about 4.9 seconds at most.
        for (int i = 0; i < 50 && !severity.equals(shown); i++) {
            // The first read happens without a wait.
            Thread.sleep(i == 0 ? 0 : 100);
            // Only the first 100 rows, sorted by "-id", are read, so the event must be among them
            // to be found.
            JsonNode grid = new ObjectMapper().readTree(admin.post(SystemEventGridDataHandler.class, "/systemEventsGrid",
                "start", "0", "count", "100", "sort", "-id").body());
            for (JsonNode row : grid.get("items")) {
                if (row.get("id").asInt() == error) {
                    shown = row.get("severity").asText();
                }
            }
        }
        // If the event's row never appeared, this fails with null as the shown value.
        assertEquals(severity, shown);
    }

    @Test
    public void echo() throws Exception {
        assertEquals("ping", admin.call("systemevent", "echo", "ping").asText());
    }

    @Test
    public void propertiesAndEventsById() throws Exception {
        JsonNode properties = admin.call("systemevent", "getSystemEventProperties", error);
        assertEquals("error", properties.get("severity").asText());
        assertTrue(properties.get("longDescription").asText().contains("Drive MK1-R1-E1-D3 failed"));
        // 99999 names no event, yet the answer has one entry, so an unknown id yields no entry
        // rather than an error.
        JsonNode events = admin.call("systemevent", "getSystemEvent", new int[] { error, 99999 });
        assertEquals(1, events.size());
        assertEquals(error, events.get(0).get("id").asInt());
    }

    /**
     * The texts of the alias events the storage system records (alias, base volume), polled and
     * in the event's properties, name each.
     */
    @Test
    public void aliasEventTexts() throws Exception {
        StorageModel model = StorageModel.get();
        // The first volume id, 20FF, is the alias and 2000 is its base; with the parameter "z",
        // the expected texts name the alias z_20ff.
        Object[] volumes = { new NIVolumeID(model.essID(), "20FF"), new NIVolumeID(model.essID(), "2000") };
        List<String> texts = new ArrayList<String>();
        for (Class<?> type : List.of(NISystemEvent.AliasCreatedForBaseVolume.class,
                NISystemEvent.AliasRemovedForBaseVolume.class)) {
            int id = model.systemEvent(type, 1, volumes, new String[] { "z", "2000" }).getID().getEventNumber();
            JsonNode event = admin.awaitEvent(e -> "RESOURCE/SystemEvent".equals(e.path("topic").asText())
                && e.path("resource").path("id").asInt() == id);
            texts.add(admin.call("systemevent", "getSystemEventProperties", id).get("longDescription").asText());
            // The description in the pushed event must equal the long description that the
            // properties call returns.
            assertEquals(texts.get(texts.size() - 1), event.path("resource").path("description").asText());
        }
        assertEquals("[Alias z_20ff was created for base volume 2000., Alias z_20ff of base volume 2000 was removed.]",
            texts.toString());
    }

    @Test
    public void markInactiveAndActive() throws Exception {
        // false marks the event inactive, which shows as severity inactive_error; true below marks
        // it active again.
        admin.runTask("systemevent", "markSystemEvent", new long[] { error }, false);
        assertEquals("inactive_error",
            admin.call("systemevent", "getSystemEvent", new int[] { error }).get(0).get("severity").asText());
        // The grid is polled separately because it can lag behind the direct lookup.
        awaitGridSeverity("inactive_error");
        admin.runTask("systemevent", "markSystemEvent", new long[] { error }, true);
        // Restoring error leaves the shared event as the other tests expect it.
        awaitGridSeverity("error");
    }

    @Test
    public void actionEnablement() throws Exception {
        JsonNode enablement = admin.call("systemevent", "checkActionEnablement", new int[] { error });
        assertTrue(enablement.get("markInactiveMenuItem").asBoolean());
        // A disabled item holds its reason text where an enabled item holds true.
        assertEquals("Only inactive error and inactive warning events can be marked active.",
            enablement.get("markActiveMenuItem").asText());
        // the storage system starts with a customer notification, which a user may mark
        assertTrue(admin.call("systemevent", "getSystemEvent", new int[] { 1 }).get(0).get("modifiable").asBoolean());
    }
}
