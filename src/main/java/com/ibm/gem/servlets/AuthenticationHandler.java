package com.ibm.gem.servlets;

import com.ibm.evo.util.IUserAuthInfo;
import com.ibm.evo.util.ServletUtils;
import com.ibm.evo.util.StringUtils;
import com.ibm.evo.util.UserAuthInfo;
import com.ibm.evo.util.UserSession;
import com.ibm.evo.util.security.AuthenticationCookie;
import com.ibm.gem.cache.CacheManager;
import com.ibm.gem.cache.ResourceQueryStatus;
import com.ibm.gem.cache.resource.LicenseKey;
import com.ibm.gem.cache.resource.LoginPreference;
import com.ibm.gem.domain.EssDomainManager;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.user.AuthenticationStatus;
import com.ibm.gem.user.ExpiredAccountInfo;
import com.ibm.gem.user.GemUserAuthInfo;
import com.ibm.gem.user.GemUserManager;
import com.ibm.gem.user.GemUserRole;
import com.ibm.gem.util.GemDirectories;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.rmi.server.UID;
import java.security.SecureRandom;

import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Login and logout servlet: checks credentials, manages the session and auth cookies, and sends
 * the user to the right page afterwards.
 */
public class AuthenticationHandler extends HttpServlet implements Servlet
{
    private static final long serialVersionUID = 1L;

    private static final GemLogger log = GemLogUtilities.getGemLogger();

    /** URL path for the set password action */
    public static final String SET_PASSWORD_URL = "setPassword";
    public static final String SET_PASSWORD_JSP = "/setPassword.jsp";
    public static final String LOGIN_URL = "login";
    
    
    
    //logout redirect url
    private static final String LOGOUT_REDIRECTOR_URL = "redirect.html";
    /** relative path of dispatcher for redirecting page to login servlet */
    private static final String REDIRECT_TO_LOGIN_FILE = "/redirectToLogin.html";

    /** relative path of dispatcher for redirecting page from login servlet */
    private static final String REDIRECT_FROM_LOGIN_FILE = "/redirectFromLogin.jsp";

    /** cookie name for saving referrer */
    private static final String REDIRECT_COOKIE_NAME = "_redirect";

    /** relative path of dispatcher for forwarding login request to login page */
    public static final String LOGIN_JSP = "/login.jsp";

    /** default home page */
    static final String DEFAULT_HOME = "gui";

    /** name of attribute for communicating authentication failure message from login servlet to login page */
    static final String BAD_LOGIN_MESSAGE = "badLoginMessage";

    /** name of attribute for communicating an informational login message */
    static final String LOGIN_MESSAGE = "info";
    /** cookie name for authentication ticket (authentication) */
    private static final String AUTH_COOKIE_NAME = "_auth";

    /** value used for setting authentication cookie expiration */
    private static final int AUTH_TICKET_VALIDITY_PERIOD = 24 * 60; // minutes (24 hours)

    /** key used to save the ExpiredAccountInfo object that indicates an expired account */
    protected static final String EXPIRED_ACCOUNT_SESSION_KEY = "US-ASCII";

    /** key used to save current system number */
    protected static final String CURRENT_SYSTEM = "_CURR_SYSTEM";

    protected static final String[] ALL_SYSTEMs = null;

    private static final String AUTH_COOKIE_ENCODING = "US-ASCII"; // ASCII is required for cookies
    
    /**
     * LTPA cookie values longer than this many characters are cut to this length when read.
     */
    private static final int MAX_TOKEN_LENGTH = 2048;

    /** Constant giving CSRF token name */
    public static final String CSRF_TOKEN = "CSRF_TOKEN";

    private enum LTPATokenType
    {
        LtpaToken("http://www.ibm.com/websphere/appserver/tokentype/5.0.2#LTPA"),
        LtpaToken2("http://www.ibm.com/websphere/appserver/tokentype#LTPAv2");

        public final String typeURI;

        private LTPATokenType(String type)
        {
            typeURI = type;
        }
    }

    @Override
    public void init() throws ServletException
    {
        super.init();
    }

    /**
     * A GET on /logout tears the session down; any other GET goes to the referrer or home page
     * when already authenticated, or else to the login page.
     */
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        log.logEntry("path: " + request.getServletPath());

        // Cleared first so a stale message is not shown when the prompt is disabled or empty.
        request.setAttribute(LOGIN_MESSAGE, null);

        //set an optional login message
        LoginPreference loginPref =
            CacheManager.getCurrentStorageComplexContainer().getStorageComplex().getLoginPref();
        if (loginPref != null)
        {
            if (loginPref.getLoginPromptEnabled())
            {
                // Surrounding whitespace is trimmed, so a prompt of only spaces shows no message.
                String promptMessage = loginPref.getPromptMessage().trim();
                if (!promptMessage.equals(""))
                {
                    request.setAttribute(LOGIN_MESSAGE, promptMessage);
                }
            }
        }

        if (isLogoutRequest(request))
        {
            UserSession session = UserSession.getInstance();
            GemUserAuthInfo authInfo = (GemUserAuthInfo) session.getUserAuthInfo();
            String user = "unknown";
            if( authInfo != null ) {
            	user = authInfo.getUsername();
            }
            
            log.log("Processing logout for user " + user);

            //close network connections
            log.log("Closing NI connections for user " + user);
            // Network connections are keyed by the old session id, so they are removed and closed
            // before the session is invalidated.
            EssDomainManager domainManager = CacheManager.removeDomainManagerBySessionID(session.getSessionID());
            if( domainManager != null )
            {
                domainManager.disconnect();
            }

            //destroy the session prior to removing cookies
            log.log("Invalidating session for user " + user);
            // The session is destroyed before the cookies are removed.
            request.getSession().invalidate();

            //remove the authentication cookie
            AuthenticationCookie.remove(response);

            //remove the SSO cookie
            Cookie logoutCookie = TokenManager.getTpcLogoutCookie(request);
            // SSO cookies are expired only when the logout cookie holds "ssmcLogout", compared
            // without regard to case.
            if( logoutCookie != null && logoutCookie.getValue() != null &&
                logoutCookie.getValue().compareToIgnoreCase("ssmcLogout") == 0 )
            {
                TokenManager.expireTpcCookies(request, response);
            }

            //Clear all the LTPA cookies
            clearLTPACookie(request, response);

            // The redirect is sent last, after every cookie removal has been added to the
            // response.
            response.sendRedirect(LOGOUT_REDIRECTOR_URL);

            log.log("Logout processing completed for user " + user);
        }
        else if (isAuthenticated(request, response))
        {
            redirectFromLogin(request, response);
        }
        else
        {
            forwardToLogin(request, response, true);
        }

        log.logExit();
    }

    /**
     * Get the client's timezone offset from the request, and store it in the session
     *  so other code can use it (e.g., to display times in the client's localtime)
     */
    public static void persistClientTimezone(HttpServletRequest request)
    {
        // tzoffset is stored as the raw string; a missing value leaves any earlier session value
        // as it was.
        String tzOffset = request.getParameter("tzoffset");

        if (tzOffset == null)
        {
            log.log("client timezone offset was not set in request");
            return;
        }

        UserSession session = UserSession.getInstance();
        session.attr(UserSession.Key.TimezoneOffset, tzOffset);
    }

    /**
     * Login POST: checks the CSRF token, closes any earlier login in this session, starts a fresh
     * session, then authenticates and routes the user by the result.
     */
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException,
            IOException
    {
        log.logEntry();

        // Initializing null parameters
        request.setAttribute(BAD_LOGIN_MESSAGE, null);

        UserSession session = UserSession.getInstance();
        String sessionID = session.getSessionID();

        //check for a valid token
        if  (!checkCSRFToken(request, response))
        {
            request.setAttribute(BAD_LOGIN_MESSAGE, GemBundles.getString(GemBundles.Global, "global.login.invalidSession"));
            log.logExit( "Login request rejected due to invalid token, redirecting to login " + sessionID );
            forwardToLogin(request, response, true);
            return;
        }

        // A username already in the session means an earlier login; its connections and cookies
        // are cleared before the new attempt.
        String user = (String) session.attr("username");
        if (user != null)
        {
            log.log("Processing logout for user " + user);
            //close network connections
            EssDomainManager domainManager = CacheManager.removeDomainManagerBySessionID(session.getSessionID());
            if( domainManager != null )
            {
                log.log("Closing NI connections for user " + user);
                domainManager.disconnect();
            }

            //remove the authentication cookie
            AuthenticationCookie.remove(response);

            //remove the SSO cookie
            Cookie logoutCookie = TokenManager.getTpcLogoutCookie(request);
            if( logoutCookie != null && logoutCookie.getValue() != null &&
                logoutCookie.getValue().compareToIgnoreCase("ssmcLogout") == 0 )
            {
                TokenManager.expireTpcCookies(request, response);
            }

            //Clear all the LTPA cookies
            clearLTPACookie(request, response);
        }

        //Now invalidate the existing HttpSession, if any, and create a new one
        synchronized (this)
        {
            HttpSession httpSession = request.getSession(false);
            if (httpSession != null)
            {
                String sessID = httpSession.getId();
                log.log("Invalidating session for session ID " + sessID);
                httpSession.invalidate();
            }

            httpSession = request.getSession(true);
            UserSession.wrap(request);
            // The session handle must be fetched again after wrap, because the one read earlier
            // belongs to the invalidated session.
            session = UserSession.getInstance();
            sessionID = session.getSessionID();
            log.log("Established new session ID " + sessionID);
        }

        String username = StringUtils.sanitizeString(request.getParameter("login"));
        String password = request.getParameter("password");
        session.attr("username", username);

        //save the timezone offset in the session
        persistClientTimezone(request);

        GemUserAuthInfo ua = null;

        ua = new GemUserAuthInfo();
        ua.setIp(ServletUtils.getIpAddress(request));
        ua.setUsername(username);
        ua.setPassword(password);
        // A random UID gives each login attempt its own id.
        ua.setID(new UID().toString());
        //start with no access until authentication assigns the roles
        ua.setRole(GemUserRole.no_access);
        ua.setRoles(new GemUserRole[]
            {GemUserRole.no_access});

        log.log("Attempting to authenticate user "+ua.getUsername()+" for session "+session.getSessionID());
        AuthenticationStatus status = authenticate(request, ua);
        if (status.statusType == AuthenticationStatus.StatusType.AUTHENTICATED)
        {
            HttpSession httpSession = request.getSession(true);
            session.attr(UserSession.Key.UserAuth, ua);
            // Clears any expired-account record left from an earlier attempt in this session.
            session.attr(EXPIRED_ACCOUNT_SESSION_KEY, null);
            setSessionTimeout(httpSession);
            session.attr(CURRENT_SYSTEM, "system1");
            // The auth cookie is set only after the session holds the user, and before any
            // redirect sends the response.
            createAuthCookie(request, response, ua);

            //check for pending system setup
            if (CacheManager.isDevTwoByTwo() || CacheManager.isTwoByTwo())
            {
                //two by two -- don't do the pending system setup check
                ServletUtils.removeCookie(response, CSRF_TOKEN);
                // The CSRF cookie is removed once login succeeds.
                redirectFromLogin(request, response);
            }
            else if (isPendingSystemSetup(request, response) && !GemUserRole.isAdmin(ua.getRole()))
            {
                request.setAttribute(BAD_LOGIN_MESSAGE, GemBundles.getString(GemBundles.Global, "global.login.pendingSystemSetup"));
                session.attr(UserSession.Key.UserAuth, null);
                forwardToLogin(request, response, false);
            }
            else
            {
                ServletUtils.removeCookie(response, CSRF_TOKEN);
                redirectFromLogin(request, response);
            }
        }
        else if (status.statusType == AuthenticationStatus.StatusType.ACCOUNT_EXPIRED)
        {
            HttpSession httpSession = request.getSession(true);
            setSessionTimeout(httpSession);
            // The credentials are kept in the session so the set-password page can change the
            // expired password without asking for them again.
            ExpiredAccountInfo expiredAccount = new ExpiredAccountInfo();
            expiredAccount.setUsername(ua.getUsername());
            expiredAccount.setPassword(ua.getPassword());
            session.attr(EXPIRED_ACCOUNT_SESSION_KEY, expiredAccount);
            redirectToResetPassword(request, response);
        }
        else
        {
            // On any other result no user stays in the session, and the error text is HTML-encoded
            // before it is shown.
            session.attr(UserSession.Key.UserAuth, null);
            request.setAttribute(BAD_LOGIN_MESSAGE,
                GemBundles.decorateInfoCenterMessageLinksForLogin(GemBundles.encodeHTML(status.errorMessage)));
            forwardToLogin(request, response, false);
        }

        log.logExit( "Authentication processing completed for session " + sessionID );
    }

    // Very Simple CSRF protection - double submit method
    static boolean checkCSRFToken(HttpServletRequest request, HttpServletResponse response)
    {
        // sanitize the request token as the first step
        String requestCSRFToken = StringUtils.sanitizeString(request.getParameter("token"));
        String cookieCSRFToken = ServletUtils.getCookie(request, CSRF_TOKEN);

        //start as valid and clear the flag on any invalid condition
        boolean tokensMatch = true;
        
        //test for invalid
        if (requestCSRFToken != null && requestCSRFToken.length() > 0)
        {
            if (cookieCSRFToken == null)
            {
                tokensMatch = false;
            }
            else
            {
                if (!requestCSRFToken.equals(cookieCSRFToken))
                {
                    tokensMatch = false;
                }
            }
        }
        else
        {
            tokensMatch = false;
        }
        
        log.log("sessionHtmlToken present=" + (cookieCSRFToken != null) + ", requestCSRFToken present="
                + (requestCSRFToken != null) + ", match=" + tokensMatch);

        return tokensMatch;
    }

    protected static void createAuthCookie(HttpServletRequest request, HttpServletResponse response, IUserAuthInfo ua)
            throws UnsupportedEncodingException
    {
        AuthenticationCookie.create(request, response, ua, AUTH_TICKET_VALIDITY_PERIOD, GemDirectories.ENCRYPTION_KEY_DIR);
    }

    /**
     * Get the AuthenticationStatus <br>
     *  - user of the current session from the same ip -- authenticated <br>
     *  - else unauthenticated
     */
    protected static AuthenticationStatus getAuthenticationStatus(HttpServletRequest request,
            HttpServletResponse response)
            throws ServletException, IOException
    {
        AuthenticationStatus result = new AuthenticationStatus();

        UserSession session = UserSession.getInstance();

        //get the remote ip
        String ipAddress = ServletUtils.getIpAddress(request);

        //if there is the same user in the session
        UserAuthInfo uai = (UserAuthInfo) session.getUserAuthInfo();
        if (uai != null && uai.getIp().equals(ipAddress))
        {
            result.statusType = AuthenticationStatus.StatusType.AUTHENTICATED;
        }
        else // no other option ...
        {
            result.statusType = AuthenticationStatus.StatusType.UNAUTHENTICATED;
        }

        return result;
    }

    public static boolean isAuthenticated(HttpServletRequest request, HttpServletResponse response)
            throws ServletException,
            IOException
    {
        AuthenticationStatus status = getAuthenticationStatus(request, response);
        return status.statusType == AuthenticationStatus.StatusType.AUTHENTICATED;
    }

    /**
     * True only when the cache populated successfully and the base capacity license key is missing
     * or disabled; a failed or unfinished populate never reports pending setup.
     */
    public static boolean isPendingSystemSetup(HttpServletRequest request, HttpServletResponse response)
    {
        LicenseKey lickey = CacheManager.getCurrentStorageImageContainer().getLicenseKey(LicenseKey.LicensedFeature.BASE_CAPACITY);
        if(CacheManager.getPopulateState() == ResourceQueryStatus.QueryState.success && (lickey == null || !lickey.isEnabled()))
        {
            return true;
        }
        return false;
    }

    public static boolean isAuthenticatedForDemo(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException
    {
        UserSession session;
        boolean authenticated;

        session = UserSession.getInstance();
        authenticated = false;

        //a user with a password in the session has any access
        String ipAddress = ServletUtils.getIpAddress(request);
        IUserAuthInfo uai = session.getUserAuthInfo();
        if (uai != null)
        {
            authenticated = true;

            // After a password change the auth cookie is reissued with the new details and the
            // flag is cleared, so this happens only once.
            if (uai.isPwdChanged())
            {
                createAuthCookie(request, response, uai);

                //we set the pwdChagned flag to be false and won't change
                uai.setPwdChanged(false);
            }
        }

        // The IP check runs last and can turn a true result back to false when the request comes
        // from another address.
        IUserAuthInfo authInfo = session.getUserAuthInfo();
        if (authInfo != null)
        {
            authenticated = ipAddress.equals(authInfo.getIp());
        }

        return authenticated;
    }

    /**
     * Given the servlet context, servlet request, and response, either forward the control to /redirectToLogin.html
     * when tracking the referrer, or redirect to the login URL
     */
    public static void redirectToLogin(ServletContext context, HttpServletRequest request,
            HttpServletResponse response, boolean trackReferrer) throws ServletException, IOException
    {
        // Tracking the referrer forwards to a page with caching disabled, so the browser does not
        // reuse a cached copy of the redirect.
        if (trackReferrer)
        {
            response.setHeader("Cache-Control", "no-store, no-cache, must-revalidate");
            response.addHeader("Cache-Control", "post-check=0, pre-check=0");
            response.setHeader("Pragma", "no-cache");
            
            context.getRequestDispatcher(REDIRECT_TO_LOGIN_FILE).forward(request, response);
        }
        else
        {
            response.sendRedirect(LOGIN_URL);
        }
    }

    private void redirectFromLogin(HttpServletRequest request, HttpServletResponse response) throws IOException,
            ServletException
    {
        String referrer = ServletUtils.getCookie(request, REDIRECT_COOKIE_NAME);

        // With no saved referrer the user goes to the default home page.
        if (referrer == null)
        {
            response.sendRedirect(DEFAULT_HOME);
        }
        else
        {
            //after getting the cookie, we should delete it and restore the session
            ServletUtils.removeCookie(response, REDIRECT_COOKIE_NAME);
            request.setAttribute("referrer", referrer);
            getServletContext().getRequestDispatcher(REDIRECT_FROM_LOGIN_FILE).forward(request, response);
        }
    }

    /**
     * With establishNewSession false an existing session is kept, so session data such as the CSRF
     * state survives; a new session is created only when asked or when none exists.
     */
    private void forwardToLogin(HttpServletRequest request, HttpServletResponse response, boolean establishNewSession)
            throws ServletException, IOException
    {
        //Now invalidate the existing HttpSession, if any, and create a new one
        synchronized (this)
        {
            HttpSession httpSession = request.getSession(false);

            if( establishNewSession || httpSession == null )
            {
                if (httpSession != null)
                {
                    String sessID = httpSession.getId();
                    log.log("Invalidating session for session ID " + sessID);
                    httpSession.invalidate();
                }

                httpSession = request.getSession(true);
                UserSession.wrap(request);
                UserSession newSession = UserSession.getInstance();
                log.log("Established new session ID " + newSession.getSessionID());
            }
        }
        
        ServletUtils.setDebug(this, request);
        getServletContext().getRequestDispatcher(LOGIN_JSP).forward(request, response);
    }

    private void redirectToResetPassword(HttpServletRequest request, HttpServletResponse response) throws ServletException,
            IOException
    {
        ServletUtils.setDebug(this, request);
        response.sendRedirect(SET_PASSWORD_URL);
    }

    private boolean isLogoutRequest(HttpServletRequest request)
    {
        return request.getServletPath().equals("/logout");
    }

    public static AuthenticationStatus authenticate(HttpServletRequest request, GemUserAuthInfo authInfo)
    {
        AuthenticationStatus result = null;
        result = GemUserManager.authenticate( request, authInfo );        
        return result;
    }

    public static void setSessionTimeout(HttpSession session)
    {
        // 1800 seconds is 30 minutes of inactivity.
        session.setMaxInactiveInterval(1800);
    }

    /**
     * Parse the LTPA cookie from the specified array.
     *
     * @param cookies the cookies array
     * @return the cookie value if it was found
     */
    private static String extractLTPATokenFromCookie(Cookie[] cookies)
    {
        String resp = null;

        if (cookies != null)
        {
            LTPATokenType[] tokenTypes = LTPATokenType.values();
            // Token types are tried in declaration order, LtpaToken before LtpaToken2; the first
            // match wins.
            for (int ii = 0; ii < tokenTypes.length && resp == null; ++ii)
            {
// The label lets a match leave the inner loop, and the non-null resp then stops the outer loop.
toploop:
                {
                    for (Cookie cookie : cookies)
                    {
                        if (cookie.getName().equalsIgnoreCase(tokenTypes[ii].name()))
                        {
                            resp = cookie.getValue();
                            if  (resp != null && resp.length() > MAX_TOKEN_LENGTH)
                            {
                                resp = resp.substring(0, MAX_TOKEN_LENGTH);
                            }
                            //get out of both of the loops
                            break toploop;
                        }
                    }
                }
            }
        }

        return resp;
    }

    /**
     * Remove LTPA cookie.
     *
     * @param request the request
     * @param response the response
     */
    private static void clearLTPACookie(HttpServletRequest request, HttpServletResponse response)
    {
        Cookie[] cookies = request.getCookies();

        if (cookies != null)
        {
            LTPATokenType[] tokenTypes = LTPATokenType.values();
            for (int ii = 0; ii < tokenTypes.length; ++ii)
            {
                for (Cookie cookie : cookies)
                {
                    if (cookie.getName().equalsIgnoreCase(tokenTypes[ii].name()))
                    {
                        // Every cookie whose name matches a token type, ignoring case, is removed
                        // under its own exact name.
                        ServletUtils.removeCookie(response, cookie.getName());
                    }
                }
            }
        }
    }

    /**
     * Get a pass phrase.
     *
     * @return a highly random pass phrase
     */
    public static String getPassPhrase()
    {
        SecureRandom random = new SecureRandom();
        // 130 random bits written in base 32 give at most 26 characters.
        return new BigInteger(130, random).toString(32);
    }
}
