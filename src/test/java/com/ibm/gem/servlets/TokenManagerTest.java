package com.ibm.gem.servlets;

import static org.junit.Assert.assertEquals;

import com.ibm.gem.testsupport.FakeHttp;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Another console gets a login token from /TokenManager with the user's credentials, and
 * /console logs the token's user in once; wrong credentials get no token.
 */
public class TokenManagerTest {

    @BeforeClass
    public static void start() throws Exception {
        FakeHttp.start();
    }

    @Test
    public void tokenFromTokenManagerLogsInAtConsoleOnce() throws Exception {
        FakeHttp launcher = new FakeHttp();
        // Wrong credentials give the literal body NULL rather than a token.
        assertEquals("NULL", launcher.get(TokenManager.class, "/TokenManager", null, "user", "admin", "passwd", "wrong")
            .body().trim());
        String token = launcher.get(TokenManager.class, "/TokenManager", null, "user", "admin", "passwd", "admin4Lab")
            .body().trim();

        FakeHttp browser = new FakeHttp();
        assertEquals("gui", browser.get(ConsoleHandler.class, "/console", null, "Console.loginToken", token).redirect);
        assertEquals("admin", browser.rpc("systemevent", "echo", "x").get("currentUser").asText());
        // This call would fail unless the token login had connected the session to the storage
        // system.
        browser.call("hosts", "getUndefinedHostPorts"); // the session is connected to the storage system

        // A second use of the same token is refused and redirected to the login page, so each
        // token logs in only once.
        assertEquals("/login.jsp",
            new FakeHttp().get(ConsoleHandler.class, "/console", null, "Console.loginToken", token).redirect);
    }
}
