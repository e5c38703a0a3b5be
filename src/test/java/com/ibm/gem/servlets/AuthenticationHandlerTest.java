/*
 * Drives the login servlet through FakeHttp's simulated browser, which keeps cookies and the
 * session between requests. One test logs the administrator in and out, one refuses a
 * non-administrator while the system setup is pending, and one refuses a wrong password and a
 * forged CSRF token. Each refusal forwards to the login JSP with a message from the bundles
 * instead of redirecting. After every refusal or logout the test also checks that the session is
 * not authenticated, through a 401 from /rpc or an absent UserAuth attribute.
 */
package com.ibm.gem.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.ibm.evo.util.UserSession;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.testsupport.FakeHttp;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Log in with the CSRF double submit and log out; a wrong password or a missing token is
 * refused with its message, and so is a non-administrator while the system setup is pending.
 */
public class AuthenticationHandlerTest {

    @BeforeClass
    public static void start() throws Exception {
        // Starts the program only the first time in the JVM, then waits for the cache's first
        // populate; the pending-setup test depends on that populate having finished.
        FakeHttp.start();
    }

    @Test
    public void administratorLogsInAndOut() throws Exception {
        FakeHttp browser = new FakeHttp();
        FakeHttp.Response login = browser.login("admin", "admin4Lab");
        // A redirect to "gui" marks a successful login; FakeHttp.login reads the poll's event
        // number only in that case.
        assertEquals("gui", login.redirect);
        assertNotNull(browser.cookie("_auth"));
        // After a successful login no cookie is expected under the handler's CSRF token name.
        assertNull(browser.cookie(AuthenticationHandler.CSRF_TOKEN));
        // The echo RPC succeeds only for an authenticated session, and its answer names the user
        // it ran as.
        assertEquals("admin", browser.rpc("systemevent", "echo", "x").get("currentUser").asText());

        // FakeHttp drops a cookie when the servlet adds it with max age 0, which is how _auth is
        // expected to vanish here.
        FakeHttp.Response logout = browser.get(AuthenticationHandler.class, "/logout", null);
        assertEquals("redirect.html", logout.redirect);
        assertNull(browser.cookie("_auth"));
        // The same echo call that worked before logout must now be refused with 401.
        assertEquals(401, browser.postJson(GemRPCAdapter.class, "/rpc",
            "{\"service\":\"systemevent\",\"method\":\"echo\",\"params\":[\"x\"]}").status);
    }

    /**
     * The storage system has no licence keys, so its setup is pending once the cache has
     * populated: a non-administrator is refused and is not logged in.
     */
    @Test
    public void nonAdministratorIsRefusedWhileSetupIsPending() throws Exception {
        FakeHttp browser = new FakeHttp();
        FakeHttp.Response refused = browser.login("monitor", "monitor4Lab");
        // A refused login forwards to the login JSP instead of redirecting, and the reason is left
        // as a request attribute.
        assertEquals(AuthenticationHandler.LOGIN_JSP, refused.forward);
        assertEquals(GemBundles.getString(GemBundles.Global, "global.login.pendingSystemSetup"),
            refused.requestAttributes.get(AuthenticationHandler.BAD_LOGIN_MESSAGE));
        // A 401 here shows that the refused user was not logged in.
        assertEquals(401, browser.postJson(GemRPCAdapter.class, "/rpc",
            "{\"service\":\"systemevent\",\"method\":\"echo\",\"params\":[\"x\"]}").status);
    }

    @Test
    public void wrongPasswordAndMissingTokenAreRefused() throws Exception {
        FakeHttp browser = new FakeHttp();
        FakeHttp.Response wrong = browser.login("admin", "wrong");
        assertEquals(AuthenticationHandler.LOGIN_JSP, wrong.forward);
        // The wrong-password message is built with one empty argument, so the expected text has
        // nothing substituted into it.
        assertEquals(GemBundles.getString("ESS_LOGIN_USER_WRONG_PASSWORD", new Object[] { "" }),
            wrong.requestAttributes.get(AuthenticationHandler.BAD_LOGIN_MESSAGE));
        // sessionAttribute also gives null when the browser has no session, so this holds either
        // way.
        assertNull(browser.sessionAttribute(UserSession.Key.UserAuth.name()));

        FakeHttp noToken = new FakeHttp();
        // A fresh browser has no CSRF cookie, so the "forged" token parameter has nothing to
        // match.
        FakeHttp.Response refused = noToken.post(AuthenticationHandler.class, "/login", "login", "admin", "password",
            "admin4Lab", "token", "forged");
        assertEquals(AuthenticationHandler.LOGIN_JSP, refused.forward);
        assertEquals(GemBundles.getString(GemBundles.Global, "global.login.invalidSession"),
            refused.requestAttributes.get(AuthenticationHandler.BAD_LOGIN_MESSAGE));
        assertNull(noToken.sessionAttribute(UserSession.Key.UserAuth.name()));
    }
}
