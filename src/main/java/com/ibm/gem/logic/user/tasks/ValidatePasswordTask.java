package com.ibm.gem.logic.user.tasks;

import com.ibm.evo.tasks.TaskCancelledException;
import com.ibm.gem.cache.container.StorageComplexContainer;
import com.ibm.gem.cache.resource.LocalAuthenticationPolicy;
import com.ibm.gem.cache.resource.UserAccount;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.logic.BaseLogic;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

/**
 * Checks a new password before the password is changed: the current password must be right, and
 * the new one must differ from it and meet the local password policy (minimum length, minimum age
 * of the current password). The password history is kept by the storage server and checked there.
 * 
 */
public class ValidatePasswordTask extends ValidateCurrentPasswordTask {
    private static final long serialVersionUID = 1L;
    private static final GemLogger log = GemLogUtilities.getGemLogger();
    public static final String METHOD = "ValidatePasswordTask.call";

    /**
     * 24 * 60 * 60 * 1000 ms.
     */
    private static final long MS_PER_DAY = 86400000L;

    private String newPassword = null;

    /**
     * This task checks a new password for the current user
     * @param userName
     * @param currentPassword
     * @param newPassword
     */
    public ValidatePasswordTask(String userName, String currentPassword, String newPassword) {
        super(userName, currentPassword);
        this.newPassword = newPassword;
        setName(GemBundles.Users, "validatePassword.name");
    }

    /*
     * (non-Javadoc)
     * @see java.util.concurrent.Callable#call()
     */
    @Override
    public Void call() throws InternalException, MultipleInternalExceptions, TaskCancelledException {
        log.logEntry(this, METHOD, null);

        setProgress(0);
        // A wrong current password throws here, before any policy check, so only that error is
        // reported.
        checkCurrentPassword();
        setProgress(50);

        // Policy failures are collected so the user sees all of them at once.
        MultipleInternalExceptions mie = new MultipleInternalExceptions();
        // A null new password counts as unchanged. It also skips the length check below.
        if (newPassword == null || newPassword.equals(currentPassword)) {
            mie.addException(new InternalException(GemBundles.Users, "user.password.sameAsCurrent"));
        }
        StorageComplexContainer scc = BaseLogic.getStorageComplexContainer();
        LocalAuthenticationPolicy policy = scc.getLocalAuthenticationPolicy();
        // Without a local policy, only the sameness check applies.
        if (policy != null) {
            int minLength = policy.getPasswordMinLength();
            if (newPassword != null && newPassword.length() < minLength) {
                mie.addException(new InternalException(GemBundles.Users, "user.password.tooShort", minLength));
            }
            // Days since the last change, in whole days as the account page shows them.
            int minAge = policy.getPasswordMinAge();
            // Every account with the user's name is checked. If no account matches, the minimum
            // age is not enforced.
            for (UserAccount account : scc.getActivePolicy().getUserAccounts()) {
                // A change 47 hours ago gives 1 day, since the division rounds down. With a
                // minimum age of 2 the new password is refused. A minimum age of 0 never refuses.
                if (userName.equals(account.getName())
                        && (System.currentTimeMillis() - account.getLastPasswordChangeTime()) / MS_PER_DAY < minAge) {
                    mie.addException(new InternalException(GemBundles.Users, "user.password.minAge", minAge));
                }
            }
        }
        if (mie.getSize() > 0) {
            // Progress stays at 50 when the check fails.
            throw mie;
        }
        setProgress(100);

        log.logExit(this, METHOD, null);
        return null;
    }

}
