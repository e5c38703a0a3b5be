/*
 * Walks the recovery key through its states over RPC in one test: create, verify, authorize, test,
 * rekey, cancel, disable, enable and deconfigure. action runs each settings task and then waits
 * until the first encryption group's drkState reaches the expected value, so each step starts from
 * the state the previous one left.
 */
package com.ibm.gem.logic.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.ibm.gem.testsupport.FakeHttp;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The recovery key's actions through /rpc: the key's state follows each request,
 * verification and authorization.
 */
public class RecoveryKeyTest {

    private static FakeHttp admin;

    @BeforeClass
    public static void start() throws Exception {
        admin = FakeHttp.admin();
    }

    /** Runs the action and waits until the cached group shows the recovery key state. */
    private static JsonNode action(String method, String drkState, Object... params) throws Exception {
        JsonNode task = admin.runTask("settings", method, params);
        // The task's answer arrives before the cache shows the new state; without this wait the
        // next action could meet the old one.
        admin.await(groups -> drkState.equals(groups.get(0).get("drkState").asText()), "settings", "getEncryptionGroups");
        return task;
    }

    @Test
    public void recoveryKeyActions() throws Exception {
        String key = action("createRecoveryKey", "newkey_verification_pending").get("returnValue").asText();
        // The created key is four groups of four hex digits joined by hyphens; the key itself is
        // the failure message.
        assertTrue(key, key.matches("\\p{XDigit}{4}(-\\p{XDigit}{4}){3}"));
        // A wrong key is refused with a message and leaves the state at
        // newkey_verification_pending.
        assertTrue(action("verifyRecoveryKey", "newkey_verification_pending", "0000-0000-0000-0000").get("status")
            .asText().contains("not the recovery key"));
        action("verifyRecoveryKey", "newkey_authorization_pending", key);
        action("authorizeRecoveryKey", "configured");
        assertFalse(action("testRecoveryKey", "configured", key).get("status").asText().startsWith("Error"));

        String newKey = action("rekeyRecoveryKey", "rekey_verification_pending").get("returnValue").asText();
        // Rekeying yields a key different from the first one.
        assertNotEquals(key, newKey);
        action("cancelRecoveryKey", "configured");
        action("disableRecoveryKey", "disabled_authorization_pending");
        action("authorizeRecoveryKey", "disabled");
        // While the key is disabled, using it fails with an Error status.
        assertTrue(action("useRecoveryKey", "disabled", key).get("status").asText().startsWith("Error"));
        action("enableRecoveryKey", "enabled_authorization_pending");
        action("authorizeRecoveryKey", "configured");
        action("deconfigureRecoveryKey", "deconfigure_authorization_pending");
        // Deconfiguring needs authorization too; the test ends with the key not_configured.
        action("authorizeRecoveryKey", "not_configured");
    }
}
