/*
 * Builds and reads a set of five browser cookies that carry launch context, and decides whether
 * the GUI was opened from a TPC context using the "tpcName" and "tpcVersion" values. These values
 * come either from request parameters or from session attributes. createTpcCookies writes the
 * cookies under fixed names, and getTpcCookies finds them again by those names, returning a map
 * only when five matches are counted. checkVersion turns a version string into the
 * launch-in-browser decision (major number 4 or higher), and createTpcCookies uses that decision
 * to pick the fifth cookie's value. The remaining string constants are failure codes that
 * isSpecialInvalidToken recognises by their common prefix.
 */
package com.ibm.gem.user;

import com.ibm.evo.util.UserSession;

import java.util.HashMap;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/**
 * This class stores cookie utility functions and keys.
 */

public class TpcUtilities {

	  // cookie validity in seconds (2 days)
	  public static final int TPC_SESSION_TIMEOUT = 172800;
	  
	  /**
	   * These four names, together with TPC_COOKIE_LAUNCH_IN_BROWSER, are the only names
	   * getTpcCookies matches, so renaming one changes both how the cookies are created and how
	   * they are found.
	   */
	  public static final String TPC_COOKIE_TPC_USERNAME = "TPC_COOKIE_TPC_USERNAME";
	  public static final String TPC_COOKIE_TPC_MANAGER_NAME = "TPC_COOKIE_TPC_MANAGER_NAME";
	  public static final String TPC_COOKIE_ESSNI_USERNAME = "TPC_COOKIE_ESSNI_USERNAME";
	  public static final String TPC_COOKIE_ESSNI_PASSWORD = "TPC_COOKIE_ESSNI_PASSWORD";
	  
	  public static final String TPC_COOKIE_LAUNCH_IN_BROWSER = "TPC_COOKIE_LAUNCH_IN_BROWSER";
	  public static final String TPC_COOKIE_LAUNCH_IN_BROWSER_VALUE = "ssmcLogout";
	  
	  // LTPA related attributes
	  public static final String LTPAV1_COOKIE_NAME = "LtpaToken";
	  public static final String LTPAV2_COOKIE_NAME = "LtpaToken2";
	  public static final String LTPA_TOKEN_URI = "Ltpa Token URI";
	  public static final String LTPA_TOKEN_DATA = "Ltpa Token Data";
	  
	  public static final String LTPAV1_TOKEN_TYPE_URI = "http://www.ibm.com/websphere/appserver/tokentype/5.0.2#LTPA";
	  public static final String LTPAV2_TOKEN_TYPE_URI = "http://www.ibm.com/websphere/appserver/tokentype#LTPAv2";

	  /**
	   * This count sizes the array in createTpcCookies and is the number of matches getTpcCookies
	   * needs before it returns a map. Adding a cookie means changing this value, the array
	   * indexes and the lookup chain together.
	   */
	  public static final int COOKIE_COUNT = 5;
	  
	  /**
	   * This constant lacks the INVALID_TOKEN prefix, so isSpecialInvalidToken returns false for
	   * it.
	   */
	  public static final String NO_PASSWORD_FOR_LTPA_TOKEN = "NO_PASSWORD_FOR_LTPA_TOKEN";
	  /**
	   * Each failure code from here down starts with INVALID_TOKEN, which is the prefix
	   * isSpecialInvalidToken tests for.
	   */
	  public static final String UNKNOWN_FAILURE           = "INVALID_TOKEN_UNKNOWN_FAILURE";
	  public static final String WRONG_PASSWORD            = "INVALID_TOKEN_WRONG_PASSWORD";
	  public static final String ACCOUNT_DOES_NOT_EXIST    = "INVALID_TOKEN_ACCOUNT_DOES_NOT_EXIST";
	  public static final String ACCOUNT_LOCKED            = "INVALID_TOKEN_ACCOUNT_LOCKED";
	  public static final String DATABASE_NOT_ACCESIBLE    = "INVALID_TOKEN_DATABASE_NOT_ACCESIBLE";
	  public static final String INVALID_PARMS             = "INVALID_TOKEN_INVALID_PARMS";
	  public static final String DATABASE_LOGIN_FAILED     = "INVALID_TOKEN_DATABASE_LOGIN_FAILED";
	  public static final String USER_NOT_MAPPED_TO_AN_ESSNI_GROUP 
	  		                                               = "INVALID_TOKEN_USER_NOT_MAPPED_TO_AN_ESSNI_GROUP";
	  public static final String TOKENS_NOT_SUPPORTED      = "INVALID_TOKEN_TOKENS_NOT_SUPPORTED";
	  public static final String TOKEN_TYPE_NOT_SUPPORTED  = "INVALID_TOKEN_TOKEN_TYPE_NOT_SUPPORTED";
	  public static final String TOKEN_EXPIRED             = "INVALID_TOKEN_TOKEN_EXPIRED";
	  public static final String NO_REMOTE_LOCATION_GIVEN  = "INVALID_TOKEN_NO_REMOTE_LOCATION_GIVEN";

	  public static final String DATABASE_NOT_ACCESIBLE_UNKNOWN_HOST
	                                                       = "INVALID_TOKEN_DATABASE_NOT_ACCESIBLE_UNKNOWN_HOST";
	  public static final String DATABASE_NOT_ACCESIBLE_INVALID_CERT
	                                                       = "INVALID_TOKEN_DATABASE_NOT_ACCESIBLE_INVALID_CERT";
	  
	  public static final String DATABASE_NOT_ACCESIBLE_CONNECT_REFUSED
	                                                       = "INVALID_TOKEN_DATABASE_NOT_ACCESIBLE_CONNECT_REFUSED";
	  
	  public static final String DATABASE_NOT_ACCESIBLE_SOCKET_TIMEOUT
	                                                       = "INVALID_TOKEN_DATABASE_NOT_ACCESIBLE_SOCKET_TIMEOUT";
	  
	  public static final String LOGIN_USER_UNAUTHORIZED
	                                                       = "INVALID_TOKEN_LOGIN_USER_UNAUTHORIZED";
	  
	  public static final String LOGIN_CANNOT_CONNECT_PROBLEM
	                                                       = "INVALID_TOKEN_LOGIN_CANNOT_CONNECT_PROBLEM";
	  
	  /**
	   * Fills fixed slots 0 to 4, which later code addresses by index, so their order matters.
	   * user must be non-null because getUsername is called on it.
	   */
	  public static Cookie[] createTpcCookies(
	  		String tpcUserName, 
			String tpcManagerName, 
			String version,
	  		GemUserAuthInfo user) {
		
		Cookie[] cookies = new Cookie[COOKIE_COUNT];
		
		// 	Create 5 cookies w/ the user supplied information
	    cookies[0] = new Cookie(TPC_COOKIE_TPC_USERNAME, tpcUserName);
	    cookies[1] = new Cookie(TPC_COOKIE_TPC_MANAGER_NAME, tpcManagerName);
	    cookies[2] = new Cookie(TPC_COOKIE_ESSNI_USERNAME, user.getUsername());
	    // the password stays on the server; its cookie only marks the set complete
	    cookies[3] = new Cookie(TPC_COOKIE_ESSNI_PASSWORD, "");
	    
	    // cookie value depends on the version
	    if (TpcUtilities.isLaunchInBrowserMode(version)) {
	    	cookies[4] = new Cookie(TPC_COOKIE_LAUNCH_IN_BROWSER, 
	    			                TPC_COOKIE_LAUNCH_IN_BROWSER_VALUE);
	    }
	    else {
	    	cookies[4] = new Cookie(TPC_COOKIE_LAUNCH_IN_BROWSER, 
	    			                version);
	    }

        // setting to -1 sets the cookie to get deleted when the browser closes 
	    for (int idx = 0; idx < cookies.length; idx++) {
		    cookies[idx].setMaxAge(-1);
	    }
	    
	    // the user and credential cookies are only read on the server side
	    cookies[0].setHttpOnly(true);
	    // Slot 4, the launch-in-browser cookie, is the only one without HttpOnly.
	    cookies[1].setHttpOnly(true);
	    cookies[2].setHttpOnly(true);
	    cookies[3].setHttpOnly(true);
	    return cookies;
	}
                        
	  // Variant without the version input parameter.
	  public static Cookie[] createTpcCookies(
	  		String tpcUserName, 
			String tpcManagerName, 
			
	  		GemUserAuthInfo user) {
		  // A null version makes checkVersion return false, so the fifth cookie's value is null
		  // here.
		  return createTpcCookies(tpcUserName, tpcManagerName, null, user);
	  }
	    
	  /**
	   * Returns a raw map from cookie name to value, or null. Matches are counted rather than
	   * distinct names. For example, two TPC_COOKIE_TPC_USERNAME cookies plus three other matching
	   * names reach five, and the result then has only four keys, with the later duplicate's value
	   * kept.
	   */
	  public static HashMap getTpcCookies(HttpServletRequest req) {
		  
		int tpcCookieCount = 0;
		HashMap tpcCookies = new HashMap();

		/* Check that cookie is saved */
	    Cookie[] cookies = req.getCookies();
	    if (cookies != null) {
	    	// The loop ends as soon as five matches have been counted, so any matching cookies
	    	// after that point are ignored.
	    	for (int idx = 0; 
	    		 idx < cookies.length && tpcCookieCount != COOKIE_COUNT; 
	    		 idx++) {
		
	    		if (cookies[idx].getName().equals(TPC_COOKIE_TPC_USERNAME)) {
					tpcCookies.put(TPC_COOKIE_TPC_USERNAME, cookies[idx].getValue());
					tpcCookieCount++;
	    		}
				else if (cookies[idx].getName().equals(TPC_COOKIE_TPC_MANAGER_NAME)) {	
					tpcCookies.put(TPC_COOKIE_TPC_MANAGER_NAME, cookies[idx].getValue());
					tpcCookieCount++;
				}		
				else if (cookies[idx].getName().equals(TPC_COOKIE_ESSNI_USERNAME)) {
					tpcCookies.put(TPC_COOKIE_ESSNI_USERNAME, cookies[idx].getValue());
					tpcCookieCount++;
				}		
				else if (cookies[idx].getName().equals(TPC_COOKIE_ESSNI_PASSWORD)) {
					tpcCookies.put(TPC_COOKIE_ESSNI_PASSWORD, cookies[idx].getValue());
					tpcCookieCount++;
				}		
				else if (cookies[idx].getName().equals(TPC_COOKIE_LAUNCH_IN_BROWSER)) {
					tpcCookies.put(TPC_COOKIE_LAUNCH_IN_BROWSER, cookies[idx].getValue());
					tpcCookieCount++;
				}		
	    	}
	    }
	    // Returns null when fewer than five matches are found, including when the request carries
	    // no cookies at all.
	    if (tpcCookieCount < COOKIE_COUNT)
	    	tpcCookies = null;

	    return tpcCookies;
	}
	  
	/**
	 * Get the tpcName request parameter value.
     * @param request HttpServletRequest
     * @return String
     */
    public static String getTpcName(HttpServletRequest request)
    {
        return request.getParameter("tpcName");
    }

    public static String getTpcVersion(HttpServletRequest request)
    {
        return request.getParameter("tpcVersion");
    }
    
    /**
     * Check wheter the GEM GUI is being accessed from the TPC context.
     * @param request HttpServletRequest
     * @return boolean
     */
    public static boolean isTpcMode(HttpServletRequest request)
    {
        boolean mode = false;
        // A missing, empty or whitespace-only "tpcName" parameter means the request is not in TPC
        // mode.
        String elementManagerName = getTpcName(request);
        if (elementManagerName != null && elementManagerName.trim().length() > 0)
        {
            mode = true;
        }
        return mode;
    }

    public static void setTpcMode(UserSession session, String elementManagerName) {
    	// Writes the same "tpcName" key that isTpcMode(UserSession) and getTpcName(UserSession)
    	// read. setTpcVersion writes "tpcVersion" in the same way.
    	session.attr("tpcName", elementManagerName);
    }
    
    public static void setTpcVersion(UserSession session, String version) {
    	session.attr("tpcVersion", version);
    }

    /**
     * Check wheter the GEM GUI is being accessed from the TPC context.
     * @param session UserSession
     * @return boolean
     */
    public static boolean isTpcMode(UserSession session)
    {
        boolean mode = false;
        // The cast needs the attribute to be a String and throws ClassCastException if it is not.
        // Blank values count as not in TPC mode, as in the request variant.
        String elementManagerName = (String) session.attr("tpcName");
        if (elementManagerName != null && elementManagerName.trim().length() > 0)
        {
            mode = true;
        }
        return mode;
    }

    public static String getTpcName(UserSession session)
    {
        return (String) session.attr("tpcName");
    }
    
    public static String getTpcVersion(UserSession session)
    {
        return (String) session.attr("tpcVersion");
    }
    
    /**
     * Check wheter the GEM GUI is being accessed from the TPC context,
     * in this case from a TPC major version >= 4.
     * @param session UserSession
     * @return boolean
     */
    public static boolean isLaunchInBrowserMode(UserSession session) {
        
    	// Reads the attribute stored by setTpcVersion, so before that call the result is false.
    	String version = (String)session.attr("tpcVersion"); 
    	return checkVersion(version);
    }
    
    /**
     * Check wheter the GEM GUI is being accessed from the TPC context,
     * in this case from a TPC major version >= 4.
     * @param request HttpServletRequest
     * @return boolean
     */
    public static boolean isLaunchInBrowserMode(HttpServletRequest request) {
        
    	String version = TpcUtilities.getTpcVersion(request); 
		return checkVersion(version);
    }
    
    public static boolean isLaunchInBrowserMode(String version) {
    	return checkVersion(version);
    }
    
    private static boolean checkVersion(String version) {
    	
		boolean mode = false;
    	// A null or empty version returns false without any parsing.
    	if (version != null && !"".equals(version)) {
        	// The major part is the text before the first dot. For example, "4.0.1" gives "4",
        	// which is true; "10" has no dot and gives 10, which is true; "3.9" gives false. A
        	// major part that is not a plain integer, such as "" from ".5" or " 4", makes parseInt
        	// throw NumberFormatException. That exception reaches every caller, including
        	// createTpcCookies.
        	String versionMajor = version.indexOf('.') < 0 ? version : version.substring(0, version.indexOf('.'));
        	if (Integer.parseInt(versionMajor) >= 4) {
        		mode = true;
        	}    		
    	}
        return mode;
    }
    
    public static boolean isSpecialInvalidToken(String token) {
    	// The prefix match is case-sensitive, and a null token throws NullPointerException.
    	if (token.startsWith("INVALID_TOKEN")) {
    		return true;
    	}
    	return false;
    }
}
