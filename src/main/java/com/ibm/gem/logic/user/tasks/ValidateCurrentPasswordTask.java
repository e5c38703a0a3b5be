package com.ibm.gem.logic.user.tasks;

import com.ibm.evo.tasks.TaskCancelledException;
import com.ibm.gem.app.GemApplicationUtils;
import com.ibm.gem.cache.CacheManager;
import com.ibm.gem.essni.ESSNIUtils;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.user.UserConstants;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.NIServices;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.security.common.NIAuthenticationInfo;

/**
 * Checks that the password the user gives as the current one is the user's password
 * 
 */
public class ValidateCurrentPasswordTask extends BaseTask {
    private static final long serialVersionUID = 1L;
    private static final GemLogger log = GemLogUtilities.getGemLogger();
    public static final String METHOD = "ValidateCurrentPasswordTask.call";

    /**
     * These are protected so ValidatePasswordTask can check the same credentials and compare the
     * new password against currentPassword.
     */
    protected String userName = null;
    protected String currentPassword = null;

    /**
     * This task checks the current user password
     * @param userName
     * @param currentPassword
     */
    public ValidateCurrentPasswordTask(String userName, String currentPassword) {
        // Like ModifyPasswordTask, the domain comes from the user session.
        super(true);
        this.userName = userName;
        this.currentPassword = currentPassword;
        setName(GemBundles.Users, "validateCurrentPassword.name");
    }

    /*
     * (non-Javadoc)
     * @see java.util.concurrent.Callable#call()
     */
    @Override
    public Void call() throws InternalException, MultipleInternalExceptions, TaskCancelledException {
        log.logEntry(this, METHOD, null);

        setProgress(0);
        checkCurrentPassword();
        setProgress(100);

        log.logExit(this, METHOD, null);
        return null;
    }

    /**
     * Signs in to the storage server of the session with the user name and the given password, as
     * a login does, and signs out again. A wrong password fails the task with the login's message.
     */
    protected void checkCurrentPassword() throws InternalException {
        // Only the server info is taken from the session's local domain, so the check reaches the
        // server the user is signed in to.
        NIServices nis = CacheManager.getDomainManagerForUserSession().getLocalDomain().getNIServices();
        // A separate NIServices with the given credentials leaves the session's own connection
        // untouched.
        NIServices check = new NIServices(nis.getServerInfo(), new NIAuthenticationInfo(userName, currentPassword));
        try {
            int result = check.connect("DSGUI", GemApplicationUtils.getVRMF());
            // Only results 0 and 1 count as a successful connection, as at login.
            if (!(result == 0 || result == 1)) {
                // Any other result fails with the generic unknown error, not a password message.
                throw new InternalException(UserConstants.COMMON_UNKNOWN_ERROR);
            }
        } catch (NIServerException e) {
            // A rejected password arrives here as a server error. It is logged and rethrown with
            // the server's message.
            InternalException ie = ESSNIUtils.createInternalExceptionfromNIServerException(e);
            log.logError(this, METHOD, "", ie);
            throw ie;
        } finally {
            // This runs on every path, also when connect threw or its result was refused.
            check.disconnect();
        }
    }

}
