package com.ibm.gem.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ibm.gem.testsupport.FakeHttp;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * An account whose password has expired is sent to /setPassword at login, and can replace the
 * password there; a password the policy refuses keeps it on the page with the reason.
 */
public class SetPasswordHandlerTest {

    @BeforeClass
    public static void start() throws Exception {
        FakeHttp.start();
    }

    @Test
    public void expiredPasswordIsReplacedAtLogin() throws Exception {
        FakeHttp browser = new FakeHttp();
        // Logging in with the expired password does not open the application; the next request to
        // /setPassword is kept on the password page.
        browser.login("expired", "expired4Lab");
        assertEquals(AuthenticationHandler.SET_PASSWORD_JSP,
            browser.get(SetPasswordHandler.class, "/setPassword", null).forward);

        // The token cookie's value is posted back as the token. "short" is refused by the policy,
        // and the page stays put with a reason.
        FakeHttp.Response tooShort = browser.post(SetPasswordHandler.class, "/setPassword", "password", "short", "token",
            browser.cookie(AuthenticationHandler.CSRF_TOKEN));
        assertEquals(AuthenticationHandler.SET_PASSWORD_JSP, tooShort.forward);
        assertNotNull(tooShort.requestAttributes.get(AuthenticationHandler.BAD_LOGIN_MESSAGE));

        FakeHttp.Response replaced = browser.post(SetPasswordHandler.class, "/setPassword", "password", "renewed4Lab",
            "token", browser.cookie(AuthenticationHandler.CSRF_TOKEN));
        assertEquals("gui", replaced.redirect);
        assertEquals("expired", browser.rpc("systemevent", "echo", "x").get("currentUser").asText());

        // A fresh browser logs in with the new password, which shows that the change was stored.
        assertEquals("gui", new FakeHttp().login("expired", "renewed4Lab").redirect);
    }
}
