package com.ibm.gem.logic.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.ibm.gem.cache.CacheManager;
import com.ibm.gem.testsupport.FakeHttp;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * S1-S10: the settings service through /rpc, on the stand-in storage system (which has no
 * licence keys).
 */
public class SettingsRPCTest {

    private static FakeHttp admin;

    @BeforeClass
    public static void start() throws Exception {
        FakeHttp.start();
        admin = new FakeHttp();
        admin.login("admin", "admin4Lab");
    }

    private static JsonNode call(String method, Object... params) throws Exception {
        JsonNode answer = admin.rpc("settings", method, params);
        assertTrue(answer.toString(), answer.get("error").isNull());
        return answer.get("result");
    }

    /** Runs the task the method starts and returns its last status. */
    private static String task(String method, Object... params) throws Exception {
        return admin.awaitTask(admin.rpc("settings", method, params)).get("status").asText();
    }

    /** Calls the method until its result fits (the cache follows the storage system's events). */
    private static JsonNode await(Predicate<JsonNode> fits, String method, Object... params) throws Exception {
        JsonNode result = call(method, params);
        for (int i = 0; i < 100 && !fits.test(result); i++) {
            Thread.sleep(100);
            result = call(method, params);
        }
        assertTrue(result.toString(), fits.test(result));
        return result;
    }

    @Test
    public void licencesAndRefusedInstall() throws Exception {
        assertEquals(0, call("getLicenseKeys").size());
        assertTrue(task("installLicenseKeys", (Object) new String[] { "0123-4567-89AB-CDEF-0123" })
            .contains("The licensed feature key is not valid"));
        assertEquals(0, call("getLicenseKeys").size());
        assertTrue(call("getInitialSetupStatus", "13ABC01").asBoolean());
    }

    @Test
    public void initialSetup() throws Exception {
        assertTrue(call("getInitialSetupData").has("availablePoolNumbers"));
        JsonNode answer = admin.rpc("settings", "initialSetup", "setup-system", "fb", 0);
        // creating the pools raises many events; each wait polls a few rounds of them
        JsonNode task = null;
        for (int i = 0; task == null; i++) {
            try {
                task = admin.awaitTask(answer);
            } catch (AssertionError e) {
                if (i == 10) {
                    throw e;
                }
            }
        }
        assertFalse(task.get("status").asText().startsWith("Error"));
        JsonNode pools = admin.rpc("pools", "getPools").get("result");
        assertEquals("fbPool_0", pools.get(0).get("name").asText());
        assertEquals("fbPool_1", pools.get(1).get("name").asText());
        assertEquals("setup-system", admin.rpc("utility", "getStorageImageNames").get("result").get("13ABC01").asText());
    }

    @Test
    public void localPasswordPolicy() throws Exception {
        // minimum length, days to expire, failed logins, minimum age, history
        assertFalse(task("modifyLocalPasswordPolicy", (Object) new String[] { "9", "60", "4", "0", "5" }).startsWith("Error"));
        JsonNode policy = call("getLocalPasswordPolicyData");
        assertEquals(9, policy.get("passwordMinLength").asInt());
        assertEquals(60, policy.get("daysToExpire").asInt());
        assertEquals(5, policy.get("passwordHistory").asInt());
    }

    @Test
    public void remoteAuthenticationMappings() throws Exception {
        Map<String, String> monitor = Collections.singletonMap("role", "monitor");
        assertEquals("Completed", admin.awaitTask(admin.rpc("settings", "createOrRemoveAuthenticationMappings", monitor,
            "ldap-user", "user", "create")).get("state").asText());
        admin.rpc("utility", "refreshCache");
        // the mappings come into the cache with the reload of the policies
        for (int i = 0; i < 300 && CacheManager.isInvalidateCache(); i++) {
            Thread.sleep(100);
        }
        for (int i = 0; i < 300 && !CacheManager.getRefreshTaskStatus().isSuccess(); i++) {
            Thread.sleep(100);
        }
        JsonNode mapping = call("getRemoteAuthenticationData").get("RemoteAuthMapping").get(0);
        assertEquals("monitor", mapping.get("dsRole").asText());
        assertEquals("ldap-user", mapping.get("repoUserName").asText());
    }

    @Test
    public void logoutTime() throws Exception {
        task("saveGeneralSettings", (Object) new String[] { "45" });
        assertEquals("45", call("getGeneralSettings").get(0).asText());
    }

    @Test
    public void loginMessage() throws Exception {
        Map<String, Object> message = new HashMap<String, Object>();
        message.put("loginPromptEnabled", true);
        message.put("promptMessage", "Authorized use only");
        task("saveLoginPreference", message);
        await(preference -> preference.get("loginPromptEnabled").asBoolean(), "getLoginPreference");
        assertEquals("Authorized use only", call("getLoginPreference").get("promptMessage").asText());
    }

    @Test
    public void navigation() throws Exception {
        task("saveNavigationSettings", (Object) new String[] { "false" });
        assertEquals("false", call("getNavigationSettings").get(0).asText());
    }

    @Test
    public void consoleAccess() throws Exception {
        task("saveHMCAccessSettings", (Object) new String[] { "0", "1", "1" });
        JsonNode hmc = await(access -> access.get("wuiAccess").asInt() == 0, "getHMCAccessSettings");
        assertEquals(1, hmc.get("cmdAccess").asInt());
        assertEquals(1, hmc.get("modemAccess").asInt());
    }

    @Test
    public void easyTier() throws Exception {
        // monitoring of all volumes is free; the automatic mode needs the Easy Tier licence
        assertFalse(task("saveETSettings", (Object) new String[] { "0", "2", "0", "0" }).startsWith("Error"));
        await(et -> "All".equals(et.get("easyTierMonitor").asText()), "getEasyTierSettings");
        assertTrue(task("saveETSettings", (Object) new String[] { "2", "0", "0", "0" }).contains("licensed function"));
        JsonNode et = call("getEasyTierSettings");
        assertEquals("None", et.get("easyTierAutoMode").asText());
        assertFalse(et.get("dataRelocationEnabled").asBoolean());
    }

    @Test
    public void advancedSettings() throws Exception {
        // I/O Priority Manager off, no copy services over the network, IBM i serial 255 (FF)
        assertFalse(task("saveAdvancedSettings", new String[] { "1", "false", "", "255" }, "manual").startsWith("Error"));
        JsonNode et = await(settings -> "FF".equals(settings.get(0).get("iSeriesSerialNumber").asText()),
            "getAdvancedSettings").get(0);
        assertEquals("disabled", et.get("ioPriorityManagementMode").asText());
        assertEquals("manual", admin.rpc("systemhealth", "getPowerControlMode").get("result").get("mode").asText());
    }
}
