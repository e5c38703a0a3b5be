/*
 * Calls the users service over /rpc, mostly through one shared admin session. It logs in as other
 * accounts through fresh sessions to see what a change does to them. Changes made by admin reach
 * the users list through account events of the storage system, so tests wait for the matching
 * RESOURCE/UserAccount push before reading the list. Each test that creates an account uses its
 * own name, so the tests can run in any order without meeting each other's accounts.
 */
package com.ibm.gem.logic.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.ibm.gem.cache.CacheManager;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.servlets.AuthenticationHandler;
import com.ibm.gem.testsupport.FakeHttp;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The users service through /rpc, on the storage system's accounts.
 */
public class UsersRPCTest {

    private static FakeHttp admin;

    @BeforeClass
    public static void start() throws Exception {
        admin = FakeHttp.admin();
    }

    /** The users of the users page by name, each with its role and state. */
    private static Map<String, String> users() throws Exception {
        // Maps each user name to its role and state joined by a slash, for example
        // admin/connected; a repeated name keeps the last entry.
        Map<String, String> users = new HashMap<String, String>();
        for (JsonNode user : admin.call("users", "getUsers")) {
            users.put(user.get("name").asText(), user.get("role").asText() + "/" + user.get("state").asText());
        }
        return users;
    }

    /** Waits until the cache has taken in a change of the user that the storage system reported. */
    private static void awaitChange(String user, String eventType) throws Exception {
        // Matches topic, account name and event type, such as CREATED, MODIFIED or DELETED, so an
        // earlier event of another kind does not end the wait.
        admin.awaitEvent(event -> "RESOURCE/UserAccount".equals(event.path("topic").asText())
            && user.equals(event.path("resource").path("name").asText()) && eventType.equals(event.path("eventType").asText()));
    }

    @Test
    public void listUsers() throws Exception {
        Map<String, String> users = users();
        assertEquals("admin/connected", users.get("admin"));
        assertEquals("monitor/disconnected", users.get("monitor"));
        assertEquals("monitor/locked", users.get("locked"));
        assertEquals("admin", admin.call("users", "getUserPageInitInfo").get("currentUser").get("name").asText());
    }

    @Test
    public void changeOwnPassword() throws Exception {
        // A new session, separate from admin, logged in as the account itself.
        FakeHttp user = new FakeHttp();
        user.login("storageadmin", "storage4Lab");
        JsonNode wrong = user.runTask("users", "validateCurrentPassword", "nope");
        // The message is formatted with an empty argument so that only its fixed text is matched.
        assertTrue(wrong.get("status").asText().contains(GemBundles.getString("ESS_LOGIN_USER_WRONG_PASSWORD", new Object[] { "" })));
        JsonNode valid = user.runTask("users", "validatePassword", "storage5Lab", "storage4Lab");
        assertFalse(valid.get("status").asText().startsWith("Error"));
        user.runTask("users", "modifyPassword", "storage5Lab");
        // Logging in with the new password in a third session lands on the gui page.
        assertEquals("gui", new FakeHttp().login("storageadmin", "storage5Lab").redirect);
    }

    @Test
    public void createUser() throws Exception {
        admin.task("users", "createUser", "dave", "dave4Lab1", "monitor");
        awaitChange("dave", "CREATED");
        assertEquals("monitor/disconnected", users().get("dave"));
        // Creating the same name again must fail.
        assertTrue(admin.task("users", "createUser", "dave", "dave4Lab1", "monitor").startsWith("Error"));
    }

    @Test
    public void resetPassword() throws Exception {
        admin.task("users", "resetPassword", "secadmin", "reset4Lab1");
        // After an admin reset, login redirects to the page that makes the user choose a new
        // password.
        assertEquals(AuthenticationHandler.SET_PASSWORD_URL, new FakeHttp().login("secadmin", "reset4Lab1").redirect);
    }

    @Test
    public void changeRole() throws Exception {
        admin.task("users", "createUser", "erin", "erin4Lab1", "monitor");
        Map<String, String> role = new HashMap<String, String>();
        role.put("role", "logical_operator");
        // The role is sent as a map under the key role.
        admin.task("users", "mapUserToRole", new String[] { "erin" }, role);
        awaitChange("erin", "MODIFIED");
        assertEquals("logical_operator/disconnected", users().get("erin"));
    }

    @Test
    public void disconnectUser() throws Exception {
        FakeHttp user = new FakeHttp();
        user.login("expired", "expired4Lab");
        admin.task("users", "disconnectUser", new String[] { "expired" }, "maintenance");
        // The disconnected user's own session no longer has a connection to the storage system.
        assertFalse(CacheManager.getDomainManagerById(user.sessionId()).getLocalDomain().getNIServices().checkConnection());
        JsonNode event = admin.awaitEvent(e -> "USER_DISCONNECT".equals(e.path("topic").asText())
            && "expired".equals(e.path("userName").asText()));
        // The push carries the reason that was given to disconnectUser.
        assertEquals("maintenance", event.get("reason").asText());
        admin.await(users -> "disconnected".equals(FakeHttp.index(users, "name").get("expired").get("state").asText()),
            "users", "getUsers");
    }

    @Test
    public void deleteUser() throws Exception {
        admin.task("users", "createUser", "frank", "frank4Lab1", "monitor");
        // The cast passes the array as one argument; without it, Java would spread the array's
        // elements as the varargs.
        admin.task("users", "deleteUser", (Object) new String[] { "frank" });
        awaitChange("frank", "DELETED");
        assertFalse(users().containsKey("frank"));
        // A login for the deleted account fails with the message for a missing account, formatted
        // with an empty argument.
        assertEquals(GemBundles.getString("ESS_LOGIN_USER_ACCOUNT_DOES_NOT_EXIST", new Object[] { "" }),
            new FakeHttp().login("frank", "frank4Lab1").requestAttributes.get("badLoginMessage"));
    }
}
