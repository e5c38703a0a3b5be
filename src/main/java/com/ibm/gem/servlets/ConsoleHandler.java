package com.ibm.gem.servlets;

import com.ibm.evo.util.UserSession;
import com.ibm.gem.cache.CacheManager;
import com.ibm.gem.domain.EssDomainManager;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.exception.LICException;
import com.ibm.gem.user.GemUserAuthInfo;
import com.ibm.gem.user.GemUserManager;
import com.ibm.gem.user.TpcUtilities;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.NIServices;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Operation flow: <br/>
 * This class acts as the main servlet handler for the application. It validates
 * the login token and redirects the user to the main console, or to the login
 * page when no authenticated user is found.
 * 
 */
public class ConsoleHandler extends HttpServlet implements Servlet
{
	private static final long serialVersionUID = 1L;
	
	private static final GemLogger log = GemLogUtilities.getGemLogger();
	
	// These are the integer constants for the different reasons why a logout operation is being done.
	public static final int REASON_LOGOUT = 0;
    public static final int REASON_TIMEOUT = 1;
    public static final int REASON_CLOSE =2;
    public static final int REASON_SSMC_LOGOUT=3;
	
    
	/**
	 * @see HttpServlet#doGet(HttpServletRequest, HttpServletResponse)
	 */
	public final void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
	{
		log.logEntry(this, "doGet()", "Wait for syncro");
		// GET is handled the same way as POST.
		doPost(req, resp);
		log.logExit(this, "doGet()", "");
	}

	/**
	 * @see HttpServlet#doPost(HttpServletRequest, HttpServletResponse)
	 */
	@SuppressWarnings("deprecation")
    public final void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
	    log.logEntry(this, "doPost(HttpServletRequest,HttpServletResponse)", "");
	    String pageRoute = "gui"; // Page to redirect to.
	    
	    UserSession userSession = UserSession.getInstance();
		HttpSession session = request.getSession();
		String loginToken = request.getParameter("Console.loginToken");
		log.log(this, "doPost(HttpServletRequest,HttpServletResponse)",
		        "loginToken " + (loginToken == null ? "absent" : "present"));
		
		// A missing or blank token becomes "none", which takes the user from the current session
		// below.
		if (loginToken == null || loginToken.trim().length() == 0){
            loginToken = "none";
        }
		
		GemUserAuthInfo user = null;
        // Token validation and user lookup are serialized across requests.
        synchronized (this) {
            // A supplied login token is validated and then invalidated so that
            // it cannot be used again.
            if (!loginToken.equals("none")) {
                // A token that fails validation leaves user null, and the request goes to the
                // login page.
                if (TokenManager.validateLoginToken(loginToken)) {
                    user = TokenManager.getUser(loginToken);
                    // The token is invalidated after its user is read, so it works only once.
                    TokenManager.invalidateLoginToken(loginToken);
                    if (TpcUtilities.isTpcMode(request)) {
                        Cookie[] cookies = null;
                        // In launch-in-browser mode the TPC version is passed to the cookies as well
                        if (TpcUtilities.isLaunchInBrowserMode(request)) {
                            cookies = TpcUtilities.createTpcCookies(request.getParameter("tpcUser"),
                                    TpcUtilities.getTpcName(request), TpcUtilities.getTpcVersion(request), user);
                        }
                        else {
                            cookies = TpcUtilities.createTpcCookies(request.getParameter("tpcUser"),
                                    TpcUtilities.getTpcName(request), user);
                        }
                        for (int idx = 0; idx < cookies.length; idx++) {
                            response.addCookie(cookies[idx]);
                        }
                        if (TpcUtilities.isLaunchInBrowserMode(request)) {
                            session.setMaxInactiveInterval(1800); // Default timeout, 30 minutes
                        }
                        else {
                            // 86400 * 2 = 172800 seconds.
                            session.setMaxInactiveInterval(86400*2); // 48 hours timeout for launch-in-place mode
                        }
                    }
                    else {
                        session.setMaxInactiveInterval(1800); // Default timeout, 30 minutes
                    }
                }
            }
            else {
                // With no token, the user comes from the current UserSession and may be null.
                user = (GemUserAuthInfo) userSession.getUserAuthInfo();
            }
        }
		if (user != null) {
		    String tpcUser = request.getParameter("tpcUser");
            if (tpcUser == null) {
                tpcUser = (String) user.getAttribute("tpcUser");
            }
		    if (tpcUser != null && tpcUser.trim().length() > 0) {
		        log.log(this, "doPost", tpcUser + user.getUsername());
		    }
            else {
                log.log(this, "doPost", tpcUser);
            }
		    
			if (TpcUtilities.isTpcMode(request)) {
                TpcUtilities.setTpcMode(userSession, TpcUtilities.getTpcName(request));
                TpcUtilities.setTpcVersion(userSession, TpcUtilities.getTpcVersion(request));
            }
			
			userSession.attr(UserSession.Key.UserAuth, user);
			
			// Prepare the domain
            log.log(this, "doPost", "Preparing Domain Manager");

            EssDomainManager domainManager = CacheManager.getDomainManager();
            // The domain manager is only built when the cache holds none. Failures do not stop the
            // login: InternalException is dropped, LICException is logged, and the redirect still
            // happens.
            if (domainManager == null){
            	NIServices localNIService = null;
            	try {
                    localNIService = GemUserManager.authenticateUserToDomain(user, false, false, null);
                    new EssDomainManager(user, false, localNIService);
                } catch (InternalException e) {
                    // Ignored
                } catch (LICException e) {
                    log.logException(e);
                }
            }
            
            // Redirect the page to the main console
            pageRoute = "gui";
            
            // "gui" has no leading '/', so it resolves against the current request URL.
            response.sendRedirect(pageRoute);
            return;

        } else {
            if (user == null) {
                HashMap cookieData = TpcUtilities.getTpcCookies(request);
                if (cookieData != null) {
                    response.sendRedirect("/login.jsp");
                    return;
                }
            }
            // The leading '/' makes this path relative to the server root, not the context path.
            response.sendRedirect("/login.jsp");
        }
	}
}
