package com.ibm.gem.logic.user.tasks;

import com.ibm.evo.tasks.TaskCancelledException;
import com.ibm.gem.cache.container.StorageComplexContainer;
import com.ibm.gem.cache.resource.UserAccount;
import com.ibm.gem.essni.ESSNIAdapter_UserAccounts;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

/**
 * Used map all specified users to the same role
 * 
 */

public class MapUserToRoleTask extends BaseTask {
    private static final long serialVersionUID = 1L;
    private static final GemLogger log = GemLogUtilities.getGemLogger();
    public static final String METHOD = "MapUserToRoleTask.call";

    private String[] userNames;
    private UserAccount.Role newRole;

    /**
     * This task sets a user's role via the NI
     * 
     * @param plexContainer
     * @param userNames
     * @param newRole
     */
    public MapUserToRoleTask(StorageComplexContainer plexContainer, String[] userNames,
            UserAccount.Role newRole) {
        super(plexContainer);
        this.userNames = userNames;
        this.newRole = newRole;
        if (userNames.length == 1) {
            setName(GemBundles.Users, "user.mapusertorole.dialog.singleTitle", userNames[0]);
        } else {
            setName(GemBundles.Users, "user.mapusertorole.dialog.multipleTitle", userNames.length);
        }
    }

    /*
     * (non-Javadoc)
     * @see java.util.concurrent.Callable#call()
     */
    @Override
    public Void call() throws InternalException, MultipleInternalExceptions, TaskCancelledException {
        log.logEntry(this, METHOD, null);

        ESSNIAdapter_UserAccounts userAccountsAdapter = getAdapter(scc).getUserAccounts();
        int length = userNames.length;
        for (int i = 0; i < length; i++) {
            
            // Housekeeping check to see if the user we are mapping to a role is 
            // already tracked in GEM's UserAccounts references
            UserAccount ua = scc.getLocalAuthenticationPolicy().getUserAccount(userNames[i]);
            if (ua != null) {
                // user is referenced in UserAccounts, so map it to the new role
                checkCancelled();
                // The old role and scope are read from the cached account and passed along, so the
                // adapter needs the account to be present, which is what the null check
                // guarantees.
                userAccountsAdapter.mapUserToRole(this, scc, userNames[i], newRole, ua.getRole(),
                        ua.getScope());
                setProgress(i + 1, length);
            }
        }

        setProgress(100);

        log.logExit(this, METHOD, null);
        return null;
    }
}
