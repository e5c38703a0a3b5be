package com.ibm.evo.util;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Request and cookie helpers for servlets.
 */
public final class ServletUtils {

    /** Request attribute (and parameter or servlet init-parameter) telling pages to run in debug mode. */
    public static final String DEBUG = "debug";

    private ServletUtils() {
    }

    /** The address of the client that sent the request. */
    public static String getIpAddress(HttpServletRequest request) {
        // This is the direct peer's address, so behind a proxy it is the proxy's.
        return request.getRemoteAddr();
    }

    /** The value of the named cookie of the request, or null. */
    public static String getCookie(HttpServletRequest request, String name) {
        Cookie[] cookies = request.getCookies();
        if (cookies != null) {
            for (Cookie cookie : cookies) {
                // Names compare case-sensitively, and the first match wins when a name repeats.
                if (cookie.getName().equals(name)) {
                    return cookie.getValue();
                }
            }
        }
        return null;
    }

    /** Tells the browser to drop the named cookie (path "/"). */
    public static void removeCookie(HttpServletResponse response, String name) {
        Cookie cookie = new Cookie(name, "");
        // Browsers drop a cookie only when the path matches, so only cookies set on "/" are
        // removed.
        cookie.setPath("/");
        cookie.setMaxAge(0);
        response.addCookie(cookie);
    }

    /**
     * Sets the request attribute "debug" for the page the servlet forwards to: true when the request
     * parameter "debug", or else the servlet's init-parameter "debug", is "true".
     */
    public static void setDebug(HttpServlet servlet, HttpServletRequest request) {
        String debug = request.getParameter(DEBUG);
        // A "debug" request parameter, even "false", stops the init-parameter lookup. That lookup
        // needs the servlet to be initialised.
        if (debug == null && servlet.getServletConfig() != null) {
            debug = servlet.getInitParameter(DEBUG);
        }
        // Boolean.valueOf gives true only for "true" in any letter case, and false for null. The
        // attribute is always set.
        request.setAttribute(DEBUG, Boolean.valueOf(debug));
    }
}
