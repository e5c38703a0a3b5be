/*
 * Drives the polling service through a fake admin browser. The first poll must carry both status
 * topics, and creating a user must then yield a CREATED resource event for that account.
 */
package com.ibm.gem.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.ibm.gem.testsupport.FakeHttp;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * The poll gives the status events first, then the events of a task and of the resources the
 * storage system reports changed.
 */
public class GemPollingProviderTest {

    @Test
    public void pollGivesStatusTaskAndResourceEvents() throws Exception {
        FakeHttp browser = FakeHttp.admin();
        Set<String> topics = new HashSet<String>();
        // Topics are gathered into a set, so their order and any repeats within the poll do not
        // affect the check.
        for (JsonNode event : browser.rpc("polling", "poll", 0, false, 7).get("result").get("events")) {
            topics.add(event.path("topic").asText());
        }
        assertTrue(topics.toString(), topics.contains("AVAILABILITY_STATUS") && topics.contains("HEALTH_STATUS"));

        browser.task("users", "createUser", "carol", "carol4Lab1", "monitor");
        // The predicate matches only the UserAccount event named carol, ignoring other resource
        // events.
        JsonNode created = browser.awaitEvent(event -> "RESOURCE/UserAccount".equals(event.path("topic").asText())
            && "carol".equals(event.path("resource").path("name").asText()));
        assertEquals("CREATED", created.get("eventType").asText());
    }
}
