package com.ibm.gem.logic.user.tasks;

import com.ibm.evo.msg.Bundles;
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
 * The task to delete the specified user(s) from the NI.
 * 
 */

public class DeleteUserTask extends BaseTask {
    private static final long serialVersionUID = 1L;
    private static final GemLogger log = GemLogUtilities.getGemLogger();
    public static final String METHOD = "DeleteUserTask.call";

    private String[] userNames;

    /**
     * This task deletes the specified users via the NI
     * 
     * @param plexContainer
     * @param userNames
     */
    public DeleteUserTask(StorageComplexContainer plexContainer, String[] userNames) {
        super(plexContainer);
        this.userNames = userNames;
        // An empty array takes the multiple-title branch with a count of 0; a null array throws
        // here.
        if (userNames.length == 1) {
            setName(GemBundles.Users, "user.deleteuser.dialog.singleTitle", userNames[0]);
        } else {
            setName(GemBundles.Users, "user.deleteuser.dialog.multipleTitle", userNames.length);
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
            // Housekeeping check to see if the user supposedly going to be deleted 
            // is already deleted in GEM's UserAccounts references
            UserAccount ua = scc.getLocalAuthenticationPolicy().getUserAccount(userNames[i]);
            if (ua != null) {
                // user is still referenced in UserAccounts, so delete it
                checkCancelled();
                boolean result = userAccountsAdapter.deleteUser(this, scc, userNames[i],
                        Bundles.getString(GemBundles.Users, "user.deleteuser.warning.afterDisconnect"));
                if (result) {
                    // Progress only advances on success, but the final value is 100 regardless of
                    // how many deletes succeeded.
                    setProgress(i + 1, length);
                }
            }
        }

        setProgress(100);

        log.logExit(this, METHOD, null);
        return null;
    }

}
