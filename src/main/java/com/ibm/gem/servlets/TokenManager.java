/*
 * Issues, stores and checks login tokens for the console, and answers HTTP login requests with
 * them as plain text. A login by user name and password, or by an LTPA cookie, is authenticated
 * through GemUserManager. On success, generateToken makes a random token and saveToken files the
 * auth info under it in a map that GemUserManager holds under DATUM_KEY. validateLoginToken later
 * purges entries older than TOKEN_TIMEOUT_SEC and then tests membership. A separate store under
 * ACCESS_KEY holds UID-based access tokens that nothing in this class expires; only
 * deleteAccessToken removes them.
 */
package com.ibm.gem.servlets;

import com.ibm.evo.util.ServletUtils;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.exception.LICException;
import com.ibm.gem.user.GemUserAuthInfo;
import com.ibm.gem.user.GemUserManager;

import com.ibm.gem.user.TpcUtilities;
import com.ibm.gem.util.log.LogUtilities;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.rmi.server.UID;
import java.security.SecureRandom;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * TokenManager provides capabilities for doing various login/logout
 * related tasks for the console. It can also be
 * called across applications via an https URL.
 * TokenManager takes the following HttpServletRequest parameters:
 * user  login user id
 * passwd  login password
 * newpasswd  new password, to change the password
 */



public class TokenManager extends HttpServlet
{
    private static final String _CLASS =
		TokenManager.class.getName();
    /**
     * Servlet path that getRemoteLoginToken appends to the application name when it builds the
     * remote URL.
     */
    public static final String CONSOLE_TOKEN_MANAGER_SERVLET = "/TokenManager";

	/**
	 * Key under which the HashMap from token to GemUserAuthInfo is read and written through
	 * GemUserManager.getDatum and setDatum.
	 */
	private static final String DATUM_KEY    = "LOGIN_TOKENS";
	/**
	 * Key for the Vector of access token strings, a store kept apart from the login tokens.
	 */
	private static final String ACCESS_KEY    = "ACCESS_TOKENS";
	/**
	 * Text that doGet writes instead of a token when login fails or the result must not reach the
	 * client.
	 */
	private static final String INVALID_TOKEN = "NULL";

	/**
	 * Evaluates to 600 seconds; validateLoginToken adds it to each token's login time to decide
	 * expiry.
	 */
	private static final int    TOKEN_TIMEOUT_SEC   = (5*120); //10 minutes

	/**
	 * One generator shared by every call to generateToken.
	 */
	private static final SecureRandom TOKEN_RANDOM = new SecureRandom();

	/**
	 * Returns a new login token on success. On failure it returns "CHANGE" when a password change
	 * is demanded, the LICException's message key for other LICExceptions, or null for other
	 * InternalExceptions, which doGet turns into "NULL".
	 */
	public static String getLoginToken(String user, String passwd, String ipAddress)
	{
            LogUtilities.logEntry("TokenManager", "getLoginToken", "User=" + user);
        	String invalidToken = "";
	        try
	        {
	                GemUserAuthInfo ua = new GemUserAuthInfo();
	                ua.setUsername(user);
	                ua.setPassword(passwd);
			ua.setIp(ipAddress);

	                // authenticate user
	                GemUserManager.authenticateUser(ua, true);

	                LogUtilities.log("TokenManager", "getLoginToken", "User authenticated; custom DS8K token will be sent");

	                LogUtilities.logExit("TokenManager", "getLoginToken", (String)null);
	                // Reached only when authenticateUser returned without throwing; generateToken
	                // also stamps the login time and stores the token.
	                return generateToken(ua);
	        }
	        catch (InternalException ce)
	        {
			// A password-change demand is reported as "CHANGE" rather than null, so the caller can
			// tell it apart from other failures.
			if (GemUserManager.isPasswordChange(ce)) {
				invalidToken = "CHANGE";
			} else {
			        LogUtilities.logUnexpectedError("TokenManager", "getLoginToken", "User authentication failed: "+user, ce);
				invalidToken = null;
			}
		}
		catch (LICException licEx)
		{
			if (GemUserManager.isPasswordChange(licEx)) {
				invalidToken = "CHANGE";
			} else {
				invalidToken = licEx.getMsgKey();
			}
		}
      
		LogUtilities.log("TokenManager","getLoginToken",invalidToken == null ? "null" : invalidToken);
	        LogUtilities.logExit("TokenManager", "getLoginToken", (String) null);
	        return invalidToken;
	}

	/**
	* This method takes the parameter Map tokenData, which contains the Token Data and Token Type in the form of a URI
	* URI Identifiers (accepted):
        * URI ltpaURI1 = new URI("http://www.ibm.com/websphere/appserver/tokentype/5.0.2#LTPA");
        * URI ltpaURI2 = new URI("http://www.ibm.com/websphere/appserver/tokentype#LTPAv2");
	*/
	public static String getLoginToken(Map tokenData, String ipAddress)
	{
            // Follows the same result rules as the password variant, but authenticates the token
            // found under "Ltpa Token URI" and "Ltpa Token Data", the keys extractUserToken fills.
            // A missing key leaves that field null on the auth info.
            LogUtilities.logEntry("TokenManager", "getLoginToken(tokenData)", (String)null);
        	String inValidToken = "";
	        try
	        {
	                GemUserAuthInfo ua = new GemUserAuthInfo();
	                ua.setTokenType( (URI) tokenData.get("Ltpa Token URI"));
	                ua.setToken((byte[]) tokenData.get("Ltpa Token Data"));
			ua.setIp(ipAddress);
	        
	                // authenticate user
	                GemUserManager.authenticateUserToken(ua);
	        
	                LogUtilities.log("TokenManager", "getLoginToken(tokenData)", "LTPA Token authenticated; custom DS8K token will be sent");
	        
	                LogUtilities.logExit("TokenManager", "getLoginToken(tokenData)", (String)null);
	                return generateToken(ua);
	        }
	        catch (InternalException ce)
	        {
			if (GemUserManager.isPasswordChange(ce)) {
				inValidToken = "CHANGE";
			} else {
	        		LogUtilities.logUnexpectedError("TokenManager", "getLoginToken(tokenData)", "User authentication failed: ", ce);
				inValidToken = null;
			}
	        }
	        catch (LICException licEx)
	        {
			if (GemUserManager.isPasswordChange(licEx)) {
				inValidToken = "CHANGE";
			} else {
				inValidToken = licEx.getMsgKey();
			}
		}
		
		LogUtilities.log("TokenManager","getLoginToken(tokenData)",inValidToken == null ? "null" : inValidToken);
	        LogUtilities.logExit("TokenManager", "getLoginToken(tokenData)", (String) null);
	        return inValidToken;
	}


	/**
	 * Builds the token from 130 random bits written in base 32, giving at most 26 characters from
	 * 0-9 and a-v (leading zeros are dropped). saveToken then files it with the user's login time.
	 */
	private static String generateToken(GemUserAuthInfo user)
	{
		// generate token
	        // currently we are using a secure random number
		String token = new BigInteger(130, TOKEN_RANDOM).toString(32);
		//save generated login token
		saveToken(token, user);

		return token;
	}
	
		/**
		 * Collects an LTPA cookie into a map holding its token type URI and the bytes of the
		 * cookie value; names match case-insensitively. If both LtpaToken and LtpaToken2 are
		 * present, the one later in the array wins, because both write the same keys. With no
		 * cookies or no match the map is empty, which doGet uses to fall back to password login.
		 */
		public static Map extractUserToken(HttpServletRequest req )
		{
			GemUserAuthInfo user = null;
			HashMap tokenInfo = new HashMap();
			LogUtilities.logEntry("TokenManager", "extractUserToken(request)", (String)null);
			Cookie[] cookies = req.getCookies();
			if (cookies != null)
			{
				LogUtilities.log("TokenManager","extractUserToken","Number of Cookies detected: " + cookies.length);
				for(int idx=0; idx < cookies.length; idx++) {
					LogUtilities.log("TokenManager","extractUserToken","Cookie alias: " + cookies[idx].getName());
					if (cookies[idx].getName().equalsIgnoreCase("LtpaToken"))
					{
						try
						{
							URI tokenURI = new URI("http://www.ibm.com/websphere/appserver/tokentype/5.0.2#LTPA");
							tokenInfo.put("Ltpa Token URI",tokenURI);
							// getBytes encodes with the platform default charset.
							tokenInfo.put("Ltpa Token Data",cookies[idx].getValue().getBytes());
						}
						catch (URISyntaxException ex)
						{
							LogUtilities.log("TokenManager","extractUserToken","Caught a URISyntaxException while creating URI from "+ "http://www.ibm.com/websphere/appserver/tokentype/5.0.2#LTPA");
						}
					}
					else if (cookies[idx].getName().equalsIgnoreCase("LtpaToken2")) {
						try {
							URI tokenURI = new URI("http://www.ibm.com/websphere/appserver/tokentype#LTPAv2");
							tokenInfo.put("Ltpa Token URI", tokenURI);
							tokenInfo.put("Ltpa Token Data", cookies[idx]
									.getValue().getBytes());
						} catch (URISyntaxException ex) {
							LogUtilities
									.log("TokenManager", "extractUserToken",
											"Caught a URISyntaxException while creating URI from "
													+ "http://www.ibm.com/websphere/appserver/tokentype#LTPAv2");
						}
					}
				}
			}
			LogUtilities.logExit("TokenManager", "extractUserToken(request)", (String)null);
			return tokenInfo;
		}


    /**
     * Fetches a login token from the token servlet of another application by POSTing user and
     * passwd, and returns the trimmed reply body. Any exception gives null.
     */
    public static String getRemoteLoginToken( String protocol,
            String host, String port, String appname,
            String username, String password )
    {
        LogUtilities.logEntry("TokenManager", "getRemoteLoginToken", "Protocol="+protocol+", Host="+host+", Port="+port+", App="+appname+", User="+username);

        try
        {
            if (protocol.equals("https"))
            {
                // register https protocol
                Properties properties = System.getProperties();
                    // Sets a JVM-wide system property, so it affects URLs created later anywhere
                    // in the process, not only this call.
                    properties.put("java.protocol.handler.pkgs","javax.net.ssl");
            }

            URL url = new URL(protocol+"://"+host+":"+port+"/"+appname
		 +CONSOLE_TOKEN_MANAGER_SERVLET);
            // the credentials are posted in the body, so they stay out of the URL
            byte[] credentials = ("user="+URLEncoder.encode(String.valueOf(username), "UTF-8")
		 +"&passwd="+URLEncoder.encode(String.valueOf(password), "UTF-8")).getBytes("UTF-8");

		InputStream input = null;
            if (protocol.equals("https"))
            {
		HttpsURLConnection urlc =
		    (HttpsURLConnection)url.openConnection();

                urlc.setUseCaches(false);
                urlc.setDoOutput(true);
                // Writing the body with doOutput set makes the request a POST; it is sent before
                // getInputStream reads the reply.
                urlc.getOutputStream().write(credentials);

                input = urlc.getInputStream();
            }
		else
		{
                HttpURLConnection hpCon =
                    (HttpURLConnection)url.openConnection();
                hpCon.setDoInput(true);
                hpCon.setDoOutput(true);
                hpCon.getOutputStream().write(credentials);

                input = hpCon.getInputStream();
            
		}

            // get response from url
            StringBuffer buf = new StringBuffer();
		int c;
            // Each byte read becomes one char, so the reply is decoded byte for byte rather than
            // as UTF-8.
            while ((c=input.read()) >= 0)
                buf.append((char)c);

            input.close();

		// trim strips surrounding whitespace, such as a trailing line break after the token.
		String token = buf.toString().trim();

		LogUtilities.logExit("TokenManager", "getRemoteLoginToken", (String)null);

            return token;
        }
        catch (Exception ce)
        {
            // Any failure, including connection or HTTP errors raised from getInputStream, is
            // logged and reported as null.
            LogUtilities.logUnexpectedError("TokenManager", "getRemoteLoginToken", "Retrieving remote login token failed: "+username, ce);

            LogUtilities.logExit("TokenManager", "getRemoteLoginToken", (String)null);
            return null;
        }
    }

    // get user associated with the authentication token 'token'
    public static GemUserAuthInfo getUser(String token)
    {
	    // Looks the token up without checking expiry, so a token past TOKEN_TIMEOUT_SEC still
	    // resolves until validateLoginToken purges it. Returns null when no store exists yet or
	    // the token is unknown.
	    GemUserAuthInfo user = null;

	    HashMap tokens = (HashMap)
		    GemUserManager.getDatum(DATUM_KEY);
	    if (tokens != null)
		    user = (GemUserAuthInfo)tokens.get(token);
	    return user;
    }

    /**
     * POST and GET are handled the same way, so parameters may arrive in the query string or in a
     * form body.
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        doGet(request, response);
    }

    /**
     * Writes one line of plain text. A password change yields "SUCCESS" or "FAILURE",
     * user=getVersion yields "undefined", and anything else yields a login token or "NULL".
     */
    public void doGet(
		javax.servlet.http.HttpServletRequest request,
		javax.servlet.http.HttpServletResponse response)
	throws IOException
    {
	LogUtilities.logEntry(this, "doGet", (String)null);

        response.setContentType("text/plain");   // Response mime type

        PrintWriter out = response.getWriter();

        String user = request.getParameter("user");
        String passwd = request.getParameter("passwd");
        String newPasswd = request.getParameter("newpasswd");
	String tpcVersion = TpcUtilities.getTpcVersion(request);
	String token = null;
		
	LogUtilities.log(this, "doGet", "Userid from launching application - user: " + (user == null ? "NULL" : user));
	
        // Non-blank passwd and newpasswd together select a password change; user is passed on as
        // is, even if it is null.
        if(((passwd !=  null) && (!passwd.trim().equals("")))
		&& ((newPasswd !=  null) && (!newPasswd.trim().equals(""))))
        {
			try
			{
                    if (GemUserManager.changePassword(user, passwd, newPasswd)) {
                        token = "SUCCESS";
                    } else {
                        token = "FAILURE";
                    }
                }
                catch (InternalException sgc)
                {
                    token = "FAILURE";
                }
        }
        //user or passwd not empty means we are running in session, or user = getVersion which means the tpc.version applet asks for the console version
        else if((user != null) && (!((user != null) && (user.equals("")))) || (!((passwd == null) || (passwd.equals("")))))
        {
            // Reached when user is non-null and non-empty, or passwd is non-null and non-empty.
            // user is not trimmed, so a blank-only user still qualifies.
            if("getVersion".equals(user))
                // return version 'undefined'
                token = "undefined";
            else
            {
                // Get our user/pwd passed by TPC Manager
                Map tokenData = extractUserToken(request);
                // An LTPA cookie, when present, takes priority over the user and passwd
                // parameters.
                if(tokenData.isEmpty())
                token = getLoginToken(request.getParameter("user"),request.getParameter("passwd"),ServletUtils.getIpAddress(request));
                else
                token = getLoginToken(tokenData,ServletUtils.getIpAddress(request));
            }
        }
        else   // use the LTPA token from the Cookies
        {
		// Neither user nor passwd was given, so the cookie is the only credential. With no LTPA
		// cookie the map is empty and getLoginToken(Map) sets a null type and null token.
		Map tokenData = extractUserToken(request);

		token = getLoginToken(tokenData,ServletUtils.getIpAddress(request));
        }

            // A null result from a failed login becomes "NULL". Tokens that
            // TpcUtilities.isSpecialInvalidToken flags are also masked as "NULL", except in
            // launch-in-browser mode, where they pass through.
            if(token == null)
                token = INVALID_TOKEN;
            else if(!TpcUtilities.isLaunchInBrowserMode(tpcVersion) && TpcUtilities.isSpecialInvalidToken(token))// do for all launch modes except launch in browser
                token = INVALID_TOKEN;

            out.println(token);

        out.close();

	LogUtilities.logExit(this, "doGet", (String) null);
    }

	/**
	 * Removes the token and writes the map back; an unknown token or a missing store still ends
	 * with a map saved under DATUM_KEY.
	 */
	public static void invalidateLoginToken(String token)
	{
		LogUtilities.logEntry("TokenManager", "invalidateLoginToken", (String)null);
		
		HashMap tokens = getTokens();
		tokens.remove(token);
		saveTokens(tokens);

		LogUtilities.logExit("TokenManager", "invalidateLoginToken", (String)null);
	}


	/**
	 * Manual driver that requests a token from a fixed https host and prints it.
	 */
	public static void main(String[] args)
	{
		String logintok = 
		  getRemoteLoginToken("https",
		      "tokenhost.example", "7979", "tank", "test", "test");
		System.out.println("Remote login token="+logintok);
	}

	/**
	 * Purges every expired entry before looking the token up, so an expired token reports false
	 * and the store shrinks as a side effect. A token issued at time T stays valid through T plus
	 * 600 s and is dropped once that moment is before now.
	 */
	public static boolean validateLoginToken(String token)
    {
		LogUtilities.logEntry("TokenManager", "validateLoginToken", (String)null);
		
		boolean bValid = false;
		
		// time when the token is validated
		Date date_now = new Date();

		HashMap tokens = getTokens();
		// Keys are copied into an array first, so entries can be removed from the map inside the
		// loop without a ConcurrentModificationException.
		Object []keys = tokens.keySet().toArray();
		for (int i = 0; i < keys.length; i++) {
			String key = (String)keys[i];
			GemUserAuthInfo user = (GemUserAuthInfo)tokens.get(key);
			// login time
			Date date = user.getLoginTime();
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			cal.add(Calendar.SECOND, TOKEN_TIMEOUT_SEC);
			Date date_after = cal.getTime();
			// drop expired tokens
			if (date_after.before(date_now)) {
				tokens.remove(key);
			}
		}
		//save tokens
		saveTokens(tokens);

		if (tokens.get(token) != null)
		{
			bValid = true;
		}
		
		LogUtilities.logExit("TokenManager", "validateLoginToken", String.valueOf(bValid));
		return bValid;
    }
	
	/**
	 * Returns a new cookie carrying only the name and value of the first
	 * TPC_COOKIE_LAUNCH_IN_BROWSER cookie, matched case-sensitively, or null if there is none.
	 * Attributes such as path and max age are not copied.
	 */
	public static Cookie getTpcLogoutCookie(HttpServletRequest req)
	{
		Cookie tpcCookie = null;
		int cookieCount = 0;
		Cookie[] cookies = req.getCookies();
		if (cookies != null) {
			for(int idx=0; idx < cookies.length && cookieCount != 5 ; idx++)
				if (cookies[idx].getName().equals("TPC_COOKIE_LAUNCH_IN_BROWSER"))
				{
					tpcCookie = new Cookie("TPC_COOKIE_LAUNCH_IN_BROWSER",cookies[idx].getValue());
					cookieCount++;
					break;
				}
		}
		return tpcCookie;
	}
	
	/**
	 * Marks five named cookies, matched case-insensitively, for deletion by setting max age 0 and
	 * a null value, then adds request cookies back to the response.
	 */
	public static void expireTpcCookies(HttpServletRequest req,HttpServletResponse resp)
	{
		Cookie[] cookies = req.getCookies();
		int cookieCount = 0;
		if (cookies != null) 
		{
			for(int idx=0; idx < cookies.length && cookieCount != 5; idx++)
			{
				Cookie tmpCookie = cookies[idx];
				if(tmpCookie.getName().equalsIgnoreCase("TPC_COOKIE_ESSNI_PASSWORD") 
						|| tmpCookie.getName().equalsIgnoreCase("TPC_COOKIE_ESSNI_USERNAME") 
						|| tmpCookie.getName().equalsIgnoreCase("TPC_COOKIE_LAUNCH_IN_BROWSER") 
						|| tmpCookie.getName().equalsIgnoreCase("TPC_COOKIE_TPC_MANAGER_NAME") 
						|| tmpCookie.getName().equalsIgnoreCase("TPC_COOKIE_TPC_USERNAME") ) 
				{	
					tmpCookie.setMaxAge(0);
					tmpCookie.setValue(null);
				}
			}
			// Runs over all cookies, not only the expired ones, so unmatched cookies are sent
			// again with their request values.
			for(int idx=0; idx < cookies.length; idx++)
			{
				resp.addCookie(cookies[idx]);
			}
		}
	}

    
	/**
	 * Never returns null; a new empty map is not stored until a caller saves it.
	 */
	private static HashMap getTokens()
	{
		HashMap tokens = (HashMap)
			GemUserManager.getDatum(DATUM_KEY);
		if (tokens == null)
			tokens = new HashMap();
		return tokens;
	}

	/**
	 * Stamps the user with the current login time and token, which validateLoginToken and later
	 * lookups rely on. An existing entry under the same token is replaced.
	 */
	private static void saveToken(String token, GemUserAuthInfo user)
	{
		HashMap tokens = (HashMap)
			GemUserManager.getDatum(DATUM_KEY);
		if (tokens == null)
			tokens = new HashMap();
		user.setLoginTime(new Date());
		user.setLoginToken(token);
		tokens.put(token, user);

		// keep the latest token
		saveTokens(tokens);
	}

	/**
	 * Every change to the login-token map goes through here, so the whole map is written back
	 * after each update.
	 */
	private static void saveTokens(HashMap tokens)
	{
		// stored in the GEM user manager data store
		GemUserManager.setDatum(DATUM_KEY, tokens);
	}
        
	/**
	 * Never returns null, like getTokens.
	 */
	private static Vector getAccessTokens()
	{
		Vector tokens = (Vector)GemUserManager.getDatum(ACCESS_KEY);
		if (tokens == null) tokens = new Vector();
		return tokens;
	}
        
	/**
	 * Appends without checking for duplicates and writes the list back each time.
	 */
	private static void saveAccessToken(String token)
	{
		Vector tokens = (Vector)GemUserManager.getDatum(ACCESS_KEY);
		if (tokens == null) tokens = new Vector();
		tokens.add(token);
		saveAccessTokens(tokens);
	}

	private static void saveAccessTokens(Vector tokens)
	{
		GemUserManager.setDatum(ACCESS_KEY, tokens);
	}
     
	/**
	 * A plain membership test using equals; access tokens carry no time, so nothing here expires
	 * them.
	 */
	public static boolean validateAccessToken(String token)
	{
		boolean result = false;
		Vector tokens = getAccessTokens();
		if (tokens.contains(token)) {
			result = true;
		}
		return result;
	}
    
	/**
	 * A java.rmi.server.UID string is unique among UIDs made on the generating host. Any exception
	 * is logged, nothing is stored, and null is returned.
	 */
	public static String getAccessToken()
	{
            LogUtilities.logEntry("TokenManager", "getAccessToken", (String)null);
            try
            {
                String token = new UID().toString();
                saveAccessToken(token);

                LogUtilities.logExit("TokenManager", "getAccessToken", (String)null);
                return token;
            }
            catch (Exception ce)
            {
                LogUtilities.logUnexpectedError("TokenManager", "getAccessToken", "Failed: ", ce);

                LogUtilities.logExit("TokenManager", "getAccessToken", (String)null);
                return null;
            }
	}
	
    /**
     * Removes one occurrence and saves only when the token was present, so deleting an unknown
     * token writes nothing.
     */
    public static void deleteAccessToken(String token)
    {
        Vector tokens = getAccessTokens();
        if (tokens != null && tokens.contains(token)) {
            tokens.remove(token);
            saveAccessTokens(tokens);
        }
    }
}
