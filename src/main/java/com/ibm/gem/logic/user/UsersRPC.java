package com.ibm.gem.logic.user;

import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.evo.rpc.annotations.IgnoreLogging;
import com.ibm.evo.util.UserSession;
import com.ibm.evo.util.log.EvoLogger;
import com.ibm.gem.cache.HardwareResourceManager;
import com.ibm.gem.cache.container.StorageComplexContainer;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.LocalAuthenticationPolicy;
import com.ibm.gem.cache.resource.UserAccount;
import com.ibm.gem.cache.resource.hardware.HMC;
import com.ibm.gem.logic.BaseLogic;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.logic.user.beans.RoleBean;
import com.ibm.gem.logic.user.tasks.CreateUserTask;
import com.ibm.gem.logic.user.tasks.DeleteUserTask;
import com.ibm.gem.logic.user.tasks.DisconnectUserTask;
import com.ibm.gem.logic.user.tasks.MapUserToRoleTask;
import com.ibm.gem.logic.user.tasks.ModifyPasswordTask;
import com.ibm.gem.logic.user.tasks.ResetPasswordTask;
import com.ibm.gem.logic.user.tasks.ValidateCurrentPasswordTask;
import com.ibm.gem.logic.user.tasks.ValidatePasswordTask;
import com.ibm.gem.user.GemUserAuthInfo;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The RPC class for users
 */
public class UsersRPC extends BaseLogic {
    private static final GemLogger log = GemLogUtilities.getGemLogger();

    /**
     * Used to validate the current password specified by the user
     * @param currentPassword
     * @return
     */
    @IgnoreLogging
    public static BaseTask validateCurrentPassword(String currentPassword) {
        // Passwords are masked in the debug line; @IgnoreLogging keeps the framework from logging
        // the raw arguments, so any new log statement here must mask them too.
        EvoLogger.getLogger().logDebug("Entering RPC method: validateCurrentPassword, Arguments: [\"********\"]");
        GemUserAuthInfo gUserAI = getUserInfo();

        // The user name always comes from the session, never from the caller, so this can only
        // check the password of the signed-in user.
        String userName = gUserAI.getUsername();
        ValidateCurrentPasswordTask vpt = new ValidateCurrentPasswordTask(userName, currentPassword);
        addTask(vpt);
        EvoLogger.getLogger().logDebug("Exited RPC method: validateCurrentPassword");
        return vpt;
    }

    
    /**
     * This is used to validate new passwords prior to actually changing the password
     * @param newPassword
     * @param currentPassword
     * @return
     */
    @IgnoreLogging
    public static BaseTask validatePassword(String newPassword, String currentPassword) {
        EvoLogger.getLogger().logDebug("Entering RPC method: validatePassword, Arguments: [\"********\", \"********\"]");
        GemUserAuthInfo gUserAI = getUserInfo();

        String userName = gUserAI.getUsername();
        // The task takes the current password before the new one, the reverse of this method's
        // parameter order.
        ValidatePasswordTask vpt = new ValidatePasswordTask(userName, currentPassword, newPassword);
        addTask(vpt);
        EvoLogger.getLogger().logDebug("Exited RPC method: validatePassword");

        return vpt;
    }

    /**
     * This is used to modify the password after it has been validated.  This is only available for the current user.  
     * To reset another user's password, resetPassword must be used.
     * @param newPassword
     * @return
     */
    @IgnoreLogging
    public static BaseTask modifyPassword(String newPassword) {
        EvoLogger.getLogger().logDebug("Entering RPC method: modifyPassword, Arguments: [\"********\"]");
        GemUserAuthInfo gUserAI = getUserInfo();

        String userName = gUserAI.getUsername();
        // Bound to the session user; resetting another account goes through resetPassword, which
        // takes an explicit user name.
        ModifyPasswordTask mpt = new ModifyPasswordTask(userName, newPassword);
        addTask(mpt);
        EvoLogger.getLogger().logDebug("Exited RPC method: modifyPassword");

        return mpt;
    }

    /**
     * The method to retrieve the users in the NI
     * @return
     */
    @JSONSerializable
    public static List<UserAccount> getUsers() {
        StorageComplexContainer scc = getStorageComplexContainer();
        ArrayList<UserAccount> ret = new ArrayList<UserAccount>();
        // Copied into a fresh ArrayList so the caller gets a list it owns, separate from the
        // policy's own collection.
        ret.addAll(scc.getActivePolicy().getUserAccounts());
        return ret;
    }

    public static Map<String, Object> getUserPageInitInfo() {
        final String METHOD_NAME = "getUserPageInitInfo";
        StorageComplexContainer scc = getStorageComplexContainer();
        Map<String, Object> info = new HashMap<String, Object>();
        // The local policy is sent even when no session user is found, so the page can always
        // render policy settings.
        LocalAuthenticationPolicy localPolicy = scc.getLocalAuthenticationPolicy();
        info.put("localAuthenticationPolicy", localPolicy);
        UserSession userSession = UserSession.getInstance();
        if (userSession != null) {
            GemUserAuthInfo gemUserInfo = (GemUserAuthInfo) userSession.getUserAuthInfo();
            if (gemUserInfo != null) {
                String username = gemUserInfo.getUsername();
                for (UserAccount userAccount : scc.getActivePolicy().getUserAccounts()) {
                    // The session name is on the left, so an account with a null name cannot throw
                    // here; "currentUser" is simply absent when no account matches.
                    if (username.equals(userAccount.getName())) {
                        info.put("currentUser", userAccount);
                        break;
                    }
                }
            }
        }

        info.put("HMCStates", getHMCStates());
        info.put("HMCTime", new Date().getTime());
        return info;
    }

    /**
     * Retrieves Data needed to render the current user account page. Includes the following items:
     *      Days passed since the last password change
     *      Days remaining until the password minimum age is reached
     *      Password minimum age
     *      HMC states
     * 
     * @return
     */
    public static Map<String, Object> getUserAccountInfo() {
        log.logEntry();
        StorageComplexContainer scc = getStorageComplexContainer();
        Map<String, Object> info = new HashMap<String, Object>();
        LocalAuthenticationPolicy localPolicy = null;
        UserSession userSession = UserSession.getInstance();
        if (userSession != null) {
            GemUserAuthInfo gemUserInfo = (GemUserAuthInfo) userSession.getUserAuthInfo();
            if (gemUserInfo != null) {
                String username = gemUserInfo.getUsername();
                for (UserAccount userAccount : scc.getActivePolicy().getUserAccounts()) {
                    if (username.equals(userAccount.getName())) {
                        // HMC time is the server clock now, in epoch milliseconds, and
                        // lastPasswordChangeTime is compared in the same unit.
                        long hmcTime = new Date().getTime();
                        long lastPasswordChangeTime = userAccount.getLastPasswordChangeTime(); 
                        
                        // determine how many days have passed since the last password change
                        localPolicy = userAccount.getStorageComplexContainer().getLocalAuthenticationPolicy();
                        int passwordMinAge = localPolicy.getPasswordMinAge();
                        long msPerDay = 86400000; // 1 day = 86400000ms
                        long pastTime = hmcTime - lastPasswordChangeTime;
                        // Integer division truncates to whole days, e.g. 200,000,000 ms elapsed
                        // gives 2 days, not 2.31.
                        long pastDay = pastTime / msPerDay;
                        info.put("pastDay", pastDay);
                        // Can go negative once the minimum age has passed, e.g. min age 1 and 3
                        // days past gives -2.
                        info.put("remainingDay", passwordMinAge - pastDay);
                        info.put("passwordMinAge", passwordMinAge);
                        break;
                    }
                }
            }
        }
        
        // HMC states are added even when no matching account was found, in which case only this
        // key is present.
        info.put("HMCStates", getHMCStates());
        log.logExit();
        return info;
    }

    public static ArrayList<String> getHMCStates() {
        ArrayList<String> states = new ArrayList<String>();
        // With no current storage image the list is empty rather than null.
        StorageImageContainer imageContainer = getCurrentStorageImageContainer();
        if (imageContainer != null) {
            HardwareResourceManager hrm = imageContainer.getHardwareResourceManager();
            Collection<HMC> hmcs = hrm.getHardwareResourceByType(HMC.class);
            for(HMC hmc : hmcs) {
                // Only service_required_offline maps to "offline"; every other state, including
                // unknown ones, reports "online". The list keeps the order of the resource
                // manager's collection.
                if (hmc.getState().equals(HMC.HMCState.service_required_offline)) {
                    states.add("offline");
                } else {
                    states.add("online");
                }
            }
        }
        return states;
    }
    
    /**
     * Assigns the specified user account(s) to a role
     * @param userNames list of the users to be mapped
     * @param newRole the role to map the users to
     */
    public static BaseTask mapUserToRole(String[] userNames, RoleBean newRole) {
        log.logEntry();
        StorageComplexContainer scc = getStorageComplexContainer();
        // The bean defaults to Role.unknown, so a request without a role passes unknown through to
        // the task.
        MapUserToRoleTask task = new MapUserToRoleTask(scc,  userNames, newRole.getRole());
        addTask(task);
        log.logExit();
        return task;
    }

    /**
     * Disconnect the specified user(s) from the management console
     * @param userNames list of the users to be disconnected
     * @param warningMsg a string containing the message to be delivered to the user being disconnected
     */
    public static BaseTask disconnectUser(String[] userNames, String warningMsg) {
        log.logEntry();
        StorageComplexContainer scc = getStorageComplexContainer();
        DisconnectUserTask task = new DisconnectUserTask(scc, userNames, warningMsg);
        addTask(task);
        log.logExit();
        return task;
    }
    
    /**
     * Delete the specified user account(s)
     * @param userNames list of users to delete
     */
    public static BaseTask deleteUser(String[] userNames) {
        log.logEntry();
        StorageComplexContainer scc = getStorageComplexContainer();
        DeleteUserTask task = new DeleteUserTask(scc, userNames);
        addTask(task);
        log.logExit();
        return task;
    }

    /**
     * Get the data needed to display the Create User Wizard
     * @return
     */
    public static Map<String, Object> getCreateUserData() {
        // User names come from the local policy, not the active policy used by getUsers, so the
        // wizard can reject duplicates among local accounts.
        LocalAuthenticationPolicy localPolicy = getStorageComplexContainer().getLocalAuthenticationPolicy(); 
        Collection<UserAccount> userAccounts = localPolicy.getUserAccounts();
        ArrayList<String> userNames = new ArrayList<String>();
        for (UserAccount user: userAccounts) {
            userNames.add(user.getName());
        }
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("localAuthUserNames", userNames);
        data.put("passwordMinLength", localPolicy.getPasswordMinLength());
        return data;
    }
    
    @IgnoreLogging
    public static BaseTask createUser(String userName, String password, UserAccount.Role role) {
        // The user name and role are logged, but the password is always masked.
        EvoLogger.getLogger().logDebug(new StringBuilder("Entering RPC method: createUser, Arguments: [\"").append(userName).append("\",")
                .append("\"********\", ").append(role).append("]").toString());
        StorageComplexContainer scc = getStorageComplexContainer();
        String[] niUsrGrps = UserAccount.Role.getNIUserGroupsForRole(role);
        // The role is converted to NI user groups here; the scope is always null for users created
        // through this RPC.
        CreateUserTask task = new CreateUserTask(scc, userName, password, niUsrGrps, null);

        addTask(task);
        EvoLogger.getLogger().logDebug("Exited RPC method: createUser");

        return task;
    }

    @IgnoreLogging
    public static BaseTask resetPassword(String userName, String password) {
        // Only the password is masked; the target user name is logged.
        EvoLogger.getLogger().logDebug("Entering RPC method: resetPassword, Arguments: [\"" + userName + "\", \"********\"]");
        StorageComplexContainer scc = getStorageComplexContainer();
        ResetPasswordTask task = new ResetPasswordTask(scc, userName, password);
        addTask(task);
        EvoLogger.getLogger().logDebug("Exited RPC method: resetPassword");
        return task;
    }
}
