/*
 * Part of the stand-in storage system (package standin.storage), which replaces the management
 * console and the storage system behind it: the console is a server that commands other machines,
 * so it is not rebuilt. This is an in-memory model of one storage system.
 */
package standin.storage;

import com.ibm.storage.ess.ni.resource.NIUserAccountImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A user account of the local authentication policy.
 */
final class Account {

    String name;
    String password;
    /** The user groups (role names) of the account, e.g. "Administrator". */
    String[] groups;
    String scope;
    boolean locked;
    int failedLogins;
    Date passwordChanged = new Date();
    /** The last login; the epoch start when the user never logged in. */
    Date lastAuthenticated = new Date(0);
    /** Set for a new account and after a password reset: the user must choose a new password. */
    boolean mustChangePassword;
    /** The earlier passwords, newest last. */
    final List<String> oldPasswords = new ArrayList<String>();

    /**
     * @return whether the password must be changed before anything else: a new or reset password,
     *         or one older than the policy's days to expire (0 for never)
     */
    boolean isPasswordExpired(int daysToExpire) {
        return mustChangePassword
            || daysToExpire > 0 && passwordChanged.getTime() + daysToExpire * 86400000L < System.currentTimeMillis();
    }

    /**
     * @return the account as the library shows it, without the password
     */
    NIUserAccountImpl toNI() {
        NIUserAccountImpl account = new NIUserAccountImpl();
        account.setName(name);
        account.setUserGroups(groups.clone());
        account.setResourceScope(scope);
        account.setAccountLocked(locked);
        account.setNumFailedLogins(failedLogins);
        account.setPasswordChangedDate(new Date(passwordChanged.getTime()));
        account.setLastAuthenticatedDate(new Date(lastAuthenticated.getTime()));
        return account;
    }
}
