package com.ibm.gem.servlets;

import static org.junit.Assert.assertEquals;

import com.ibm.gem.testsupport.FakeHttp;

import org.junit.Test;

/**
 * A deep link /launch/page/fragment leads to the page and fragment inside the application.
 */
public class LaunchInContextTest {

    @Test
    public void deepLinkRedirectsToPageAndFragment() throws Exception {
        FakeHttp browser = new FakeHttp();
        // The second path segment becomes the fragment; with only one segment the redirect goes to
        // the page alone.
        assertEquals("/volumes#fc", browser.get(LaunchInContext.class, "/launch", "/volumes/fc").redirect);
        assertEquals("/volumes", browser.get(LaunchInContext.class, "/launch", "/volumes").redirect);
    }
}
