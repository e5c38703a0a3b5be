/*
 * Configures the recovery key directly through the storage system's NI services, then drives the
 * encryption and key label RPCs as admin. start opens a loopback socket to act as the key server,
 * and requests, verifies and authorizes the recovery key of encryption group 1. It then waits
 * until getEncryptionGroups shows the key as configured. awaitGroup polls that list until its
 * first group fits a predicate, because changes reach the cache after the task has returned.
 */
package com.ibm.gem.logic.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.ibm.gem.cache.CacheManager;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.testsupport.FakeHttp;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIEncryptionGroupID;
import com.ibm.storage.ess.ni.services.NIDeadlockRecoveryKeyService;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.function.Predicate;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Encryption and key labels through /rpc. The storage system's recovery key is
 * configured first (encryption needs it); the key server is a socket this test listens on.
 * Configuring encryption also needs a licensed function, which the storage system does not have.
 */
public class EncryptionSettingsTest {

    private static FakeHttp admin;
    private static ServerSocket keyServer;

    @BeforeClass
    public static void start() throws Exception {
        admin = FakeHttp.admin();
        // Port 0 lets the system choose a free port, bound to loopback with a backlog of 50; the
        // tests only need it listening and never accept on it.
        keyServer = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        StorageImageContainer image = CacheManager.getCurrentStorageImageContainer();
        // Encryption group 1 of the current storage image, built from the image's resource ID cast
        // to NIESSID.
        NIEncryptionGroupID group = new NIEncryptionGroupID((NIESSID) image.getNIResourceID(), 1);
        NIDeadlockRecoveryKeyService recoveryKeys = image.getNIServices().getDeadlockRecoveryKeyService();
        // The key is requested and then verified with the key the request returned; authorization
        // follows, because each step moves the key state to the one the next step needs.
        recoveryKeys.verifyDRK(group, recoveryKeys.requestDRK(group).getDRK());
        recoveryKeys.authorizeDRKAction(group);
        awaitGroup(group1 -> "configured".equals(group1.get("drkState").asText()));
    }

    @AfterClass
    public static void stop() throws Exception {
        keyServer.close();
    }

    /** Reads encryption group 1 until it fits. */
    private static JsonNode awaitGroup(Predicate<JsonNode> fits) throws Exception {
        // Only the first group in the list is tested and returned.
        return admin.await(groups -> fits.test(groups.get(0)), "settings", "getEncryptionGroups").get(0);
    }

    @Test
    public void enableEncryptionIsRefused() throws Exception {
        // The names array holds a null second entry, so the one fixed-block pool created here has
        // no encryption.
        admin.task("pools", "createPools", new String[] { "plain", null }, "fb", 0,
            new Object[] { FakeHttp.drives(600, 10000, "ent", 1) });
        awaitGroup(g -> g.get("numExtentPools").asInt() == 1); // the pool without encryption
        // The refusal text must name the missing licensed function; afterwards the group is still
        // not_configured, yet the key server entry is stored with the socket's port.
        assertTrue(admin.task("settings", "enableEncryption", new String[] { "127.0.0.1" },
            new int[] { keyServer.getLocalPort() }, new String[] { "data-key" }).contains("licensed function"));
        assertEquals("not_configured",
            admin.call("settings", "getEncryptionGroups").get(0).get("encryptionGroupState").asText());
        JsonNode servers = admin.call("settings", "getEncryptionKeyManagers");
        assertEquals(String.valueOf(keyServer.getLocalPort()), servers.get(0).get("port").asText());
    }

    @Test
    public void keyLabels() throws Exception {
        // the group is not configured: the labels are kept for when it is
        admin.runTask("settings", "addKeyLabel", "first");
        admin.runTask("settings", "addKeyLabel", "second");
        // runTask returns when the task ends but the group cache updates later, so each label
        // change is followed by a wait before the next one.
        awaitGroup(g -> "second".equals(g.get("label2").asText()));
        admin.runTask("settings", "modifyKeyLabel", "second", "other");
        awaitGroup(g -> "other".equals(g.get("label2").asText()));
        admin.runTask("settings", "removeKeyLabels", (Object) new String[] { "first" });
        // Removing first moves other into the first label slot and leaves label2 empty.
        JsonNode group = awaitGroup(g -> "other".equals(g.get("label").asText()));
        assertEquals("", group.get("label2").asText());
    }
}
