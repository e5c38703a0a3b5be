/*
 * Drives the settings service over RPC as admin and checks each change through the matching
 * getter. Where a change reaches the cache later, the test reads it back with admin.await, which
 * polls until a predicate holds. The authentication mappings need a full cache reload, triggered
 * by refreshCache and awaited. Installing a licence key, the Easy Tier automatic mode and the
 * managed I/O Priority mode are all refused, because the system has no licence keys.
 */
package com.ibm.gem.logic.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.ibm.gem.testsupport.FakeHttp;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The settings service through /rpc, on the stand-in storage system (which has no
 * licence keys).
 */
public class SettingsRPCTest {

    private static FakeHttp admin;

    @BeforeClass
    public static void start() throws Exception {
        admin = FakeHttp.admin();
    }

    @Test
    public void licencesAndRefusedInstall() throws Exception {
        // There are no keys before the install and none after the refusal, so a failed install
        // adds nothing.
        assertEquals(0, admin.call("settings", "getLicenseKeys").size());
        assertTrue(admin.task("settings", "installLicenseKeys", (Object) new String[] { "0123-4567-89AB-CDEF-0123" })
            .contains("The licensed feature key is not valid"));
        assertEquals(0, admin.call("settings", "getLicenseKeys").size());
        assertTrue(admin.call("settings", "getInitialSetupStatus", "13ABC01").asBoolean());
    }

    @Test
    public void initialSetup() throws Exception {
        assertTrue(admin.call("settings", "getInitialSetupData").has("availablePoolNumbers"));
        // rpc returns the raw answer, whose task is awaited below.
        JsonNode answer = admin.rpc("settings", "initialSetup", "setup-system", "fb", 0);
        // creating the pools raises many events; each wait polls a few rounds of them
        JsonNode task = null;
        // Retries awaitTask up to 11 times: an AssertionError is swallowed for i = 0 to 9 and
        // rethrown when i = 10, while any other exception ends the test at once.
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
        JsonNode pools = admin.call("pools", "getPools");
        // Setup creates the pools fbPool_0 and fbPool_1 and renames the system to setup-system.
        assertEquals("fbPool_0", pools.get(0).get("name").asText());
        assertEquals("fbPool_1", pools.get(1).get("name").asText());
        assertEquals("setup-system", admin.call("utility", "getStorageImageNames").get("13ABC01").asText());
    }

    @Test
    public void localPasswordPolicy() throws Exception {
        // minimum length, days to expire, failed logins, minimum age, history
        assertFalse(admin.task("settings", "modifyLocalPasswordPolicy", (Object) new String[] { "9", "60", "4", "0", "5" })
            .startsWith("Error"));
        // The fields checked match the first, second and fifth values sent; polling covers the
        // delay before the cache has the new policy.
        admin.await(policy -> policy.get("passwordMinLength").asInt() == 9 && policy.get("daysToExpire").asInt() == 60
            && policy.get("passwordHistory").asInt() == 5, "settings", "getLocalPasswordPolicyData");
    }

    @Test
    public void remoteAuthenticationMappings() throws Exception {
        Map<String, String> monitor = Collections.singletonMap("role", "monitor");
        // Maps the repository user ldap-user, of type user, to the monitor role; the last argument
        // chooses creation.
        admin.task("settings", "createOrRemoveAuthenticationMappings", monitor, "ldap-user", "user", "create");
        // The refresh answer is not checked here; the reload is awaited below.
        admin.rpc("utility", "refreshCache");
        // the mappings come into the cache with the reload of the policies
        FakeHttp.awaitCacheReload();
        JsonNode mapping = admin.call("settings", "getRemoteAuthenticationData").get("RemoteAuthMapping").get(0);
        assertEquals("monitor", mapping.get("dsRole").asText());
        assertEquals("ldap-user", mapping.get("repoUserName").asText());
    }

    @Test
    public void logoutTime() throws Exception {
        admin.task("settings", "saveGeneralSettings", (Object) new String[] { "45" });
        // The saved logout time comes back as the first element of the general settings, as the
        // same string.
        assertEquals("45", admin.call("settings", "getGeneralSettings").get(0).asText());
    }

    @Test
    public void loginMessage() throws Exception {
        Map<String, Object> message = new HashMap<String, Object>();
        message.put("loginPromptEnabled", true);
        message.put("promptMessage", "Authorized use only");
        admin.task("settings", "saveLoginPreference", message);
        // The flag is polled until it is set; the message is then read from the same saved
        // preference.
        admin.await(preference -> preference.get("loginPromptEnabled").asBoolean(), "settings", "getLoginPreference");
        assertEquals("Authorized use only", admin.call("settings", "getLoginPreference").get("promptMessage").asText());
    }

    @Test
    public void navigation() throws Exception {
        admin.task("settings", "saveNavigationSettings", (Object) new String[] { "false" });
        assertEquals("false", admin.call("settings", "getNavigationSettings").get(0).asText());
    }

    @Test
    public void consoleAccess() throws Exception {
        admin.task("settings", "saveHMCAccessSettings", (Object) new String[] { "0", "1", "1" });
        // The wait checks the first of the three values sent, after which the other two must read
        // 1.
        JsonNode hmc = admin.await(access -> access.get("wuiAccess").asInt() == 0, "settings", "getHMCAccessSettings");
        assertEquals(1, hmc.get("cmdAccess").asInt());
        assertEquals(1, hmc.get("modemAccess").asInt());
    }

    @Test
    public void easyTier() throws Exception {
        // monitoring of all volumes is free; the automatic mode needs the Easy Tier licence
        assertFalse(admin.task("settings", "saveETSettings", (Object) new String[] { "0", "2", "0", "0" })
            .startsWith("Error"));
        // Going by these checks, the second value 2 turns monitoring on for all volumes.
        admin.await(et -> "All".equals(et.get("easyTierMonitor").asText()), "settings", "getEasyTierSettings");
        assertTrue(admin.task("settings", "saveETSettings", (Object) new String[] { "2", "0", "0", "0" })
            .contains("licensed function"));
        JsonNode et = admin.call("settings", "getEasyTierSettings");
        // The refused request leaves the automatic mode at None and data relocation off.
        assertEquals("None", et.get("easyTierAutoMode").asText());
        assertFalse(et.get("dataRelocationEnabled").asBoolean());
    }

    @Test
    public void advancedSettings() throws Exception {
        // I/O Priority Manager off, no copy services over the network, IBM i serial 255 (FF)
        assertFalse(admin.task("settings", "saveAdvancedSettings", new String[] { "1", "false", "", "255" }, "manual")
            .startsWith("Error"));
        // The fourth value, 255, is read back in hexadecimal as FF; polling covers the delay
        // before the cache holds it.
        JsonNode et = admin.await(settings -> "FF".equals(settings.get(0).get("iSeriesSerialNumber").asText()),
            "settings", "getAdvancedSettings").get(0);
        assertEquals("disabled", et.get("ioPriorityManagementMode").asText());
        // The mode argument sent with the advanced settings shows up as the power control mode of
        // the systemhealth service.
        assertEquals("manual", admin.call("systemhealth", "getPowerControlMode").get("mode").asText());
        // the managed mode needs the I/O Priority Manager licence
        assertEquals("The advanced settings could not be modified.",
            admin.task("settings", "saveAdvancedSettings", new String[] { "4", "false", "", "255" }, "manual"));
    }
}
