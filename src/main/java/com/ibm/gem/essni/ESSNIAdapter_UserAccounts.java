package com.ibm.gem.essni;

import com.ibm.evo.events.PollingManager;
import com.ibm.evo.msg.Bundles;
import com.ibm.evo.tasks.TaskCancelledException;
import com.ibm.gem.cache.DSResource;
import com.ibm.gem.cache.container.StorageComplexContainer;
import com.ibm.gem.cache.resource.UserAccount;
import com.ibm.gem.domain.EssDomain;
import com.ibm.gem.events.ResourceEvent;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.logic.BaseLogic;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.resource.NIResourceFactory;
import com.ibm.storage.ess.ni.application.resource.NIUserAccount;
import com.ibm.storage.ess.ni.application.results.NIClientDescriptor;
import com.ibm.storage.ess.ni.application.results.security.NISecurityResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.security.common.NIAuthenticationInfo;
import com.ibm.storage.ess.ni.services.NISecurityService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/** 
 * Class to provide ESS NI acccess to user accounts.
 */
public class ESSNIAdapter_UserAccounts extends ESSNIAdapter_Component {
	private static final GemLogger log  = GemLogUtilities.getGemLogger();
	
	/**
	 * Constructor.
	 * @param adapter The ESSNIAdapter this component belongs to.
	 */
	
	public ESSNIAdapter_UserAccounts(ESSNIAdapter adapter) {
		super(adapter);
	}

	/**
	 * Query the user connections and update
	 * the user connections (add/removed appropriate
	 * connections).
	 * The user account must exist in the cache to
	 * have its connections added.
	 * 
	 * @param plexContainer The storage complex.
	 * @param mie  Any of the exceptions accumulate here.
	 */
	public void populateUserAccountConnections(StorageComplexContainer plexContainer, MultipleInternalExceptions mie) {
		
		final String _METHOD = "populateUserAccountConnections"; //$NON-NLS-1$
		log.logEntry(this, _METHOD, null);
		
		// Domain resolution comes first. A null session domain falls back to the local domain,
		// whose security service is then preferred over the adapter's own.
		EssDomain domain = plexContainer.getDomainForSession();
		
		// Security service of the local domain, used when the session has no domain.
		NISecurityService securityService = null;
		
		// Without a session domain, fall back to the
		// local domain.
		if (domain==null) {
			
			domain = BaseLogic.getDomainManager().getLocalDomain();
			// If a session domain is now set, is it the same
			// as the local domain?
			EssDomain sessionDomain = plexContainer.getDomainForSession();
			if (sessionDomain != null && !domain.getId().equals(sessionDomain.getId())) {
				return;
			} else {
				// Get the services for the domain.
			    securityService = domain.getNIServices().getSecurityService();
			}
		}
		
		// Otherwise use the adapter's own services.
		if (securityService==null) {
			// Reached when the session has its own domain, or when the local domain supplied no
			// security service.
			securityService = getServices().getSecurityService();
		}
		
		// No security service available, nothing to query.
		if (securityService==null) return;

		try {
			// Read before the who query, so it can be compared with the name read again under the
			// lock once the query has returned.
			String localPolicyNameBeforeQuery = plexContainer.getLocalAuthenticationPolicy().getPolicyName();
			// The baseline timestamp marks this poll. Remote users whose baseline is older than it
			// are aged off, and connections are cleared and re-added against its timestamp.
			DSResource.EventInfo baseline = DSResource.EventInfo.createBaselineEventInfo();
			
			// Get populated who on server result.
			// Will throw exception if failure.
			NIClientDescriptor[] niClientDescriptors = domain.getNIServices().getEssniService().whoOnServer();
			log.logCache("Queried who result:" + Arrays.asList(niClientDescriptors)); //$NON-NLS-1$
			
			// Authentication credentials. 
			// Used to eliminate the self user
			// Check.
			NIAuthenticationInfo cimAuthInfo = domain.getAuthenticationInfo();
			
			// Keep track all users that have been affected for 
			// publishing updates.
			Set<UserAccount> usersModified = new HashSet<UserAccount>();
			Collection<UserAccount> usersCreated = new ArrayList<UserAccount>();
			Collection<UserAccount> usersDeleted = new ArrayList<UserAccount>();
			
			// Change to user connections under a lock.
			synchronized(plexContainer.getPolicyAndUserAccountsLock()) {
				
				// Policy names are read again inside the lock. These values, not the pre-query
				// one, decide locality and active-policy membership below.
				String localPolicyName = plexContainer.getLocalAuthenticationPolicy().getPolicyName();
				String activePolicyName = plexContainer.getActivePolicy().getPolicyName();
				// The local policy name may have changed while the who query ran; only log it.
				if (!localPolicyName.equals(localPolicyNameBeforeQuery)) {
					log.logCache("Somethings wrong.  The local policy name changed from " + localPolicyNameBeforeQuery + " to " + localPolicyName);
				}

				// Check if any existing users need to be removed from the connections
				for (UserAccount user : plexContainer.getActivePolicy().getUserAccounts()) {
					
					// Age off remote users older than the baseline
					if (!user.getIsInLocalPolicy() && user.getBaseline_eventInfo().isOlder(baseline)) {
						plexContainer.getActivePolicy().removeUser(user.getName());
						usersDeleted.add(user);
						log.logCacheDebug("Remote user removed from cache: " + user.getName()); //$NON-NLS-1$
	
					// Clear the connections (they may not be updated)
					} else {
						// Connections are cleared before the who results are applied, so any
						// connection not reported again in this poll disappears. A user is
						// reported as modified only when clearing actually changed something.
						if (user.clearConnections(baseline.getTimeStamp()))
							{
							usersModified.add(user);
							log.logCacheDebug("Connections cleared for user: " + user.getName()); //$NON-NLS-1$
							} 
						else
							log.logCacheDebug("Connections not cleared for user: " + user.getName());  //$NON-NLS-1$
					}
				}
				
				// Add connections for current user
				//
				// Use the username from the who it gives us back to facilitate logical user matching.
				// i.e. just use the username that comes from the who -e or who -i.  This will facilitate
				// matching to user accounts that may actually be connected to the domain.  Note that logical
				// user names may be used with LUNi.
				for (NIClientDescriptor niClientDescriptor : niClientDescriptors) {
					
					log.logDebug(this, _METHOD, "NIClientDescriptor is: " + niClientDescriptor);
					boolean isLocal = false;

					// Should only be one policy match (a client CAN report the same username across policies, but that is
					// an atypical use-case).
					String userPolicyName = niClientDescriptor.getPolicyAuthenticatedThrough().getPolicyName();
					// A client counts as local when it authenticated through the local policy.
					// Only then can an existing cache entry receive the connection.
					isLocal = userPolicyName.equals(localPolicyName);
					boolean isActivePolicyUser = userPolicyName.equals(activePolicyName);
						
					// Only users of the active policy are displayed.
					if (isActivePolicyUser) {
						
						UserAccount user = null;
						UserAccount existingUser = plexContainer.getActivePolicy().getUserAccount(niClientDescriptor.getUserName());

						// If user exists add it
						if (existingUser!=null && isLocal) {
							user = existingUser;
							// Do not set the local user flag, given it is local.
							if (user.addConnection(niClientDescriptor, baseline.getTimeStamp())) {
								usersModified.add(existingUser);
								log.logCacheDebug("Connection added for user " + existingUser.getName()); //$NON-NLS-1$
							}
	
						} else if (!cimAuthInfo.getUsername().equals(niClientDescriptor.getUserName())) {
							log.logCacheDebug("Adding remote user " + niClientDescriptor.getUserName()); //$NON-NLS-1$
							// Add the new user to the Server (local user flag is only set when added
							// new user is local...otherwise it is originally set to false by default)
							UserAccount newUser = new UserAccount(niClientDescriptor,  baseline, isLocal);
							plexContainer.getActivePolicy().addUserAccount(newUser);
							usersCreated.add(newUser);
						}
					}
				}

			}
			
			// Post events for users that were deleted
			for (UserAccount user : usersDeleted) {
				// Events are posted in a fixed order: deletions, then creations, then
				// modifications.
				PollingManager.addEvent(new ResourceEvent(null, com.ibm.evo.events.ResourceEvent.EventType.DELETED, user));
			}
			
			// Post events for users created
			for (UserAccount user : usersCreated) {
				PollingManager.addEvent(new ResourceEvent(null, com.ibm.evo.events.ResourceEvent.EventType.CREATED, user));
			}
			
			// Post events for users that were modified
			for (UserAccount user : usersModified) {
				PollingManager.addEvent(new ResourceEvent(null, com.ibm.evo.events.ResourceEvent.EventType.MODIFIED, user));
			}
			
		} catch (NIServerException ex) {
			// Only NIServerException is caught. It is logged and added to the caller's accumulator
			// instead of being thrown, so the caller can continue with other populates.
			InternalException cex = ESSNIUtils.createInternalExceptionfromNIServerException(ex);
			log.logError(this, _METHOD, "", cex); //$NON-NLS-1$
			ESSNIUtils.addException(mie, cex);

		}
		
		log.logExit(this, _METHOD, null);		
	}
	
	/**
	 * Create user user account.
	 * @param task The user account task reporting progress.
	 * @param userName The user name.
	 * @param password The password.
	 * @param niUserGroups String array for user groups.
	 * @param scope The scope (optional may be null).
	 * @param scc The storage complex object containing details.
	 * @throws MultipleInternalExceptions Errors occurred. details in exceptions.
	 * @throws TaskCancelledException  possible stop the task.
	 */
	public void createUser(
			BaseTask task, 
			String userName, 
			String password, 
			String[] niUserGroups, 
			String scope,
			StorageComplexContainer scc)
					throws MultipleInternalExceptions, TaskCancelledException {
		
		final String METHOD = "createUser(String, String, String[], String, StorageComplexContainer)"; //$NON-NLS-1$
		log.logEntry(this, METHOD, null);
		
		NIUserAccount userAccount=null;
		// A null scope selects the factory overload without a scope argument.
		if ( scope != null)
			userAccount = NIResourceFactory.newUserAccount(userName, password, niUserGroups, scope);
		else
			userAccount = NIResourceFactory.newUserAccount(userName, password, niUserGroups);
			
		
		MultipleInternalExceptions mce = new MultipleInternalExceptions();
		String inserts[] = new String[1];
		inserts[0] = userName;
		task.setLongRunningTaskStatus(GemBundles.Tasks, "create_user_task_status.creating_user", inserts); //$NON-NLS-1$
		try {
			NISecurityService securityService = getServices().getSecurityService();			
			NISecurityResult result = securityService.addUserAccount(userAccount);
			if (!result.isSuccessful()) { 
				task.setLongRunningTaskDetail(GemBundles.Tasks, "create_user_task_detail.create_user_failed", inserts); //$NON-NLS-1$
				InternalException ce = ESSNIUtils.createInternalException(
						result,
						userName);
					mce.addException(ce);
			} else {
				task.setLongRunningTaskDetail(GemBundles.Tasks, "create_user_task_detail.created_user", inserts); //$NON-NLS-1$
			}
			// A failed result becomes an exception thrown through log.throwError, so callers see
			// failure only as MultipleInternalExceptions, never as a return value.
			if (mce.getSize() > 0) {
				log.throwError(this, METHOD, "", mce); //$NON-NLS-1$
			}
		} catch (NIServerException ex) {
			// Server exceptions are wrapped and thrown the same way as result failures.
			mce.addException(ESSNIUtils.createInternalExceptionfromNIServerException(ex));
			log.throwError(this, METHOD, "", mce); //$NON-NLS-1$
		}
		
		log.logExit(this, METHOD, null);
	}

	/**
	 * Disconnect the user account with the specified user name
	 * @param task A task to update status
	 * @param scc The storage complex.
	 * @param userName the username
	 * @param warningMsg Message sent to the disconnected user.
	 * @return  true if user is disconnected successfully, false otherwise
	 */

	public boolean disconnectUser(BaseTask task, 
			StorageComplexContainer scc,
			String userName,
			String warningMsg)
					throws MultipleInternalExceptions, TaskCancelledException {
		
		boolean result=true;
		
		final String _METHOD = "disconnectUser"; //$NON-NLS-1$
		MultipleInternalExceptions mce = new MultipleInternalExceptions();
		
		log.logEntry(this, _METHOD, "Disconnect user username = " + userName); //$NON-NLS-1$
		
		String inserts[] = new String[1];
		inserts[0] = userName;		
		task.setLongRunningTaskStatus(GemBundles.Tasks, "disconnect_user_task_status.disconnecting_user", inserts); //$NON-NLS-1$
		try {
		    NISecurityService securityService = getServices().getSecurityService();
		    // The final false argument is passed unchanged to disconnectUserAccount.
		    NISecurityResult result1 = securityService.disconnectUserAccount(userName,warningMsg,false);
		    if (!result1.isSuccessful()) {
		    	task.setLongRunningTaskDetail(GemBundles.Tasks, "disconnect_user_task_detail.disconnect_user_failed", inserts); //$NON-NLS-1$
		    	log.log(this, _METHOD, "Failed to disconnect " + userName + ", return code = " + Integer.toHexString(result1.getCode())); //$NON-NLS-1$ //$NON-NLS-2$
		    	handleNIResult(result1, mce, "username="+userName); //$NON-NLS-1$
		    	// False is returned only when no exception is thrown. Any NI failure is also added
		    	// to mce, which is thrown below, so in practice a failure surfaces as an
		    	// exception.
		    	result=false;
		    } else {
		    	task.setLongRunningTaskDetail(GemBundles.Tasks, "disconnect_user_task_detail.disconnected_user", inserts); //$NON-NLS-1$
		    	log.log(this, _METHOD, "Successfully disconnect user"); //$NON-NLS-1$
		    }
		    
		} catch (NIUnsupportedException exc) {
			log.log(this, _METHOD, "NIUnsupportedException when disconnecting user"); //$NON-NLS-1$
        	handleNIException(exc, mce);
        } catch (NIServerException exc) {
        	log.log(this, _METHOD, "NIServerException when disconnecting user"); //$NON-NLS-1$
        	handleNIException(exc, mce);
        }
        
		// Both result failures and caught NI exceptions end here as a single thrown
		// MultipleInternalExceptions.
		if (mce.getSize() > 0) {
			log.throwError(this, _METHOD, "When disconnecting user exception: ", mce); //$NON-NLS-1$
		}
		
		log.logExit(this, _METHOD, "Success = " + result);
		
		return result;
	}

	/**
	 * Delete the user account with the specified user name
	 * @param userName the specified user name
	 */
	public boolean deleteUser(BaseTask task,
			 				  StorageComplexContainer scc, 
			 				  String userName,
			 				  String warningMsg)
					  throws MultipleInternalExceptions, TaskCancelledException {
		boolean result=true;
	
		final String _METHOD = "deleteUser"; //$NON-NLS-1$
		MultipleInternalExceptions mce = new MultipleInternalExceptions();
		
		String inserts[] = new String[1];
		inserts[0] = userName;
		task.setLongRunningTaskStatus(GemBundles.Tasks, "remove_user_task_status.removing_user", inserts); //$NON-NLS-1$
		log.logEntry(this, _METHOD, "delete user username=" + userName); //$NON-NLS-1$
		try {
		    NISecurityService securityService = getServices().getSecurityService();
		    // The user is disconnected before being deleted. A failed disconnect is recorded, but
		    // the delete is still attempted.
		    NISecurityResult result1 = securityService.disconnectUserAccount(userName,warningMsg,false);
		    if (!result1.isSuccessful()) {
		    	task.setLongRunningTaskDetail(GemBundles.Tasks, "remove_user_task_detail.remove_user_failed", inserts); //$NON-NLS-1$
		    	log.log(this, _METHOD, "Failed to disconnect " + userName + ", return code = " + Integer.toHexString(result1.getCode())); //$NON-NLS-1$ //$NON-NLS-2$
		    	handleNIResult(result1, mce, "user name="+userName); //$NON-NLS-1$
		    	result=false;
		    } else {
		    	task.setLongRunningTaskDetail(GemBundles.Tasks, "remove_user_task_detail.removed_user", inserts); //$NON-NLS-1$
		    	log.log(this, _METHOD, "Successfully disconnect user"); //$NON-NLS-1$
		    }
		    // Delete failures are added to the same mce as disconnect failures, so one throw
		    // reports both.
		    NISecurityResult result2 = securityService.deleteUserAccount(userName);
            if (!result2.isSuccessful()) {
                log.log(this, _METHOD, "Failed to delete " + userName + ", return code = " + Integer.toHexString(result2.getCode())); //$NON-NLS-1$ //$NON-NLS-2$
                handleNIResult(result2, mce, "user name="+userName); //$NON-NLS-1$
                result=false;
            } else {
                log.log(this, _METHOD, "Successfully deleting user"); //$NON-NLS-1$
            }
		} catch (NIUnsupportedException exc) {
			log.log(this, _METHOD, "NIUnsupportedException when deleting users"); //$NON-NLS-1$
        	handleNIException(exc, mce);
        } catch (NIServerException exc) {
        	log.log(this, _METHOD, "NIServerException when deleting users"); //$NON-NLS-1$
        	handleNIException(exc, mce);
        }
        
		if (mce.getSize() > 0) {
			log.throwError(this, _METHOD, "when deleting user exception: ", mce); //$NON-NLS-1$
		}
		
		log.logExit(this, _METHOD, "Success=" + result);
		
		return result;
	}

	/**
	 * Map to a new role for a user.
	 * @param task           A task to update status
	 * @param plexContainer  Storage complex.
	 * @param userName       User.
	 * @param newRole        New role.
	 * @param userRole       Role the scope check is made for.
	 * @param scope          Current resource scope of the user.
	 * @return               True if successful.
	 * @throws MultipleInternalExceptions  Exceptions that occurred.
	 * @throws TaskCancelledException Task was cancelled mid-stream.
	 */	
	public boolean mapUserToRole(BaseTask task, StorageComplexContainer plexContainer, String userName, UserAccount.Role newRole, UserAccount.Role userRole, String scope ) 
					throws MultipleInternalExceptions, TaskCancelledException {
		boolean ret = true;
		final String _METHOD = "mapUserToRole"; //$NON-NLS-1$
		MultipleInternalExceptions mce = new MultipleInternalExceptions();
		
		String inserts[] = new String[2];
		
		// The role is translated into its ESS NI user groups. All of these groups replace the
		// user's current assignment in one call.
		String[] newNIRoles = UserAccount.Role.getNIUserGroupsForRole(newRole);
		StringBuilder strB = new StringBuilder();
		
		for( String s: newNIRoles){
			strB.append(s + ",");
		}
		
		
		String rolesStr = strB.toString();
		// Drops the trailing comma from the joined list; for example, groups "a" and "b" build
		// "a,b," and become "a,b".
		rolesStr = rolesStr.substring(0,rolesStr.length()-1);
		inserts[0] = userName;
		// The second insert is the localized display name of the new role, looked up under the key
		// "user.role." plus the role.
		inserts[1] =  Bundles.getString(GemBundles.Users, "user.role." + newRole);
		log.logEntry(this, _METHOD, "Map " + userName + " to" + rolesStr);
		task.setLongRunningTaskStatus(GemBundles.Tasks, "map_user_to_role_task_status.mapping_user", inserts); //$NON-NLS-1$
		try {
		    NISecurityService securityService = getServices().getSecurityService();
		    NISecurityResult result = securityService.modifyUserAccountAssignment(userName, newNIRoles);
		    if (!result.isSuccessful()) {
		    	task.setLongRunningTaskDetail(GemBundles.Tasks, "map_user_to_role_task_detail.map_user_failed", inserts); //$NON-NLS-1$
		    	log.log(this, _METHOD, "Failed to assign " + userName + " new group=" +rolesStr + ", return code = " + Integer.toHexString(result.getCode())); //$NON-NLS-1$ //$NON-NLS-2$
		    	handleNIResult(result, mce, "user name="+userName+" new group="+rolesStr); //$NON-NLS-1$
		    	ret=false;
		    } else {
		    	task.setLongRunningTaskDetail(GemBundles.Tasks, "map_user_to_role_task_detail.mapped_user", inserts); //$NON-NLS-1$
		    	log.log(this, _METHOD, "Successfully assigned user to new group(s)"); //$NON-NLS-1$
		    }
		    	
			// When the user's role is logical_and_copy_operator or copy_operator and the scope is
			// not "PUBLIC", the scope is reset to "PUBLIC". This runs even if the group change
			// above failed, and scope must not be null here.
			if ((userRole.equals(UserAccount.Role.logical_and_copy_operator) || userRole.equals(UserAccount.Role.copy_operator)) && !scope.equals("PUBLIC")) {
				task.setLongRunningTaskStatus(GemBundles.Tasks, "map_user_to_role_task_status.modifying_scope", inserts); //$NON-NLS-1$
				result = securityService.modifyUserResourceScope(userName, "PUBLIC");
				// A scope failure only sets the return value to false. Unlike the other failures
				// it is not added to mce, so no exception is thrown for it.
				if (!result.isSuccessful()) {
					task.setLongRunningTaskDetail(GemBundles.Tasks, "map_user_to_role_task_status.modify_scope_failed", inserts); //$NON-NLS-1$
			    	log.log(this, _METHOD, "Failed to change " + userName + " scope from " + scope + "to PUBLIC"); //$NON-NLS-1$ //$NON-NLS-2$
			    	ret=false;
				} else {
					task.setLongRunningTaskDetail(GemBundles.Tasks, "map_user_to_role_task_status.modified_scope", inserts); //$NON-NLS-1$
			    	log.log(this, _METHOD, "Successfully change user scope to PUBLIC"); //$NON-NLS-1$
				}
			}
		} catch (NIUnsupportedException exc) {
			log.log(this, _METHOD, "NIUnsupportedException when mapping users to role"); //$NON-NLS-1$
        	handleNIException(exc, mce);
        } catch (NIServerException exc) {
        	log.log(this, _METHOD, "NIServerException when mapping users to role"); //$NON-NLS-1$
        	handleNIException(exc, mce);
        }
        
		if (mce.getSize() > 0) {
			log.throwError(this, _METHOD, "when mapping users to role exception: ", mce); //$NON-NLS-1$
		}
		
		log.logExit(this, _METHOD, "Success=" + ret);
		
		return ret;
	}
	
	/**
	 * Change user's password
	 * @param userName the specified user name, password the new password
	 */
	public boolean resetPassword(BaseTask task,  StorageComplexContainer plexContainer, String userName, String password ) 
					throws MultipleInternalExceptions, TaskCancelledException {
		boolean ret = true;
		final String _METHOD = "resetPassword"; //$NON-NLS-1$
		MultipleInternalExceptions mce = new MultipleInternalExceptions();
		
		log.logEntry(this, _METHOD, "reset " + userName + "'s password"); //$NON-NLS-1$ //$NON-NLS-2$
		String inserts[] = new String[1];
        inserts[0] = userName;
		task.setLongRunningTaskStatus(GemBundles.Tasks, "reset_user_password_task_status.resetting", inserts); //$NON-NLS-1$
		try {
		    NISecurityService securityService = getServices().getSecurityService();
		    // A failed result marks the task detail, logs the code in hex and adds the error to
		    // mce, so it is thrown at the end.
		    NISecurityResult result = securityService.modifyUserAccountPassword(userName, password);
		    if (!result.isSuccessful()) {
		    	task.setLongRunningTaskDetail(GemBundles.Tasks, "reset_user_password_task_detail.reset_failed", inserts); //$NON-NLS-1$
		    	log.log(this, _METHOD, "Failed to modify " + userName + "'s password" + ", return code = " + Integer.toHexString(result.getCode())); //$NON-NLS-1$ //$NON-NLS-2$
		    	handleNIResult(result, mce, "user name="+userName); //$NON-NLS-1$
		    	ret=false;
		    } else {
		    	task.setLongRunningTaskDetail(GemBundles.Tasks, "reset_user_password_task_detail.reset", inserts); //$NON-NLS-1$
		    	log.log(this, _METHOD, "Successfully reset password"); //$NON-NLS-1$
		    }
		} catch (NIUnsupportedException exc) {
			log.log(this, _METHOD, "NIUnsupportedException when reseting password"); //$NON-NLS-1$
        	handleNIException(exc, mce);
        } catch (NIServerException exc) {
        	log.log(this, _METHOD, "NIServerException when reseting password"); //$NON-NLS-1$
        	handleNIException(exc, mce);
        }
        
		if (mce.getSize() > 0) {
			log.throwError(this, _METHOD, "when reseting password exception: ", mce); //$NON-NLS-1$
		}
		
		log.logExit(this, _METHOD, "Success=" + ret);
		
		return ret;
	}

}
