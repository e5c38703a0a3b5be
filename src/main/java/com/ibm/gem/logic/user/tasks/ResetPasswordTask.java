/*
 * Resets one named user's password through the user-accounts adapter of the container's adapter.
 * The constructor records the name and new password and titles the task with the user name. call
 * reports progress, checks for cancellation once, then makes the single adapter call.
 */
package com.ibm.gem.logic.user.tasks;

import com.ibm.evo.tasks.TaskCancelledException;
import com.ibm.gem.cache.container.StorageComplexContainer;
import com.ibm.gem.essni.ESSNIAdapter_UserAccounts;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

/**
 * The task to reset a user's password
 * 
 */

public class ResetPasswordTask extends BaseTask {
    private static final long serialVersionUID = 1L;
    private static final GemLogger log = GemLogUtilities.getGemLogger();
    public static final String METHOD = "ResetPasswordTask.call";

    private String userName;
    private String password;

    /**
     * This task handles the resetting of a selected user's password
     * 
     * @param plexContainer
     * @param userName
     * @param password
     */
    public ResetPasswordTask(StorageComplexContainer plexContainer, String userName,
            String password) {
        super(plexContainer);
        this.userName = userName;
        this.password = password;
        setName(GemBundles.Users, "user.resetpassword.dialog.singleTitle", userName);
    }

    /*
     * (non-Javadoc)
     * @see java.util.concurrent.Callable#call()
     */
    @Override
    public Void call() throws InternalException, MultipleInternalExceptions, TaskCancelledException {
        log.logEntry(this, METHOD, null);

        ESSNIAdapter_UserAccounts userAccountsAdapter = getAdapter(scc).getUserAccounts();
        // 30 is a set value shown before the only remote call, and no finer progress is reported
        // during the reset.
        setProgress(30);
        // Cancellation is checked only here, before the reset, so a cancel arriving later is not
        // seen by this method.
        checkCancelled();
        userAccountsAdapter.resetPassword(this, scc, userName, password);
        // If resetPassword throws, progress stays at 30 and the exit is not logged.
        setProgress(100);

        log.logExit(this, METHOD, null);
        return null;
    }

}
