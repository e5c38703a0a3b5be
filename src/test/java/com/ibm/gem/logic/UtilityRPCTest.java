/*
 * Calls the utility service over RPC as admin and checks each answer against the system's data, or
 * against the static CacheManager state that the call changes. One admin session is opened for the
 * whole class. Test order is not fixed, so refreshCache waits for its reload to finish before
 * returning.
 */
package com.ibm.gem.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.ibm.gem.cache.CacheManager;
import com.ibm.gem.essni.ESSNIAdapter_PersistentData;
import com.ibm.gem.testsupport.FakeHttp;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The utility service through /rpc.
 */
public class UtilityRPCTest {

    /**
     * The admin session shared by every test in the class, opened once in start.
     */
    private static FakeHttp admin;

    @BeforeClass
    public static void start() throws Exception {
        admin = FakeHttp.admin();
    }

    @Test
    public void about() throws Exception {
        JsonNode about = admin.call("utility", "getStorageSystemVersion");
        assertEquals("2107-961", about.get("mtm").asText());
        assertEquals("13ABC00", about.get("sn").asText());
        assertEquals("88.0.175.0", about.get("bundleVersion").asText());
    }

    @Test
    public void selectSystem() throws Exception {
        assertEquals("lab-system", admin.call("utility", "getStorageImageNames").get("13ABC01").asText());
        admin.call("utility", "setCurrentStorageImageKey", "13ABC01");
        // The key is held statically in CacheManager, so the change is visible to any later code
        // in the same JVM.
        assertEquals("13ABC01", CacheManager.getCurrentStorageImageKey());
    }

    @Test
    public void systemAvailability() throws Exception {
        JsonNode data = admin.call("utility", "getSystemAvailabilityData", "13ABC01");
        assertEquals("13ABC01", data.get("currentSystemKey").asText());
        assertEquals("13ABC01", data.get("availabilityStatus").get("storageImageKey").asText());
        assertEquals("lab-system", data.get("allSystems").get("13ABC01").asText());
    }

    @Test
    public void refreshCache() throws Exception {
        admin.call("utility", "refreshCache");
        assertTrue(CacheManager.isInvalidateCache());
        // The cache records the user whose request invalidated it; here that is the admin
        // session's user.
        assertEquals("admin", CacheManager.getInvalidateUser());
        // the tests that follow need the reload finished
        FakeHttp.awaitCacheReload();
    }

    @Test
    public void taskLauncherHints() throws Exception {
        // Before the flag below is set, the launcher data is expected to be empty.
        assertEquals(0, admin.call("utility", "getTaskLauncherData").size());
        // The flag is held in the persistent data of the adapter for the session's default domain,
        // found through the session ID, so the test reads it there directly rather than through
        // RPC.
        ESSNIAdapter_PersistentData userData = BaseLogic.getAdapter(
            CacheManager.getDomainManagerById(admin.sessionId()).getDefaultDomain()).getPersistentData();
        admin.call("utility", "setUpdateHostPortAssignmentEverShow");
        assertTrue(userData.isUpdateHostPortAssignmentEverShow());
        admin.call("utility", "clearUpdateHostPortAssignmentEverShow");
        // Clearing the flag undoes the set, so the flag ends false, as it was before set was
        // called.
        assertFalse(userData.isUpdateHostPortAssignmentEverShow());
    }
}
