/*
 * Disconnects each named user through the user-accounts adapter, passing the given warning
 * message, and reports progress per user. The constructor stores the names and message and picks a
 * title. call walks the names in order and skips any that the local authentication policy no
 * longer holds.
 */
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
 * Disconnects the specified user from the NI
 */

public class DisconnectUserTask extends BaseTask {
    private static final long serialVersionUID = 1L;
    private static final GemLogger log = GemLogUtilities.getGemLogger();
    public static final String METHOD = "DisconnectUserTask.call";

    private String[] userNames;
    private String warningMsg;

    /**
     * This task graciously disconnects a user from the NI
     * @param plexContainer
     * @param userNames
     * @param warningMsg a warning message provided to the disconnected user
     */
    public DisconnectUserTask(StorageComplexContainer plexContainer, String[] userNames, String warningMsg) {
        super(plexContainer);
        this.userNames = userNames;
        this.warningMsg = warningMsg;
        // userNames must not be null. One name gives a title showing that name, and any other
        // count, zero included, gives a title showing the count.
        if (userNames.length == 1) {
            setName(GemBundles.Users, "user.disconnectUser.task.singleTitle", userNames[0]);
        } else {
            setName(GemBundles.Users, "user.disconnectUser.task.multipleTitle", userNames.length);
        }
    }

    /*
     * (non-Javadoc)
     * @see java.util.concurrent.Callable#call()
     */
    @Override
    public Void call() throws InternalException, MultipleInternalExceptions, TaskCancelledException {
        log.logEntry(this, METHOD, null);

        setProgress(0);
        ESSNIAdapter_UserAccounts userAccountsAdapter = getAdapter(scc).getUserAccounts();
        int len = userNames.length;
        int idx = 0;

        for (int i = 0; i < len; i++) {
            idx = i + 1;
            // Names missing from the local authentication policy are skipped without a progress
            // update, so skipped users leave gaps before the final 100.
            UserAccount ua = scc.getLocalAuthenticationPolicy().getUserAccount(userNames[i]);
            if (ua != null) {
                // Cancellation is checked before each disconnect, so a cancel stops the loop
                // before the next listed user is handled.
                checkCancelled();
                userAccountsAdapter.disconnectUser(this, scc, userNames[i], warningMsg);
                // idx is the 1-based position. With three names, finishing the second gives
                // setProgress(2, 3).
                setProgress(idx, len);
            }
        }

        // Progress is set to 100 even when every name was skipped or the array was empty.
        setProgress(100);

        log.logExit(this, METHOD, null);
        return null;
    }

}
