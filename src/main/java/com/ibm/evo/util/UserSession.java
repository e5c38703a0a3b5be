package com.ibm.evo.util;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The user's HTTP session, bound to the thread that serves one of the user's requests (wrap) or
 * works for the user (setSession). Attributes are those of the HTTP session.
 */
public class UserSession {

    /** Session attributes the framework names. */
    public enum Key { UserAuth, Locale, TimezoneOffset }

    /**
     * One binding per thread. A pooled thread keeps it until setSession(null) or the next wrap
     * replaces it.
     */
    private static final ThreadLocal<UserSession> CURRENT = new ThreadLocal<UserSession>();

    private final HttpSession session;
    private final Locale browserLocale;

    private UserSession(HttpSession session, Locale browserLocale) {
        this.session = session;
        // A null request locale falls back to the server default, so browserLocale is never null.
        this.browserLocale = browserLocale != null ? browserLocale : Locale.getDefault();
    }

    /**
     * Wraps the request's HTTP session (creating it if needed) and binds it to the current thread.
     */
    public static UserSession wrap(HttpServletRequest request) {
        // getSession(true) creates a session when the request has none, so every wrapped request
        // ends up with one.
        UserSession userSession = new UserSession(request.getSession(true), request.getLocale());
        CURRENT.set(userSession);
        return userSession;
    }

    /** The session bound to the current thread, or null. */
    public static UserSession getInstance() {
        return CURRENT.get();
    }

    /** Binds a session to the current thread; null unbinds. */
    public static void setSession(UserSession userSession) {
        if (userSession == null) {
            // remove drops the thread's entry instead of keeping a null in it.
            CURRENT.remove();
        } else {
            CURRENT.set(userSession);
        }
    }

    /** The locale of the current thread's session, or the server's when there is none. */
    public static Locale getEffectiveLocale() {
        UserSession userSession = getInstance();
        return userSession != null ? userSession.getLocale() : Locale.getDefault();
    }

    public Object attr(Key key) {
        return attr(key.name());
    }

    public void attr(Key key, Object value) {
        attr(key.name(), value);
    }

    public Object attr(String name) {
        return session.getAttribute(name);
    }

    /** Sets an attribute; null removes it. */
    public void attr(String name, Object value) {
        // Removing on null means attr(name) later returns null either way.
        if (value == null) {
            session.removeAttribute(name);
        } else {
            session.setAttribute(name, value);
        }
    }

    public String getSessionID() {
        return session.getId();
    }

    public IUserAuthInfo getUserAuthInfo() {
        // Null when no user is stored. A value of another type under UserAuth makes the cast throw
        // ClassCastException.
        return (IUserAuthInfo) attr(Key.UserAuth);
    }

    /** The locale the browser asked for in the request that was wrapped. */
    public Locale getBrowserLocale() {
        return browserLocale;
    }

    /** The locale set for the session (Key.Locale), else the browser's. */
    public Locale getLocale() {
        Object locale = attr(Key.Locale);
        // A value under Key.Locale that is not a Locale is ignored, and the browser's locale is
        // used.
        return locale instanceof Locale ? (Locale) locale : browserLocale;
    }
}
