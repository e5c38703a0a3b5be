/*
 * Checks console-to-console login: /TokenManager trades a user name and password for a token, and
 * /console with that token logs a new browser session in and redirects it to gui. The first test
 * shows that wrong credentials yield no token and that a token works for only one login. The
 * second runs a loopback HTTP server to capture the request getRemoteLoginToken sends, then checks
 * which login cookies the launched console sets.
 */
package com.ibm.gem.servlets;

import static org.junit.Assert.assertEquals;

import com.ibm.gem.testsupport.FakeHttp;
import com.ibm.gem.user.TpcUtilities;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Another console gets a login token from /TokenManager with the user's credentials, and
 * /console logs the token's user in once; wrong credentials get no token.
 */
public class TokenManagerTest {

    @BeforeClass
    public static void start() throws Exception {
        // Starts the shared fake HTTP layer once for both tests.
        FakeHttp.start();
    }

    @Test
    public void tokenFromTokenManagerLogsInAtConsoleOnce() throws Exception {
        FakeHttp launcher = new FakeHttp();
        // A wrong password yields the body text NULL, not an error status.
        assertEquals("NULL", launcher.get(TokenManager.class, "/TokenManager", null, "user", "admin", "passwd", "wrong")
            .body().trim());
        String token = launcher.get(TokenManager.class, "/TokenManager", null, "user", "admin", "passwd", "admin4Lab")
            .body().trim();

        FakeHttp browser = new FakeHttp();
        // The redirect target gui means the token logged this session in.
        assertEquals("gui", browser.get(ConsoleHandler.class, "/console", null, "Console.loginToken", token).redirect);
        assertEquals("admin", browser.rpc("systemevent", "echo", "x").get("currentUser").asText());
        browser.call("hosts", "getUndefinedHostPorts"); // the session is connected to the storage system

        // The same token in a fresh session redirects to the login page, so a token is used up by
        // its first login.
        assertEquals("/login.jsp",
            new FakeHttp().get(ConsoleHandler.class, "/console", null, "Console.loginToken", token).redirect);
    }

    /**
     * A launching console posts the credentials to another console's /TokenManager, and the
     * console it launches sets its cookies without the password.
     */
    @Test
    public void credentialsArePostedAndThePasswordStaysOffTheBrowser() throws Exception {
        List<String> requests = new ArrayList<String>();
        // Port 0 lets the system pick a free port, which is read back through getAddress for the
        // call below.
        HttpServer peer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        peer.createContext("/", exchange -> {
            // Records the method, the URI and the body of each request, so the assertion below can
            // check all three.
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // The length 5 matches the five bytes of "token" written next.
            exchange.sendResponseHeaders(200, 5);
            exchange.getResponseBody().write("token".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        peer.start();
        try {
            assertEquals("token", TokenManager.getRemoteLoginToken("http", "localhost",
                String.valueOf(peer.getAddress().getPort()), "console", "admin", "admin4Lab"));
        } finally {
            peer.stop(0);
        }
        // The credentials travel form-encoded in a POST body to /console/TokenManager, not in the
        // URL query.
        assertEquals("[POST /console/TokenManager user=admin&passwd=admin4Lab]", requests.toString());

        String token = new FakeHttp().post(TokenManager.class, "/TokenManager", "user", "admin", "passwd", "admin4Lab")
            .body().trim();
        FakeHttp browser = new FakeHttp();
        assertEquals("gui", browser.get(ConsoleHandler.class, "/console", null, "Console.loginToken", token,
            "tpcName", "manager", "tpcUser", "bob").redirect);
        assertEquals("admin", browser.cookie(TpcUtilities.TPC_COOKIE_ESSNI_USERNAME));
        // The password cookie is set empty while the user cookie carries the token's user, not the
        // tpcUser parameter.
        assertEquals("", browser.cookie(TpcUtilities.TPC_COOKIE_ESSNI_PASSWORD));
    }
}
