/*
 * Lets a user whose password has expired set a new one and then logs them in. While a reset is
 * pending, the UserSession holds an ExpiredAccountInfo under the "US-ASCII" attribute key. doGet
 * shows the password form only while that entry exists. doPost sends the new password to the
 * security service of the local domain's NI services. On success it removes the entry, stores a
 * GemUserAuthInfo with account data as the session's UserAuth, writes an auth cookie and redirects
 * to the gui. On any failure it forwards back to a page with a localized, HTML-encoded message.
 */
package com.ibm.gem.servlets;

import com.ibm.evo.util.ServletUtils;
import com.ibm.evo.util.UserSession;
import com.ibm.gem.cache.CacheManager;
import com.ibm.gem.essni.ESSNIUtils;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.user.ExpiredAccountInfo;
import com.ibm.gem.user.GemUserAuthInfo;
import com.ibm.gem.user.GemUserManager;
import com.ibm.gem.user.GemUserRole;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.NIServices;
import com.ibm.storage.ess.ni.application.results.security.NISecurityResult;
import com.ibm.storage.ess.ni.exception.NIAuthenticationFailureException;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnauthorizedServerException;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.services.NISecurityService;

import java.io.IOException;
import java.rmi.server.UID;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This is a servlet that handles the user resetting their expired password on login.
 *
 */
public class SetPasswordHandler extends HttpServlet implements Servlet 
{
    private final static GemLogger log = GemLogUtilities.getGemLogger();
    
    private static final long serialVersionUID = 1L;

    public SetPasswordHandler() 
    {
        super();
    }
    
	@Override
	public void init() throws ServletException 
	{
		super.init();
	}
	
    /**
     * Reads the pending-reset entry from the session and returns null when none is stored; a value
     * of any other type fails the cast with ClassCastException.
     */
    private ExpiredAccountInfo getExpiredUserAccount(UserSession session)
    {
        Object result = session.attr("US-ASCII");
        
        if (result == null)
        {
        	return null;
        }
        
        return (ExpiredAccountInfo)result;
    }
    
    /**
     * Removing the entry ends the reset: later GETs redirect to login and later POSTs skip the
     * password change.
     */
    private void clearExpiredUserAccount(UserSession session)
    {
        session.attr("US-ASCII", null); 
    }	
	
	protected void doGet(HttpServletRequest request, 
			HttpServletResponse response) throws ServletException, IOException 
	{			
		UserSession session = UserSession.getInstance();

		// get the expired account info stored in the session
		ExpiredAccountInfo info = getExpiredUserAccount(session);
		
		// Without a pending reset there is nothing to change, so the browser is sent to the login
		// page instead of the form.
		if (info == null)
		{
			response.sendRedirect("login");
		}
		else
		{
			// The form is forwarded, not redirected, so it is rendered within this same request.
			getServletContext().getRequestDispatcher("/setPassword.jsp").
	               forward(request, response);
		}
	}

	protected void doPost(HttpServletRequest request, 
			HttpServletResponse response) throws ServletException, 
			IOException 
	{
        UserSession session = UserSession.getInstance();        

        ExpiredAccountInfo info = getExpiredUserAccount(session);
        NIServices services = null;

        // This is the route used when the CSRF check fails or no reset is pending; every failure
        // inside the try below changes it to the form page.
        String pageRoute = "/login.jsp";
        String errorMessage = null;
	
		// A bad token skips the password change entirely and lands on the login page with the
		// invalid-session message.
		if (!AuthenticationHandler.checkCSRFToken(request, response))
        {
        	errorMessage = GemBundles.getString(GemBundles.Global, "global.login.invalidSession");
            log.logExit("Login request rejected due to invalid token, redirecting to login ");
        }
		else if (info != null)
		{
			String username = info.getUsername();
			info.getPassword();
			String newPassword = request.getParameter("password");
			
	        try
			{
				// The domain manager is looked up for the current user session, so the password
				// change goes to that session's local domain.
				services = CacheManager.getDomainManagerForUserSession().getLocalDomain().getNIServices();
				
		        NISecurityService securitySrv = services.getSecurityService();
				
		        NISecurityResult result = 
					securitySrv.modifyUserAccountPassword( username, newPassword );
				
		        // A result that is not successful is turned into an InternalException only to read
		        // its message; nothing is thrown, and the user stays on the form.
		        if(!result.isSuccessful())
				{
		            InternalException e = ESSNIUtils.createInternalException(result);
		            errorMessage = e.getExceptionMessage();
		            log.log("modifyUserAccountPassword() Error of " + errorMessage);		            
		            pageRoute = "/setPassword.jsp";
				}
				else
				{
				    // remove setPassword flag
				    clearExpiredUserAccount(session);				    				    
					
					// The auth record starts with no_access as both its role and its role list and
					// a fresh UID as its ID, and is then handed to getUserAccountData with the
					// same NI services.
					GemUserAuthInfo ua = new GemUserAuthInfo();
					ua.setIp(ServletUtils.getIpAddress(request));
					ua.setUsername(username);
					ua.setPassword(newPassword);
					ua.setID(new UID().toString());
					ua.setRole(GemUserRole.no_access);
					ua.setRoles(new GemUserRole[]{GemUserRole.no_access});
		
					// retrieve role info
					GemUserManager.getUserAccountData(services, ua);
					
					// create user session
					session.attr(UserSession.Key.UserAuth, ua);
					
					// create authentication cookie
					AuthenticationHandler.createAuthCookie(request, response, ua);
					
					// gui is the one route that is redirected rather than forwarded below.
					pageRoute = "gui";
				}
			}
			catch(NIUnauthorizedServerException e)
			{
				// The message key depends on the exception code (see
				// addMessageUnauthorizedServerException) and takes the username as its argument.
				errorMessage = 
					GemBundles.getString(addMessageUnauthorizedServerException(e), 
										new Object[]{username});
				
				pageRoute = "/setPassword.jsp";
			}
			catch(NIAuthenticationFailureException e)
			{   
				errorMessage = 
					GemBundles.getString(GemUserManager.addMessageAuthenticationFailureException(e), 
										new Object[]{username});
				pageRoute = "/setPassword.jsp";
			}
			catch(NIUnavailableServerException e)
			{
				errorMessage = 
					GemBundles.getString("ESS_UNAVAILABLE_SERVER_EXCEPTION");
				pageRoute = "/setPassword.jsp";
			}
			catch(NIUnsupportedException e)
			{
				errorMessage = 
					GemBundles.getString("ESS_UNSUPPORTED_EXCEPTION");
				pageRoute = "/setPassword.jsp";
			}
			catch(NIServerException e)
			{
				errorMessage = 
					GemBundles.getString("ESS_SERVER_EXCEPTION");
				pageRoute = "/setPassword.jsp";
			}			
			catch (Exception e)
			{
	            // Generic failures prefer the cause's localized message and fall back to the
	            // exception's own. This catch comes last so the typed handlers above take their
	            // exceptions first.
	            Throwable cause = e.getCause();
	            if(cause != null)
	            { 
	                errorMessage = cause.getLocalizedMessage();
	            }
	            else
	            {
	                errorMessage = e.getLocalizedMessage(); 
	            }
	            pageRoute = "/setPassword.jsp";
			}
		}

		// Set on every path, including success and a missing reset, where errorMessage is still
		// null; the text is HTML-encoded before links are added, so markup in exception text is
		// escaped.
		request.setAttribute("badLoginMessage", GemBundles.decorateInfoCenterMessageLinksForLogin(
				GemBundles.encodeHTML(errorMessage)));

		// Forwarding keeps the badLoginMessage request attribute for the JSP; the redirect to the
		// gui starts a new request, so the attribute is not carried there.
		if (pageRoute.equals("gui"))
		{
			response.sendRedirect(pageRoute);
		}
		else
		{
			getServletContext().getRequestDispatcher(pageRoute).forward(request, response);
		}
	}
	
	/**
	 * Maps the exception code to a message key. Code 1 gives ESS_LOGIN_COMMAND_NOT_AUTHORIZED,
	 * code 2 or 3 gives ESS_LOGIN_COMMAND_PASSWORD_EXPIRED, and any other code, such as 0, gives
	 * ESS_UNAUTHORIZED_SERVER_EXCEPTION. Being static, it needs no servlet instance.
	 */
	static String addMessageUnauthorizedServerException
	                                                    (NIUnauthorizedServerException e)
	{
	    // add message key
	    String authenticateMessage = "";
	    int code = e.getCode();	    
	    if(code == 1)                         
	    {   
	        authenticateMessage = "ESS_LOGIN_COMMAND_NOT_AUTHORIZED";             
	    }               
	    else if(code == 2 || 
                code == 3)                         
        {   
	        authenticateMessage = "ESS_LOGIN_COMMAND_PASSWORD_EXPIRED";             
        }   
	    else
	    {  
	        authenticateMessage = "ESS_UNAUTHORIZED_SERVER_EXCEPTION";            
	    } 
	    
	    return authenticateMessage;
	    
	}   	

}
