/*
 * Manages key servers over RPC as admin, using one listening loopback socket and one port released
 * right after it was bound. One test checks connectivity and then adds, tests, deactivates,
 * reactivates, modifies and removes servers. After each change it calls await, which polls
 * getEncryptionKeyManagers until the list's JSON text fits a predicate.
 */
package com.ibm.gem.logic.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.ibm.gem.testsupport.FakeHttp;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.function.Predicate;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Key servers through /rpc. A key server is a socket this test listens on; a closed port
 * stands for one that can't be reached.
 */
public class KeyServersTest {

    private static FakeHttp admin;
    private static ServerSocket keyServer;
    /**
     * Bound and released in start, so the port has no listener unless something else takes it in
     * the meantime.
     */
    private static int closedPort;

    @BeforeClass
    public static void start() throws Exception {
        admin = FakeHttp.admin();
        keyServer = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        try (ServerSocket closed = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            closedPort = closed.getLocalPort();
        }
    }

    @AfterClass
    public static void stop() throws Exception {
        keyServer.close();
    }

    /** Reads the key servers until they fit (the cache re-queries them after each change). */
    private static JsonNode await(Predicate<String> fits) throws Exception {
        // The predicate receives the whole list as one JSON string, so the checks below are
        // substring matches.
        return admin.await(servers -> fits.test(servers.toString()), "settings", "getEncryptionKeyManagers");
    }

    @Test
    public void keyServers() throws Exception {
        int port = keyServer.getLocalPort();
        JsonNode check = admin.runTask("settings", "checkKeyServersConnection", new String[] { "127.0.0.1", "127.0.0.1" },
            new int[] { port, closedPort });
        // The first entry of returnValue is the closed port's address in host:port form; the open
        // port is not expected there.
        assertEquals("127.0.0.1:" + closedPort, check.get("returnValue").get(0).asText());

        admin.runTask("settings", "addKeyServer", "127.0.0.1", port, true);
        admin.runTask("settings", "addKeyServer", "localhost", closedPort, false);
        await(servers -> servers.contains("\"port\":\"" + closedPort + "\""));
        // IDs 1 and 2 name the two servers in the order they were added; with the closed one
        // unreachable, the status text reports errors.
        assertTrue(admin.runTask("settings", "testKeyServers", new int[] { 1, 2 }).get("status").asText()
            .contains("errors"));
        JsonNode servers = await(s -> s.contains("normal_status") && s.contains("failed_status"));
        // The first listed server is the one on the open socket, and the second shows
        // failed_status.
        assertEquals(String.valueOf(port), servers.get(0).get("port").asText());
        assertEquals("failed_status", servers.get(1).get("keyManagerStatus").asText());

        admin.runTask("settings", "deactivateKeyServers", new int[] { 2 });
        await(s -> s.contains("deactivated_state"));
        admin.runTask("settings", "activateKeyServers", new int[] { 2 });
        await(s -> !s.contains("deactivated_state"));
        // Server 2 is moved to the open port, so the closed port disappears from the list.
        admin.runTask("settings", "modifyKeyServer", "localhost", port, 2, true);
        await(s -> !s.contains(String.valueOf(closedPort)));
        admin.runTask("settings", "removeKeyServers", new int[] { 2 });
        assertEquals(1, await(s -> !s.contains("localhost")).size());
    }
}
