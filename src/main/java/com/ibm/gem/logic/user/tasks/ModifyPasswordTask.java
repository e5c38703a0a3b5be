/*
 * Changes a user's password by calling the security service of the local domain's NI services for
 * the current user session, not a container adapter. Each failure is gathered into one
 * MultipleInternalExceptions. An unsuccessful result or an unavailable server throws it at once,
 * and other server errors are collected and thrown after the try. The exit log is written in a
 * finally block on every path.
 */
package com.ibm.gem.logic.user.tasks;

import com.ibm.evo.tasks.TaskCancelledException;
import com.ibm.gem.cache.CacheManager;
import com.ibm.gem.essni.ESSNIUtils;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.NIServices;
import com.ibm.storage.ess.ni.application.results.security.NISecurityResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnauthorizedServerException;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.services.NISecurityService;

/**
 * Sets the new password for a specified user
 * 
 */
public class ModifyPasswordTask extends BaseTask {
    private static final long serialVersionUID = 1L;
    private static final GemLogger log = GemLogUtilities.getGemLogger();
    public static final String METHOD = "ModifyPasswordTask.call";

    private String userName = null;
    private String newPassword = null;

    /**
     * This task changes the current user password
     * @param userName
     * @param newPassword
     */
    public ModifyPasswordTask(String userName, String newPassword) {
        // Unlike the container-based user tasks, no storage complex container is passed to the
        // base class.
        super(true);
        this.userName = userName;
        this.newPassword = newPassword;
        setName(GemBundles.Users, "modifyUserAccountPassword.name");
    }

    /*
     * (non-Javadoc)
     * @see java.util.concurrent.Callable#call()
     */
    @Override
    public Void call() throws InternalException, MultipleInternalExceptions, TaskCancelledException {
        log.logEntry(this, METHOD, null);

        setProgress(0);
        // Collects the InternalExceptions built from each failure so the caller receives them in a
        // single exception.
        MultipleInternalExceptions mie = new MultipleInternalExceptions();
        NIServices nis = CacheManager.getDomainManagerForUserSession().getLocalDomain()
                .getNIServices();
        NISecurityService securitySrv = nis.getSecurityService();
        try {
            setProgress(1);
            NISecurityResult result = securitySrv.modifyUserAccountPassword(userName, newPassword);
            // A call that returns but reports failure is turned into an InternalException built
            // from the result and thrown straight away.
            if (!result.isSuccessful()) {
                mie.addException(ESSNIUtils.createInternalException(result));
                throw mie;
            }
        } catch (NIUnavailableServerException e) {
            InternalException ie = ESSNIUtils.createInternalExceptionfromNIServerException(e);
            log.logError(this, METHOD, "", ie);
            mie.addException(ie);
            // The unavailable-server case rethrows at once. The unsupported, unauthorized and
            // generic server errors are logged and collected, and thrown after the try.
            throw mie;
        } catch (NIUnsupportedException e) {
            InternalException ie = ESSNIUtils.createInternalExceptionfromNIServerException(e);
            log.logError(this, METHOD, "", ie);
            mie.addException(ie);
        } catch (NIUnauthorizedServerException e) {
            InternalException ie = ESSNIUtils.createInternalExceptionfromNIServerException(e);
            log.logError(this, METHOD, "", ie);
            mie.addException(ie);
        } catch (NIServerException e) {
            InternalException ie = ESSNIUtils.createInternalExceptionfromNIServerException(e);
            log.logError(this, METHOD, "", ie);
            mie.addException(ie);
        } finally {
            log.logExit(this, METHOD, null);
        }
        // Non-empty only after one of the three logging catches ran. Progress then stays at 1 and
        // the collected exception is thrown.
        if (mie.getSize() > 0) {
            throw mie;
        }
        // Progress reaches 100 only when the service reported success.
        setProgress(100);

        return null;
    }

}
