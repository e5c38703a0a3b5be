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
 * UT1-UT5: the utility service through /rpc.
 */
public class UtilityRPCTest {

    private static FakeHttp admin;

    @BeforeClass
    public static void start() throws Exception {
        FakeHttp.start();
        admin = new FakeHttp();
        admin.login("admin", "admin4Lab");
    }

    private static JsonNode call(String method, Object... params) throws Exception {
        JsonNode answer = admin.rpc("utility", method, params);
        assertTrue(answer.toString(), answer.get("error").isNull());
        return answer.get("result");
    }

    @Test
    public void about() throws Exception {
        JsonNode about = call("getStorageSystemVersion");
        assertEquals("2107-961", about.get("mtm").asText());
        assertEquals("13ABC00", about.get("sn").asText());
        assertEquals("88.0.175.0", about.get("bundleVersion").asText());
    }

    @Test
    public void selectSystem() throws Exception {
        assertEquals("lab-system", call("getStorageImageNames").get("13ABC01").asText());
        call("setCurrentStorageImageKey", "13ABC01");
        assertEquals("13ABC01", CacheManager.getCurrentStorageImageKey());
    }

    @Test
    public void systemAvailability() throws Exception {
        JsonNode data = call("getSystemAvailabilityData", "13ABC01");
        assertEquals("13ABC01", data.get("currentSystemKey").asText());
        assertEquals("13ABC01", data.get("availabilityStatus").get("storageImageKey").asText());
        assertEquals("lab-system", data.get("allSystems").get("13ABC01").asText());
    }

    @Test
    public void refreshCache() throws Exception {
        call("refreshCache");
        assertTrue(CacheManager.isInvalidateCache());
        assertEquals("admin", CacheManager.getInvalidateUser());
        for (int i = 0; i < 300 && CacheManager.isInvalidateCache(); i++) {
            Thread.sleep(100);
        }
        assertFalse("the cache was reloaded", CacheManager.isInvalidateCache());
        FakeHttp.start(); // waits for the reload to end, so that the next test reads a full cache
    }

    @Test
    public void taskLauncherHints() throws Exception {
        assertEquals(0, call("getTaskLauncherData").size());
        ESSNIAdapter_PersistentData userData = BaseLogic.getAdapter(
            CacheManager.getDomainManagerById(admin.sessionId()).getDefaultDomain()).getPersistentData();
        call("setUpdateHostPortAssignmentEverShow");
        assertTrue(userData.isUpdateHostPortAssignmentEverShow());
        call("clearUpdateHostPortAssignmentEverShow");
        assertFalse(userData.isUpdateHostPortAssignmentEverShow());
    }
}
