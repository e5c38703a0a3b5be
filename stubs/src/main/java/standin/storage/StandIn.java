/*
 * Part of the stand-in storage system (package standin.storage), which replaces the management
 * console and the storage system behind it: the console is a server that commands other machines,
 * so it is not rebuilt. This is an in-memory model of one storage system.
 */
package standin.storage;

import com.ibm.storage.ess.ni.application.NIServicesInfo;
import com.ibm.storage.ess.ni.application.resource.NISystemEvent;
import com.ibm.storage.ess.ni.exception.NIAuthenticationFailureException;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.security.common.NIAuthenticationInfo;

import java.net.InetAddress;
import java.util.Date;

/**
 * The entry point the library's NIServices.connect hands over to: logs a client in to the model.
 */
public final class StandIn {

    private StandIn() {
    }

    /**
     * Opens a connection to the model's console for the credentials. Only the loopback address
     * answers, and no address means the local console; a user name and password are needed (login
     * tokens are not supported). A wrong password counts against the account, which is locked
     * after the local policy's maximum of failed logins. Each login and failed login is recorded
     * in the system event log. An account whose password has expired connects, but can do nothing
     * but change its password.
     *
     * @throws NIUnavailableServerException when the address is not the loopback address
     * @throws NIAuthenticationFailureException code 1 wrong password, 2 no such account, 3 account
     *         locked, 12 login tokens not supported
     */
    public static Session connect(NIServicesInfo serverInfo, NIAuthenticationInfo authentication, String clientType,
                                  String clientVersion, InetAddress userAddress)
        throws NIUnavailableServerException, NIAuthenticationFailureException {
        InetAddress address = serverInfo.getAddress(0) != null ? serverInfo.getAddress(0)
            : InetAddress.getLoopbackAddress();
        if (!address.isLoopbackAddress()) {
            throw new NIUnavailableServerException();
        }
        if (authentication.getUsername() == null) {
            throw new NIAuthenticationFailureException(12);
        }
        StorageModel model = StorageModel.get();
        synchronized (model) {
            String user = authentication.getUsername();
            Account account = model.accounts.get(user);
            if (account == null) {
                model.systemEvent(NISystemEvent.UserLoginFailed.class, 2, user, null, null, 0, model.localPolicy.getID());
                throw new NIAuthenticationFailureException(2);
            }
            if (account.locked) {
                throw new NIAuthenticationFailureException(3);
            }
            if (!account.password.equals(authentication.getPassword())) {
                account.failedLogins++;
                model.systemEvent(NISystemEvent.UserLoginFailed.class, 2, user, null, null, account.failedLogins,
                    model.localPolicy.getID());
                int maxFailedLogins = model.localPolicy.getMaxFailedLogins();
                if (maxFailedLogins > 0 && account.failedLogins >= maxFailedLogins) {
                    account.locked = true;
                    model.systemEvent(NISystemEvent.UserFailedLoginAndLocked.class, 2, user, null, userAddress);
                }
                throw new NIAuthenticationFailureException(1);
            }
            account.failedLogins = 0;
            account.lastAuthenticated = new Date();
            Session session = new Session(model, user, clientType, clientVersion, address, userAddress);
            model.sessions.add(session);
            model.systemEvent(NISystemEvent.UserLoggedOn.class, 1, user, String.join(", ", account.groups), "ESSNI",
                address, clientType, clientVersion, session.policy, userAddress, null, session.token);
            return session;
        }
    }
}
