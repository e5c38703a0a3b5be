/*
 * Loads the storage complex's authentication policies from the security service into the cached
 * StorageComplexContainer, and sends password-policy and user or group mapping changes back to the
 * server. The populate method sorts each queried policy two ways. A local policy goes to
 * updateLocalAuthenticationPolicy, which creates or refreshes the cached copy and queues
 * PollingManager events for the policy and its users. An ESS policy is wrapped as an LDAP policy,
 * and one of them is chosen as the remote policy. Cache writes happen under the container's
 * policy-and-user-accounts lock. The modify methods re-query a policy by name, apply their
 * changes, and gather failed results in a MultipleInternalExceptions that is handed to
 * log.throwError.
 */
package com.ibm.gem.essni;

import com.ibm.evo.events.PollingManager;
import com.ibm.gem.cache.DSResource;
import com.ibm.gem.cache.container.StorageComplexContainer;
import com.ibm.gem.cache.resource.AuthenticationPolicy;
import com.ibm.gem.cache.resource.EssLDAPAuthenticationPolicy;
import com.ibm.gem.cache.resource.LocalAuthenticationPolicy;
import com.ibm.gem.cache.resource.UserAccount;
import com.ibm.gem.constants.GemMessageConstants;
import com.ibm.gem.domain.EssDomain;
import com.ibm.gem.events.ResourceEvent;
import com.ibm.gem.events.UserDisconnectEvent;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.resource.NIAuthenticationPolicy;
import com.ibm.storage.ess.ni.application.resource.NIEssAuthenticationPolicy;
import com.ibm.storage.ess.ni.application.resource.NILocalAuthenticationPolicy;
import com.ibm.storage.ess.ni.application.resource.NIResourceFactory;
import com.ibm.storage.ess.ni.application.results.security.NIPolicyQueryResult;
import com.ibm.storage.ess.ni.application.results.security.NISecurityResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIAuthenticationPolicyID;
import com.ibm.storage.ess.ni.services.NISecurityService;

import java.util.Iterator;
import java.util.List;

/**
 * Class for handling ESS Authentication policies.
 *
 */
public class ESSNIAdapter_AuthenticationPolicy extends ESSNIAdapter_Component
{
    /**
     * Used as the log source by the logError calls that pass a class name instead of this.
     */
    private static final String className = "ESSNIAdapter_AuthenticationPolicy";

    private static final GemLogger log = GemLogUtilities.getGemLogger();
    
    /**
     * Creates a new ESS NI Adapter component, using the given ESS NI Adapter.
     * 
     */
    public ESSNIAdapter_AuthenticationPolicy(ESSNIAdapter adapter)
    {
        super(adapter);
    }

    /**
     * Retrieves all defined (local) NIAuthenticationPolicy and UserAccounts and populates the
     * StorageComplexContainer with the populated Policy Objects.
     * @param scc
     * @param mce
     */
    public void populateLocalPolicyAndItsUsersAndActivePolicy(StorageComplexContainer scc, MultipleInternalExceptions mce)
    {
        String _METHOD = "populateLocalPolicyAndItsUsersAndActivePolicy(scc, mce)";
    try
    {
        log.logEntry( this, _METHOD, null);
        EssDomain domain = scc.getDomainForSession();
        
        // Get EventInfo object.
        //
        DSResource.EventInfo baseline = DSResource.EventInfo.createBaselineEventInfo();
        
        // Queries every policy through the session domain's security service. An NIServerException
        // raised here or later in the try block goes to the catch, which adds it to mce instead of
        // letting it propagate.
        NIPolicyQueryResult result = domain.getNIServices().getSecurityService().getPolicys();

        // Log result payload.
        log.logNIPolicyQueryResult( this, _METHOD, "Queried policies", result);
        // Check for NULL result.
        ESSNIUtils.checkForNull(result);
        
        // A failed query is turned into an InternalException and added to mce. Execution still
        // reaches the active-policy and local-policy checks below, so those also log errors.
        if (!result.isSuccessful())
        {
            int retCode = result.getCode();
            log.log( this, _METHOD,
                    "Failed to query authentication policies, code = " + Integer.toHexString(retCode));
            InternalException cex = ESSNIUtils.createInternalException(result);
            log.logError( this, _METHOD, "Query authentication policies error", cex);
            ESSNIUtils.addException(mce, cex);
        }
        else
        {
            // Extract list
            //
            List<NIAuthenticationPolicy> niPolicies =
                    result.getPolicys();
            // A null or empty policy list is only logged; nothing is added to mce, and the remote
            // policy is not set.
            if (niPolicies == null)
            {
                log.logError(className, _METHOD,
                        new InternalException(GemMessageConstants.FATAL_ERROR, "List of NIAuthenticationPolicy is null."));
            }
            else if (niPolicies.size() == 0)
            {
                log.logError(className, _METHOD,
                        new InternalException(GemMessageConstants.FATAL_ERROR, "List of NIAuthenticationPolicy is empty."));
            }
            else
            {
                // If there are multiple non-local policies, we only need to keep one of them
                // (the active one, otherwise the one whose name has smaller char value first)
                // as remote AP.
                EssLDAPAuthenticationPolicy remoteAP = null;
                // The iterator is raw, so each element is cast to NIAuthenticationPolicy. Any type
                // other than local or ESS is logged and skipped.
                Iterator iter = niPolicies.iterator();
                while( iter.hasNext() )
                {
                    NIAuthenticationPolicy niPolicy = (NIAuthenticationPolicy)iter.next();
                    AuthenticationPolicy policy = null;
                    if( niPolicy instanceof NILocalAuthenticationPolicy ){
                        // Local policies are created or refreshed in the cache, with their users,
                        // by updateLocalAuthenticationPolicy, and they share this pass's baseline.
                        updateLocalAuthenticationPolicy( scc, (NILocalAuthenticationPolicy)niPolicy, baseline );
                    }
                    else if( niPolicy instanceof NIEssAuthenticationPolicy ){
                       // Building the wrapper and offering it as the active policy are done under
                       // the same lock that updateLocalAuthenticationPolicy uses. The boolean from
                       // updateActivePolicy only decides whether the log line is written.
                       synchronized (scc.getPolicyAndUserAccountsLock()) {
                            policy = new EssLDAPAuthenticationPolicy( niPolicy, baseline, scc );
                            log.logCache("Non local policy: " + policy.getPolicyName());
                            if(scc.updateActivePolicy(policy))
                            {
                                log.logCache("Active policy: " + policy.getPolicyName());
                            }
                        }
                      //Set Remote AP in StorageComplexContainer
                       if(remoteAP == null || policy.isActive()){
                            // Selection rule: the first ESS policy is always taken, and any later
                            // active policy replaces the current choice, so among several active
                            // ones the last one wins.
                            remoteAP = (EssLDAPAuthenticationPolicy)policy;
                        }
                       else{
                            // If the current choice is not active and the new policy's name sorts
                            // earlier, the new one replaces it. Example: inactive "B" then
                            // inactive "A" gives "A", because "B".compareTo("A") > 0. If "B" is
                            // active, "A" does not replace it.
                            if(!remoteAP.isActive() && remoteAP.getPolicyName().compareTo(policy.getPolicyName()) > 0){
                                remoteAP = (EssLDAPAuthenticationPolicy)policy;
                            }
                        }
                    }
                    else {
                        log.logError(className, _METHOD,
                                new InternalException(GemMessageConstants.FATAL_ERROR, "The niPolicy isn't NIEssAuthenticationPolicy or NILocalAuthenticationPolicy."));
                    }
                }
                // When the list had no ESS policy, a policy named GUI_DEFAULT_REMOTE_AP is created
                // on the server through the adapter's services, and its wrapper becomes the remote
                // policy.
                if( remoteAP == null ) {
                    // No remote AP was returned, so create a default one.
                    NISecurityService ss = this.getServices().getSecurityService();
                    NIEssAuthenticationPolicy essAP = NIResourceFactory.createEssPolicy("GUI_DEFAULT_REMOTE_AP");
                    ss.createPolicy( essAP );
                    remoteAP = new EssLDAPAuthenticationPolicy( essAP, baseline, scc );
                }
                // The remote policy is stored only when the list was non-empty, and it replaces
                // any earlier remote policy.
                scc.setRemoteAP( remoteAP );
            }
        }
        // This is checked after the query whether or not it succeeded. A missing active policy is
        // only logged.
        if(scc.getActivePolicy()==null){
            log.logError(className, _METHOD,
                    new InternalException(GemMessageConstants.FATAL_ERROR, "There was no active policy returned from NI query."));
        }

        // A missing local policy is only logged. This happens, for example, when the query failed
        // or returned no local policy.
        AuthenticationPolicy localPolicy = scc.getLocalAuthenticationPolicy();
        if(localPolicy==null ){
            log.logError(className, _METHOD,
                    new InternalException(GemMessageConstants.FATAL_ERROR, "There was no local policy returned from NI query."));
        }

        }catch(NIServerException exc){
        // Add the exception to the multiple exception list
        InternalException cex = ESSNIUtils.createInternalExceptionfromNIServerException(exc);
            // The server exception is converted and collected in mce, not rethrown, so the caller
            // must inspect mce.
            log.logError( this, _METHOD, cex);
            ESSNIUtils.addException(mce, cex);


        }


        // Reached both after normal completion and after the catch, since the catch does not
        // rethrow.
        log.logExit( this, _METHOD, null);
    }

    /**
     * Creates or refreshes the cached local policy from niPolicy, stamping changes with the
     * baseline. If niPolicy or scc is null, it writes a debug log and returns with no change and
     * no events. With no cached local policy, it builds one and tries to make it the active
     * policy. Otherwise it merges niPolicy into the cached policy and queues events from the
     * reported differences.
     */
    public void updateLocalAuthenticationPolicy(
            StorageComplexContainer scc,
            NILocalAuthenticationPolicy niPolicy,
            DSResource.EventInfo baseline )
    {
        String METHOD = "updateLocalAuthenticationPolicy";
        if( niPolicy == null ) {
            log.logCacheDebug( "updateLocalAuthenticationPolicy Something's wrong. niPolicy is null." );
            return;
        }
        if( scc == null ){
            log.logCacheDebug( "updateLocalAuthenticationPolicy Something's wrong. scc is null." );
            return;
        }
        // Whether the container already holds a local policy decides between first-time creation
        // and an in-place update.
        LocalAuthenticationPolicy localPolicy = scc.getLocalAuthenticationPolicy();

        if( localPolicy == null )
        {
            synchronized( scc.getPolicyAndUserAccountsLock() )
            {
                // The policy is built, stored and offered as the active policy inside the lock, so
                // readers holding the same lock never see a partly installed policy.
                localPolicy = new LocalAuthenticationPolicy( niPolicy, baseline, scc );
                scc.setLocalAuthenticationPolicy(localPolicy);
                log.logCache("Created new local authentication policy+"+localPolicy);
                if(scc.updateActivePolicy(localPolicy)){
                    log.logCache("Updated active policy with the new local authentication policy.");
                }

                // CREATED events for the policy and each of its users are queued only when the new
                // policy is active; an inactive new policy queues no events.
                if( localPolicy != null && localPolicy.isActive() ){
                    PollingManager.addEvent(new ResourceEvent( null, com.ibm.evo.events.ResourceEvent.EventType.CREATED, localPolicy ));
                    for( UserAccount user : localPolicy.getUserAccounts() ) {
                        PollingManager.addEvent( new ResourceEvent( null, com.ibm.evo.events.ResourceEvent.EventType.CREATED, user ));
                    }
                }
            }
        }
        else
        {
            long baselineTimeStamp = baseline.getTimeStamp();
            // This empty info object is replaced inside the lock by the merge result, so the event
            // loops below read the lists produced there.
            LocalAuthenticationPolicy.LocalAuthenticationPolicyModifiedInfo modifiedInfo =
                    localPolicy.new LocalAuthenticationPolicyModifiedInfo();
            synchronized( scc.getPolicyAndUserAccountsLock() )
            {
                // Merges niPolicy into the cached policy and users using the baseline timestamp.
                // It returns a flag for a policy change plus lists of removed, added, modified and
                // role-changed users.
                modifiedInfo = localPolicy.updateLocalAuthenticationPolicyAndUsers_BaseData(niPolicy, baselineTimeStamp);
                // The active-policy slot is re-offered only when the policy itself changed;
                // user-only changes leave it alone.
                if( modifiedInfo.policyModifed && scc.updateActivePolicy(localPolicy) )
                {
                    log.logCache("Updated active policy with the updated local authentication policy:"+localPolicy);
                }
            }
            // Events are queued after the lock is released, in this order: policy MODIFIED, then
            // users DELETED, CREATED, MODIFIED, then disconnects.
            if( modifiedInfo.policyModifed )
            {
                PollingManager.addEvent(new ResourceEvent( null, com.ibm.evo.events.ResourceEvent.EventType.MODIFIED, localPolicy ));
            }

            for( UserAccount user : modifiedInfo.usersRemoved ) {
                PollingManager.addEvent( new ResourceEvent( null, com.ibm.evo.events.ResourceEvent.EventType.DELETED, user ));
            }
            for( UserAccount user : modifiedInfo.usersAdded ) {
                PollingManager.addEvent( new ResourceEvent( null, com.ibm.evo.events.ResourceEvent.EventType.CREATED, user ));
            }
            for( UserAccount user : modifiedInfo.usersModified ) {
                PollingManager.addEvent( new ResourceEvent( null, com.ibm.evo.events.ResourceEvent.EventType.MODIFIED, user ));
            }

            // Disconnect user when role is changed if Group or User is mapped to the Role
            for( UserAccount u : modifiedInfo.usersToDisconnectForRoleChange ){
                // Each user whose role mapping changed gets a disconnect event carrying a reason
                // text from the Users bundle.
                String reason = GemBundles.getStringWithDefault( GemBundles.Users, "user.mapusertorole.disconnect.reason" );
                UserDisconnectEvent ude = new UserDisconnectEvent( null, u.getName(), reason, "" );
                PollingManager.addEvent( ude );
            }

        }
    }

    /**
     * Writes the local password policy settings. polParams must hold at least five values, in this
     * order: minimum length, days to expire, max failed logins, minimum age and password history.
     * It reads the current server values, sends a setter only for each value that differs, and
     * advances task progress after each setter. It then sets a task status and passes any
     * collected failures to log.throwError.
     */
    public void modifyLocalPasswordPolicy(BaseTask task, StorageComplexContainer scc, int[] polParams)
            throws MultipleInternalExceptions
    {
        String _METHOD = "modifyLocalPasswordPolicy";
        log.logEntry( this, _METHOD, null);

        NISecurityService securityService = this.getServices().getSecurityService();
        NISecurityResult  result = null;

        MultipleInternalExceptions mce = new MultipleInternalExceptions();
        // Starts true, becomes false on the first failed setter or a failed query, and never
        // returns to true.
        boolean isSuccessful = true;

        try
        {
            // Update only if there is something to update.
            //
            String policyName = scc.getLocalAuthenticationPolicy(true).getPolicyName();
            NIPolicyQueryResult policyResult = securityService.
                    getPolicys(new NIAuthenticationPolicyID[]{new NIAuthenticationPolicyID(policyName)});
            if (policyResult.isSuccessful())
            {
                NILocalAuthenticationPolicy localPolicy =
                        (NILocalAuthenticationPolicy)policyResult.getPolicys().get(0);

                // Make a total number of params need to be set.
                //
                int paramsToModify = 0;
                // The first pass only counts differences, so progress can be a fraction of the
                // real number of setter calls. Example: if only min length and history differ,
                // paramsToModify is 2 and progress goes to 0.5 and then 1.0.
                if (localPolicy.getPasswordMinLength() != polParams[0])
                {
                    paramsToModify++;
                }
                if (localPolicy.getDaysToExpire() != polParams[1])
                {
                    paramsToModify++;
                }
                if (localPolicy.getMaxFailedLogins() != polParams[2])
                {
                    paramsToModify++;
                }
                if (localPolicy.getPasswordMinAge() != polParams[3])
                {
                    paramsToModify++;
                }
                if (localPolicy.getPasswordHistory() != polParams[4])
                {
                    paramsToModify++;
                }

                // Update the policy if anything needs to be modified.
                //
                if (paramsToModify > 0)
                {
                    int currentOrder = 0;
                    if (localPolicy.getPasswordMinLength() != polParams[0])
                    {
                        result = securityService.setPasswordMinLength(polParams[0]);
                        handleNIResult(result, mce, "Failed to set password minimum length.");
                        // The first setter assigns directly because isSuccessful is still true.
                        // Every differing value is still attempted after an earlier failure, and
                        // each failure is added to mce.
                        isSuccessful = result.isSuccessful();
                        currentOrder++;
                        task.setProgress((double)currentOrder/paramsToModify);
                    }
                    if (localPolicy.getDaysToExpire() != polParams[1])
                    {
                        result = securityService.setDaysToExpire(polParams[1]);
                        handleNIResult(result, mce, "Failed to set days to expire.");
                        if (isSuccessful)
                            isSuccessful = result.isSuccessful();
                        currentOrder++;
                        task.setProgress((double)currentOrder/paramsToModify);
                    }
                    if (localPolicy.getMaxFailedLogins() != polParams[2])
                    {
                        result = securityService.setMaxFailedLogins(polParams[2]);
                        handleNIResult(result, mce, "Failed to set max failed logins.");
                        if (isSuccessful)
                            isSuccessful = result.isSuccessful();
                        currentOrder++;
                        task.setProgress((double)currentOrder/paramsToModify);
                    }
                    if (localPolicy.getPasswordMinAge() != polParams[3])
                    {
                        result = securityService.setPasswordMinAge(polParams[3]);
                        handleNIResult(result, mce, "Failed to set password minimum age.");
                        if (isSuccessful)
                            isSuccessful = result.isSuccessful();
                        currentOrder++;
                        task.setProgress((double)currentOrder/paramsToModify);
                    }
                    if (localPolicy.getPasswordHistory() != polParams[4])
                    {
                        result = securityService.setPasswordHistory(polParams[4]);
                        handleNIResult(result, mce, "Failed to set password history.");
                        if (isSuccessful)
                            isSuccessful = result.isSuccessful();
                        currentOrder++;
                        task.setProgress((double)currentOrder/paramsToModify);
                    }
                }
            }
            else
            {
                // Query failed.
                //
                isSuccessful = false;
                // A failed query skips all setters and records the query failure.
                handleNIResult(policyResult, mce, "Failed to query policy.");
            }
            // The task status is set before any throw, so the task reports success or failure even
            // when mce is thrown next.
            if (isSuccessful)
                task.setLongRunningTaskStatus(GemBundles.Tasks, "modify_local_password_policy.modified", new String[0]);
            else
                task.setLongRunningTaskStatus(GemBundles.Tasks, "modify_local_password_policy.modify_failed", new String[0]);
            // Result failures collected in mce are thrown only after the status message has been
            // set.
            if (mce.getSize() > 0)
            {
                log.throwError(this, _METHOD, "", mce);
            }
        }
        catch (NIServerException e)
        {
            // A server exception marks the task failed and is thrown with any result failures
            // gathered so far.
            task.setLongRunningTaskStatus(GemBundles.Tasks, "modify_local_password_policy.modify_failed", new String[0]);
            mce.addException(ESSNIUtils.createInternalExceptionfromNIServerException(e));
            log.throwError(this, _METHOD, "", mce);
        }
    }
    
    /**
     * Create new authentication mappings or remove the existing mappings on select DS8000 images, 
     * applied to both user mappings and user group mappings. 
     * 
     * <p>When creating mappings, no check is done for duplicate mappings.</p>
     * 
     * @param policyName name of the authentication policy
     * @param dsUsers DS User name(s) to be targeted for the mapping 
     * @param userInRepository UserInRepository
     * @param type user mapping or group mapping
     * @param action either "create" or "remove"
     * @throws MultipleInternalExceptions
     */
    public void createOrRemoveAuthenticationMappings(String policyName, 
            String[] dsUsers, String userInRepository, String type, String action)
            throws MultipleInternalExceptions
    {
        String _METHOD = "createOrRemoveLocalPasswordPolicy";
        
        log.logEntry( this, _METHOD, null);

        NISecurityService securityService = this.getServices().getSecurityService();
        MultipleInternalExceptions mce = new MultipleInternalExceptions();
        try
        {
            // The named policy is read from the server, and the first returned entry is cast to an
            // ESS policy, so policyName must name an ESS policy.
            NIPolicyQueryResult policyResult = securityService.
                  getPolicys(new NIAuthenticationPolicyID[]{new NIAuthenticationPolicyID(policyName)});
            if (policyResult.isSuccessful())
            {
                NIEssAuthenticationPolicy essAuthPolicy =
                   (NIEssAuthenticationPolicy)policyResult.getPolicys().get(0);
                // The mapping edits change only the in-memory policy object. An action or type
                // other than the handled strings leaves it unchanged, but modifyPolicy is still
                // sent.
                if ("create".equals(action))
                {
                    if ("user".equals(type))
                    {
                        for (int i = 0; i < dsUsers.length; i++)
                        {
                            // Each DS user name is mapped to the same repository user; duplicates
                            // are not checked.
                            essAuthPolicy.addUserNameMapping(dsUsers[i], userInRepository);
                            // Note: the returned value is not checked.
                        }
                    }
                    else if ("group".equals(type))
                    {
                        for (int i = 0; i < dsUsers.length; i++)
                        {
                            essAuthPolicy.addUserGroupMapping(dsUsers[i], userInRepository);
                        }
                    }
                }
                else if ("remove".equals(action))
                {
                    if ("user".equals(type))
                    {
                        for (int i = 0; i < dsUsers.length; i++)
                        {
                            essAuthPolicy.removeUserNameMapping(dsUsers[i], userInRepository);
                        }
                    }
                    else if ("group".equals(type))
                    {
                        for (int i = 0; i < dsUsers.length; i++)
                        {
                            essAuthPolicy.removeUserGroupMapping(dsUsers[i], userInRepository);
                        }
                    }
                }

                // All mapping edits are sent in a single modifyPolicy call, and only a failed
                // result is added to mce.
                handleNIResult(securityService.modifyPolicy(essAuthPolicy), mce,
                        "Failed to modify policy.");
               
            }
            // handleNIResult adds nothing for a successful query, so this records only a failed
            // query, in which case no modify was sent.
            handleNIResult(policyResult, mce, "Failed to query policy.");
            if (mce.getSize() > 0)
            {
                // Query and modify failures collected above are thrown together here.
                log.throwError(this, _METHOD, "", mce);
            }
        }
        catch (NIServerException e)
        {
            // The server exception is added to the same mce, so any failures already collected are
            // thrown with it.
            mce.addException(ESSNIUtils.createInternalExceptionfromNIServerException(e));
            // Server exceptions are thrown here. Result failures collected in mce are thrown
            // above.
            log.throwError(this, _METHOD, "", mce);
        }
    }
    
    /**
     * Modify existing user mappings or user group mappings on the selected images.
     * 
     * <p>Note: duplicate mappings are <b>NOT</b> checked. The entire old mappings are
     * always removed and replaced with the modified mappings.</p>
     * 
     * @param policyName name of the authentication policy
     * @param oldDsUsers old DS User name(s) to be targeted for the mapping 
     * @param oldUserInRepository old UserInRepository
     * @param oldType old user mapping or group mapping
     * @param dsUsers new DS User name(s) to be targeted for the mapping 
     * @param userInRepository new UserInRepository
     * @param type new user mapping or group mapping
     * @throws MultipleInternalExceptions
     */
    public void modifyAuthenticationMappings(String policyName, 
            String[] oldDsUsers, String oldUserInRepository, String oldType, 
            String[] dsUsers, String userInRepository, String type)
            throws MultipleInternalExceptions
    {
        String _METHOD = "modify authentication mappings";
        
        log.logEntry( this, _METHOD, null);

        NISecurityService securityService = this.getServices().getSecurityService();
        MultipleInternalExceptions mce = new MultipleInternalExceptions();
        
        try
        {
            // As in the create-or-remove method, the first returned policy is cast to an ESS
            // policy.
            NIPolicyQueryResult policyResult = securityService.
                    getPolicys(new NIAuthenticationPolicyID[]{new NIAuthenticationPolicyID(policyName)});
            if (policyResult.isSuccessful())
            {
                NIEssAuthenticationPolicy essAuthPolicy =
                   (NIEssAuthenticationPolicy)policyResult.getPolicys().get(0);
               
                // Remove the old mapping - dsUser(s) -> userInRepository logic
                if ("user".equals(oldType))
                {
                    // All old mappings are removed before the new ones are added, in the same
                    // in-memory policy. This means one modifyPolicy call replaces them, even when
                    // old and new mappings overlap.
                    for (int i = 0; i < oldDsUsers.length; i++)
                    {
                        essAuthPolicy.removeUserNameMapping(oldDsUsers[i], oldUserInRepository);
                    }
                }
                else if ("group".equals(oldType))
                {
                    for (int i = 0; i < oldDsUsers.length; i++)
                    {
                        essAuthPolicy.removeUserGroupMapping(oldDsUsers[i], oldUserInRepository);
                    }
                }
                
                // Add the new mapping - dsUser(s) -> userInRepository logic
                if ("user".equals(type))
                {
                    for (int i = 0; i < dsUsers.length; i++)
                    {
                        essAuthPolicy.addUserNameMapping(dsUsers[i], userInRepository);
                    }
                }
                else if ("group".equals(type))
                {
                    for (int i = 0; i < dsUsers.length; i++)
                    {
                        essAuthPolicy.addUserGroupMapping(dsUsers[i], userInRepository);
                    }
                }
              
                // The combined removal and addition reach the server only through this call; a
                // failure is added to mce.
                handleNIResult(securityService.modifyPolicy(essAuthPolicy), mce,
                        "Failed to modify policy.");
            }
            // This records the query result only if it failed, mirroring the create-or-remove
            // method.
            handleNIResult(policyResult, mce, "Failed to query policy.");
            if (mce.getSize() > 0)
            {
                log.throwError(this, _METHOD, "", mce);
            }
        }
        catch (NIServerException e)
        {
            // The server exception joins any failures already collected, and all of them are
            // thrown together.
            mce.addException(ESSNIUtils.createInternalExceptionfromNIServerException(e));
            // As in the method above, server exceptions as well as query or modify
            // failures reach the caller.
            log.throwError(this, _METHOD, "", mce);
        }
    }
}
