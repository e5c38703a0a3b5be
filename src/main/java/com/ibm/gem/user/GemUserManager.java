/*
 * Authenticates users of the storage GUI against a storage server through NIServices, either by
 * username and password or by token, and records the user's roles, scope and a sequence number in
 * the passed GemUserAuthInfo. Password logins run authenticate, then authenticateUser,
 * authenticateUserToDomain and getUserAccountData, with the host defaulting to the local machine.
 * Token logins use authenticateUserToken and read the roles from the session's own client
 * descriptor. Failures surface as InternalException when isTPC is false and as LICException
 * carrying an INVALID_TOKEN_ key when it is true; authenticate turns them into an
 * AuthenticationStatus with a localized message. The static userCount counter and the s_data map
 * are shared by all callers.
 */
package com.ibm.gem.user;

import com.ibm.evo.util.UserSession;
import com.ibm.gem.app.GemApplicationUtils;
import com.ibm.gem.cache.CacheManager;
import com.ibm.gem.cache.resource.StorageImage;
import com.ibm.gem.domain.EssDomainManager;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.exception.LICException;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.Connection;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.NIServices;
import com.ibm.storage.ess.ni.application.NIServicesInfo;
import com.ibm.storage.ess.ni.application.resource.NIUserAccount;
import com.ibm.storage.ess.ni.application.resource.NIUserGroup;
import com.ibm.storage.ess.ni.application.results.NIClientDescriptor;
import com.ibm.storage.ess.ni.application.results.security.NISecurityResult;
import com.ibm.storage.ess.ni.application.results.security.NIUserAccountQueryResult;
import com.ibm.storage.ess.ni.exception.NIAuthenticationFailureException;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnauthorizedServerException;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.security.common.NIAuthenticationInfo;
import com.ibm.storage.ess.ni.services.NIESSNIService;
import com.ibm.storage.ess.ni.services.NISecurityService;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

public class GemUserManager
{
    private static final GemLogger log = GemLogUtilities.getGemLogger();
    private static final String _CLASS = GemUserManager.class.getName();
    /**
     * Shared by every account-data load in getUserAccountData and getExternalUserAccountData. It
     * is pre-incremented, so the first user loaded gets 1, the second 2, and so on for the life of
     * the class.
     */
    private static int userCount = 0;
    /**
     * Process-wide name-to-value store behind setDatum and getDatum. It is a raw HashMap, so
     * values come back as Object and the caller must cast them.
     */
    private static HashMap s_data = new HashMap();

    /**
     * Same as the three-argument form with logging turned on; failures are reported in the
     * returned status rather than thrown.
     */
    public static AuthenticationStatus authenticate(HttpServletRequest request, GemUserAuthInfo ua)
    {
        return authenticate(request, ua, true);
    }

    /**
     * Runs a password login against the local host with isTPC false, so failures arrive as an
     * InternalException whose root cause is the NI exception. That cause is then mapped to a
     * message key looked up through GemBundles. statusType is set to AUTHENTICATED only on
     * success, and to ACCOUNT_EXPIRED for an unauthorized-server code of 2 or 3.
     */
    public static AuthenticationStatus authenticate(HttpServletRequest request, GemUserAuthInfo authInfo, boolean logFlag)
    {
        AuthenticationStatus status = new AuthenticationStatus();

        try
        {
            GemUserManager.authenticateUser(authInfo, false, logFlag, null);
            status.statusType = AuthenticationStatus.StatusType.AUTHENTICATED;
            // Reached only after authenticateUser returned normally; sets the current SIC for this
            // session's id to null.
            CacheManager.setCurrentSICById(UserSession.getInstance().getSessionID(), null);
            log.log("Completed Authentication");

        }
        catch (InternalException authenExcept)
        {
            log.log("error at authenInternalException: " + authenExcept.getMessage() + " : " + authenExcept.getRootCause().getMessage());
            Exception e = authenExcept.getRootCause();
            String userName = authInfo.getUsername();
            // request may be null, in which case the attributes are skipped and only the status
            // carries the failure.
            if (request != null) {
                request.setAttribute("userId", userName);
                request.setAttribute("oldPassword", authInfo.getPassword());
            }
            if (e != null) {
                //  catch the NIUnauthorizedServerException and return.
                if (e instanceof NIUnauthorizedServerException)
                {
                    // Example: code 1 gives the command-not-authorized message and leaves
                    // statusType untouched. Code 2 or 3 gives the unauthorized-server message plus
                    // ACCOUNT_EXPIRED, the same pair isPasswordChange reports as true. Any other
                    // code gives the unauthorized-server message only.
                    int code = ((NIUnauthorizedServerException)e).getCode();
                    if (code == 1){
                        status.errorMessage = GemBundles.getString("ESS_LOGIN_COMMAND_NOT_AUTHORIZED", new Object[] { "" });
                    }
                    else{
                        status.errorMessage = GemBundles.getString("ESS_UNAUTHORIZED_SERVER_EXCEPTION", new Object[] { "" });
                        if (code==2 || code==3) {
                            status.statusType = AuthenticationStatus.StatusType.ACCOUNT_EXPIRED;
                        }
                    }
                }
                //  Catch the NIAuthenticationFailureException and return.
                else if ((e instanceof NIAuthenticationFailureException) && ((NIAuthenticationFailureException)e).getCode()!=7)
                {
                	// Code 7 is excluded from this branch, so a root cause with code 7 falls
                	// through to the remaining type checks. Other codes map through
                	// addMessageAuthenticationFailureException; for example, 3 becomes
                	// ESS_LOGIN_USER_ACCOUNT_LOCKED.
                	String authenticateErrorMessage = addMessageAuthenticationFailureException((NIAuthenticationFailureException)e);
                    // A blank key falls back to the generic unauthorized-server message.
                    if(authenticateErrorMessage.trim().length() == 0){
                    	authenticateErrorMessage = "ESS_UNAUTHORIZED_SERVER_EXCEPTION";
                    }
                    status.errorMessage = GemBundles.getString(authenticateErrorMessage, new Object[] { "" });
                }
                //  Catch the NIUnavailableServerException and return.
                else if (e instanceof NIUnavailableServerException || e instanceof UnknownHostException)
                {
                    // An unreachable server and an unresolvable host name both give the
                    // unavailable-server message.
                    status.errorMessage = GemBundles.getString("ESS_UNAVAILABLE_SERVER_EXCEPTION", new Object[] { new String("") });
                }
                //  Catch the NIServerException and return.
                else if (e instanceof NIServerException)
                {
                    status.errorMessage = GemBundles.getString("ESS_SERVER_EXCEPTION", new Object[] { new String("") });
                }
                else
                {
                    status.errorMessage = GemBundles.getString("ESS_COMMON_UNKNOWN_ERROR", new Object[] { new String("") });
                }
                // Logs only when a root cause exists. An InternalException without one leaves
                // errorMessage as the AuthenticationStatus constructor set it.
                if (logFlag) log.logUnexpectedError(status.errorMessage,e);
            }
        }
        catch (Exception e)
        {
            // Any other exception is reported by its own message, and statusType is not set to
            // AUTHENTICATED.
            if (logFlag) log.logException(e);
            status.errorMessage = e.getMessage();
        }
        return status;
    }

	/**
	 * Authenticates the user against the storage server on the local host.
	 * @param ua The user authentication info.
	 * @param isTPC whether failures are reported as LICException.
	 */
	public static void authenticateUser(GemUserAuthInfo ua, boolean isTPC) throws InternalException, LICException
	{
		authenticateUser(ua, isTPC, true, null);
	}

	/**
	 * Defaults hostName to the resolved local host name before delegating. A name that cannot be
	 * resolved becomes an InternalException with COMMON_UNKNOWN_ERROR even when isTPC is true,
	 * because it is thrown before authenticateUserToDomain's TPC mapping runs.
	 */
	public static NIServices authenticateUser(GemUserAuthInfo authInfo, boolean isTPC, boolean logFlag, InetAddress hostName) throws InternalException, LICException
	{
		// first try to resolve the hostname of the local machine.
		if (hostName == null)
		{
			try
			{
				hostName = 
					InetAddress.getByName(Connection.getLocalHostName());
			}
			catch(UnknownHostException ex)
			{
				InternalException cex =
					new InternalException("COMMON_UNKNOWN_ERROR", ex);
				if (logFlag) log.logError(cex);
				throw cex;
			}
		}
		return authenticateUserToDomain(authInfo, isTPC, logFlag, hostName);
	}
	
	
	/**
	 * Authenticates the user to the storage server associated with
	 * the passed host address using the specified username and password.
	 * After a successful connection the domain manager is prepared if none
	 * is cached, and the user's account data is loaded into authInfo.
	 * @param authInfo the user authentication info.
	 * @param hostAddress the address of the storage server.
	 * @return the connected NIServices
	 */
	public static NIServices authenticateUserToDomain(GemUserAuthInfo authInfo,
			boolean isTPC, 
			boolean logFlag,
			InetAddress hostAddress
    ) throws InternalException, LICException
	{
		log.logEntry("username = " + authInfo.getUsername());
		NIServices services = null;
		
		try
		{
			// Stays null when authInfo has no IP or the IP cannot be resolved; connect then
			// receives null as the client address.
			InetAddress userInetAddress = null;
			
			if (authInfo != null && authInfo.getIp() != null)
			{
				try
				{
					userInetAddress = InetAddress.getByName(authInfo.getIp());
				}
				catch (UnknownHostException e)
				{
					// do nothing... leave it null
				}
			}
			
			services = new com.ibm.gem.essni.services.NIServices(new NIServicesInfo(hostAddress),
					new NIAuthenticationInfo(authInfo.getUsername(),
					                         authInfo.getPassword()),
			                         true);
			
			StorageImage si = CacheManager.getCurrentStorageImage();
			
			// The bundle version of the cached storage image is sent with the connect request. An
			// empty string is sent instead when no image is cached or the image has no version.
			String bundle = si != null ? si.getBundleVersion() : null;
			
			if (bundle == null)
			{
				bundle = "";
			}
			
			int connectionResult = services.connect("DSGUI", bundle, userInetAddress);
			
			// Only results 0 and 1 count as connected. The InternalException thrown for any other
			// value is raised inside the try, so the catch below rewraps it: as
			// COMMON_UNKNOWN_ERROR around it when isTPC is false, or as a LICException with
			// INVALID_TOKEN_UNKNOWN_FAILURE when isTPC is true.
			if (!(connectionResult == 0 || connectionResult == 1))
			{
				log.log("NIServices.connect() returns = " + connectionResult);
				InternalException cex =
					new InternalException("COMMON_UNKNOWN_ERROR");
				if (logFlag) log.logError(cex);
				throw cex;
			}
			
			// Initialize domain manager
			log.log("Preparing Domain Manager");
			
			EssDomainManager domainManager = CacheManager.getDomainManager();
			
			// A new EssDomainManager is built only when CacheManager has none cached.
			if (domainManager == null)
				domainManager = new EssDomainManager( authInfo, false, services);

			// Runs last, so authInfo receives roles, scope and the sequence number only after the
			// connection has succeeded.
			getUserAccountData(services, authInfo);
		}
		catch(Exception e)
		{
			if (logFlag) log.logException(e);
			// With isTPC true, each failure becomes a LICException whose key comes from
			// handleExceptionForTPC, with the original exception kept as cause.
			if (isTPC)
			{
				throw new LICException(handleExceptionForTPC(e), e);
			}
			else
			{
				if (e instanceof NIAuthenticationFailureException) 
				{
					NIAuthenticationFailureException niAuthEx = (NIAuthenticationFailureException) e;
					// An authentication failure with code 7 is neither rethrown nor wrapped:
					// control leaves the catch, and the method returns the services object
					// normally.
					if (niAuthEx.getCode() != 7){
						InternalException cex = new InternalException("ESS_AUTHENTICATION_FAILURE_EXCEPTION", e);
					    if (logFlag) log.logError(cex);
						throw cex;
					}
				}
				else if (e instanceof NIUnauthorizedServerException ) 
				{
					// The unauthorized, unavailable, server and unknown-host branches all produce
					// COMMON_UNKNOWN_ERROR with the original exception as root cause. This lets
					// authenticate and isPasswordChange inspect the cause's type and code.
					InternalException cex = new InternalException("COMMON_UNKNOWN_ERROR",(NIUnauthorizedServerException) e);
				    if (logFlag) log.logError(cex);
				    throw cex;
				}
				else if (e instanceof NIUnavailableServerException)
				{
					InternalException cex = new InternalException("COMMON_UNKNOWN_ERROR",(NIUnavailableServerException) e);
				    if (logFlag) log.logError(cex);
				    throw cex;
				}
				else if (e instanceof NIServerException)
				{
					InternalException cex = new InternalException("COMMON_UNKNOWN_ERROR",(NIServerException) e);
				    if (logFlag) log.logError(cex);
				    throw cex;
				}
				else if (e instanceof UnknownHostException)
				{
					InternalException cex = new InternalException("COMMON_UNKNOWN_ERROR", (UnknownHostException) e);
				    if (logFlag) log.logError(cex);
				    throw cex;
				}
				else
				{
					InternalException cex = new InternalException("COMMON_UNKNOWN_ERROR", e);
				    if (logFlag) log.logError(cex);
				    throw cex;
				}
			} 
		}		
		log.logExit();
		// The connection is not closed here; the returned NIServices stays connected and is left
		// to the caller.
		return services;
    }
	
	/**
	 * Authenticates the user to the storage server on the local host
	 * using the token held in authInfo, and loads the user's account data.
	 * @param authInfo the user authentication info holding the token.
	 */
	public static void authenticateUserToken(GemUserAuthInfo authInfo
	) throws InternalException, LICException
	{
		log.logEntry("token type = " + authInfo.getTokenType());
		NIServices services = null;
		try
		{
			NIAuthenticationInfo niAuthInfo 
				= new NIAuthenticationInfo(authInfo.getTokenType(), authInfo.getToken());
			// Always targets the local host. Unlike the password path, no client address or
			// storage-image bundle is passed; connect receives only the application VRMF.
			services = new com.ibm.gem.essni.services.NIServices(new NIServicesInfo(InetAddress.getByName(Connection.getLocalHostName())), niAuthInfo);
			int connectionResult = services.connect("DSGUI", GemApplicationUtils.getVRMF());
			// Results other than 0 or 1 throw inside the try, so the catch converts them into a
			// LICException with INVALID_TOKEN_UNKNOWN_FAILURE.
			if (!(connectionResult == 0 || connectionResult == 1))
			{
				log.log("NIServices.connect() returns = " + connectionResult);
				InternalException cex = new InternalException("COMMON_UNKNOWN_ERROR");
				log.logError(cex);
				throw cex;
			}	
			// Name and roles come from the connected session's client descriptor rather than from
			// an account query.
			getExternalUserAccountData(services, authInfo);
			// Set only after the account data has loaded; a token login stores this fixed
			// placeholder in place of a real password.
			authInfo.setPassword("NO_PASSWORD_FOR_LTPA_TOKEN");
			log.logExit();
		}
		catch(Exception e)
		{
			// Every failure, including the InternalException thrown above, is reported as a
			// LICException.
			throw new LICException(handleExceptionForTPC(e), e);
		}
		finally
		{
			if(services != null)
			{
				// Disconnects on success and failure alike, so the token session does not outlive
				// this call.
				services.disconnect();
			}
		}
	}

    /**
     * Queries the account for userInfo's username through the security service. On success it
     * stores the roles from the account's groups, the combined role, the next userCount and the
     * resource scope. On the one failure code checked below it falls back to the client-descriptor
     * route; any other failing code throws an InternalException with COMMON_UNKNOWN_ERROR.
     */
    public static void getUserAccountData(NIServices services, GemUserAuthInfo userInfo)
    throws InternalException, NIUnavailableServerException, NIUnsupportedException, NIUnauthorizedServerException, NIServerException
    {
        NISecurityService securitySrv = services.getSecurityService();

        // Gather the user-specific information -- scope, groups
        NIUserAccountQueryResult result = securitySrv.queryUserAccount(userInfo.getUsername());

        int role = -1;
        if (result.isSuccessful())
        {
            NIUserAccount userAccount = result.getUserAccountDetail();
            String[] userGroups = userAccount.getUserGroups();
            String group = userGroups[0];
            String scope = userAccount.getResourceScope();
            // Example: groups {"OperatorLogicalConf", "OperatorCopyServices"} give roles
            // [logical_operator, copy_services_operator] and the combined role
            // logical_copy_services_operator.
            GemUserRole[] roles = GemUserRole.getRolesFromNIStrings(userGroups);
            GemUserRole combinedRole = GemUserRole.getCombinedRole(roles);
            userInfo.setRoles(roles);
            userInfo.setRole(combinedRole);
            userInfo.setUserCount(++userCount);
            userInfo.setScope(scope);
        }
        else
        {
            int code = result.getCode();
            // For this code the data is read through whoami on the same services object instead of
            // failing.
            if (code == -1100931028)
                getExternalUserAccountData(services, userInfo);
            else {
                InternalException cex = new InternalException("COMMON_UNKNOWN_ERROR");
                log.logError(cex);
                throw cex;
            }
        }
    }
    //TBC - might need to add some logic to retrieve the "mapped to user"
    // & scope
    private static void getExternalUserAccountData(NIServices services, GemUserAuthInfo userInfo) throws NIServerException, InternalException
    {
        // Identity is taken from the server's whoami reply for the current session.
        NIESSNIService niService = services.getEssniService();
        NIClientDescriptor clientInfo = niService.whoami();

        String username = userInfo.getUsername();
        // Name precedence is userInfo's non-empty username, then the descriptor's, then the fixed
        // fallback. The chosen name is written back into userInfo.
        if (username == null || username.length() == 0)
            username = clientInfo.getUserName();
        if (username == null || username.length() == 0)
            username = "superAdmin"; // TBC - probably not the right thing to do

        NIUserGroup[] groups = clientInfo.getUserGroups();

        // Converts group objects to names so the same string-to-role mapping as the query path
        // applies.
        String[] userGroups = new String[groups.length];
        for (int i = 0; i < groups.length; i++) {
            userGroups[i] = groups[i].getName();

        }
        GemUserRole[] roles = GemUserRole.getRolesFromNIStrings(userGroups);
        GemUserRole combinedRole = GemUserRole.getCombinedRole(roles);
        userInfo.setUsername(username);
        userInfo.setRoles(roles);
        userInfo.setRole(combinedRole);
        userInfo.setUserCount(++userCount);
        userInfo.setScope(clientInfo.getUserScope());
    }

    /**
     * The switch picks COMMON_UNKNOWN_ERROR whatever code e carries, so the InternalException
     * handed to log.throwError wraps e under that one key.
     */
    public static void handleAuthenticationFailureException(NIAuthenticationFailureException e)
    throws InternalException
    {
        int authFailureCode = e.getCode();

        String messageKey = "COMMON_UNKNOWN_ERROR";
        switch ( authFailureCode )
        {
            case -1:
                messageKey = "COMMON_UNKNOWN_ERROR";
                break;
            case 1:
                messageKey = "COMMON_UNKNOWN_ERROR";
                break;
            case 5:
                messageKey = "COMMON_UNKNOWN_ERROR";
                break;
            case 14:
                messageKey = "COMMON_UNKNOWN_ERROR";
                break;
            case 19:
                messageKey = "COMMON_UNKNOWN_ERROR";
                break;
            case 2:
                messageKey = "COMMON_UNKNOWN_ERROR";
                break;
            case 3:
                messageKey = "COMMON_UNKNOWN_ERROR";
                break;
            case 0:
                messageKey = "COMMON_UNKNOWN_ERROR";
                break;
            case 4:
                messageKey = "COMMON_UNKNOWN_ERROR";
                break;
            case 10:
                messageKey = "COMMON_UNKNOWN_ERROR";
                break;
            case 11:
                messageKey = "COMMON_UNKNOWN_ERROR";
                break;
            case 12:
                messageKey = "COMMON_UNKNOWN_ERROR";
                break;
            case 13:
                messageKey = "COMMON_UNKNOWN_ERROR";
                break;
            case 15:
                messageKey = "COMMON_UNKNOWN_ERROR";
                break;
            case 16:
                messageKey = "COMMON_UNKNOWN_ERROR";
                break;
            case 17:
                messageKey = "COMMON_UNKNOWN_ERROR";
                break;
            case 18:
                messageKey = "COMMON_UNKNOWN_ERROR";
                break;
            default:
                messageKey = "COMMON_UNKNOWN_ERROR";
        }

        log.throwError (_CLASS, "authenticateUser(Map)", 
                             new InternalException(messageKey, e));
    }
    
    
    /**
     * Maps an authentication-failure code to a GemBundles key for authenticate. Codes not listed,
     * such as -1, 0, 5 or 7, get ESS_AUTHENTICATION_FAILURE_EXCEPTION.
     */
    public static String addMessageAuthenticationFailureException(NIAuthenticationFailureException e)
    {
        String authenticateMessage = "";
        
        if (e instanceof NIAuthenticationFailureException) {
        	  int code = e.getCode();
        	  
        	  switch ( code )
        	  {  
        	      case 1:
        	          authenticateMessage = "ESS_LOGIN_USER_WRONG_PASSWORD";
        	          break;
        	      case 2:
        	          authenticateMessage = "ESS_LOGIN_USER_ACCOUNT_DOES_NOT_EXIST";
        	          break;
        	      case 3:
        	          authenticateMessage = "ESS_LOGIN_USER_ACCOUNT_LOCKED";
        	          break;
        	      case 4:
        	          authenticateMessage = "ESS_DATABASE_NOT_ACCESSIBLE";
        	          break;
        	      case 6:
        	          authenticateMessage = "ESS_LOGIN_USER_FAILURE_FROM_2105 ";
        	          break;
        	      case 10:
        	          authenticateMessage = "ESS_DATABASE_LOGIN_FAILED";
        	          break;
        	      case 11:
        	          authenticateMessage = "ESS_USER_NOT_MAPPED_TO_AN_ESSNI_GROUP";
        	          break;
        	      case 12:
        	          authenticateMessage = "ESS_TOKENS_NOT_SUPPORTED";
        	          break;
        	      case 13:
        	          authenticateMessage = "ESS_TOKEN_EXPIRED";
        	          break;
        	      case 14:
        	          authenticateMessage = "ESS_NO_REMOTE_LOCATION_GIVEN";
        	          break;
        	      case 15:
        	          authenticateMessage = "ESS_DATABASE_NOT_ACCESIBLE_UNKNOWN_HOST";
        	          break;
        	      case 16:
        	          authenticateMessage = "ESS_DATABASE_NOT_ACCESIBLE_INVALID_CERT";
        	          break;
        	      case 17:
        	          authenticateMessage = "ESS_DATABASE_NOT_ACCESIBLE_INVALID_CERT";
        	          break;
        	      case 18:
        	          authenticateMessage = "ESS_DATABASE_NOT_ACCESIBLE_SOCKET_TIMEOUT";
        	          break;
        	      case 19:
        	          authenticateMessage = "ESS_TOKEN_TYPE_NOT_SUPPORTED";
        	          break;	          
        	      default:
        	          authenticateMessage = "ESS_AUTHENTICATION_FAILURE_EXCEPTION";

        	}
        }
        
        return authenticateMessage;
    }
    
    
	/**
	 * Changes the password of the given user; returns whether it was changed.
	 */
	public static boolean changePassword(String user, String password, String newPassword) throws InternalException
	{
		log.logEntry(_CLASS, "changePassword", "username = " + user);
		NISecurityService securitySrv;
		NIServices services;
		boolean passwordChanged = false;
		services = null;
		try
		{
			services = new NIServices(new NIServicesInfo(InetAddress.getByName(Connection.getLocalHostName())),
					new NIAuthenticationInfo(user, password)
			);
			services.connect("DSGUI", GemApplicationUtils.getVRMF());
			securitySrv = services.getSecurityService();
			NISecurityResult result = securitySrv.modifyUserAccountPassword(user, newPassword);
			// Returns true only when the server reports success. A failed result, or any of the NI
			// or host exceptions caught below, leaves the result false without rethrowing.
			if (!result.isSuccessful())
			{
				result.getCode();
  			}
			else
			{
				log.log(_CLASS, "changePassword()", "Password changed");
				passwordChanged = true;
			}
		}
		catch(NIUnauthorizedServerException e)
		{}
		catch(NIAuthenticationFailureException e)
		{}
		catch(NIUnavailableServerException e)
		{}
		catch(NIUnsupportedException e)
		{}
		catch(NIServerException e)
		{}
		catch(UnknownHostException e)
		{}
		finally
		{
			if(services != null)
			{
				// The session is closed whether or not the change succeeded.
				services.disconnect();
			}
		}
		log.logExit(_CLASS, "changePassword()", null);
		return passwordChanged;	
	}
	
    /**
     * True when the root cause is an unauthorized-server exception with code 2 or 3, the same
     * codes authenticate reports as ACCOUNT_EXPIRED.
     */
    public static boolean isPasswordChange(InternalException internalException)
    {
		log.logEntry(_CLASS, "isPasswordChange(InternalException)", null);
    	boolean result = false;
        Exception e = internalException.getRootCause();
        if (e instanceof NIUnauthorizedServerException)
        {
            int code = ((NIUnauthorizedServerException)e).getCode();
            if (code==3 || code==2) result = true;
        }
		log.logExit(_CLASS, "isPasswordChange", result ? "true" : "false");
        return result;
    }
	
    /**
     * Applies the same check as the InternalException overload to a LICException's root cause.
     */
    public static boolean isPasswordChange(LICException licException)
    {
		log.logEntry(_CLASS, "isPasswordChange(LICException)", null);
    	boolean result = false;
        Exception e = licException.getRootCause();
        if (e instanceof NIUnauthorizedServerException)
        {
            int code = ((NIUnauthorizedServerException)e).getCode();
            if (code==3 || code==2) result = true;
        }
		log.logExit(_CLASS, "isPasswordChange", result ? "true" : "false");
        return result;
    }
	
	/**
	 * Chooses the INVALID_TOKEN_ key for a LICException by testing the exception type in order,
	 * and for authentication failures by code; for example, code 13 gives
	 * INVALID_TOKEN_TOKEN_EXPIRED. Anything unmatched, including an InternalException, keeps
	 * INVALID_TOKEN_UNKNOWN_FAILURE.
	 */
	private static String handleExceptionForTPC(Exception e)
	{
		String messageKey = "INVALID_TOKEN_UNKNOWN_FAILURE";
		if (e instanceof NIAuthenticationFailureException) 
		{
			NIAuthenticationFailureException niAuthEx = (NIAuthenticationFailureException) e;
            
			int authFailureCode = niAuthEx.getCode();
            switch ( authFailureCode )
            {
                case -1:
                    messageKey = "INVALID_TOKEN_UNKNOWN_FAILURE";
                    break;
                case 5:
                    messageKey = "INVALID_TOKEN_INVALID_PARMS";
                    break;
                case 14:
                    messageKey = "INVALID_TOKEN_NO_REMOTE_LOCATION_GIVEN";
                    break;
                case 19:
                    messageKey = "INVALID_TOKEN_TOKEN_TYPE_NOT_SUPPORTED";
                    break;
                case 1: 
                    messageKey = "INVALID_TOKEN_WRONG_PASSWORD";
                    break;
                case 2:
                    messageKey = "INVALID_TOKEN_ACCOUNT_DOES_NOT_EXIST";
                    break;
                case 3:
                    messageKey = "INVALID_TOKEN_ACCOUNT_LOCKED";
                    break;
                case 0:
                    messageKey = "INVALID_TOKEN_UNKNOWN_FAILURE";
                    break;
                case 4:
                    messageKey = "INVALID_TOKEN_DATABASE_NOT_ACCESIBLE";
                    break;
                case 10:
                    messageKey = "INVALID_TOKEN_DATABASE_LOGIN_FAILED";
                    break;
                case 11:
                    messageKey = "INVALID_TOKEN_USER_NOT_MAPPED_TO_AN_ESSNI_GROUP";
                    break;              
                case 12:
                    messageKey = "INVALID_TOKEN_TOKENS_NOT_SUPPORTED";
                    break;              
                case 13:
                    messageKey = "INVALID_TOKEN_TOKEN_EXPIRED";
                    break;              
                case 15:
                    messageKey = "INVALID_TOKEN_DATABASE_NOT_ACCESIBLE_UNKNOWN_HOST";
                    break;              
                case 16:
                    messageKey = "INVALID_TOKEN_DATABASE_NOT_ACCESIBLE_INVALID_CERT";
                    break;
                case 17:
                    messageKey = "INVALID_TOKEN_DATABASE_NOT_ACCESIBLE_CONNECT_REFUSED";
                    break;              
                case 18:
                    messageKey = "INVALID_TOKEN_DATABASE_NOT_ACCESIBLE_SOCKET_TIMEOUT";
                    break;              
                default:
                    messageKey = "INVALID_TOKEN_UNKNOWN_FAILURE";
            }
		}
        else if(e instanceof NIUnauthorizedServerException )
        {
            messageKey = "INVALID_TOKEN_LOGIN_USER_UNAUTHORIZED";
        }
        else if( e instanceof NIUnavailableServerException )
        {
            messageKey = "INVALID_TOKEN_LOGIN_CANNOT_CONNECT_PROBLEM";
        }
        else if(e instanceof NIServerException)
        {
            messageKey = "INVALID_TOKEN_UNKNOWN_FAILURE";
        }
        else if (e instanceof UnknownHostException)
        {
            messageKey = "INVALID_TOKEN_LOGIN_CANNOT_CONNECT_PROBLEM";
        }
            
        return messageKey;
	}

    /**
     * Replaces any value already stored under name; the map is static, so all callers of the class
     * share it.
     */
    public static void setDatum(String name, Object value)
	{
		s_data.put(name, value);
	}

	/**
	 * Returns null when nothing was stored under name.
	 */
	public static Object getDatum(String name)
	{
		return s_data.get(name);
	}
}
