/*
 * Part of the stand-in storage system (package standin.storage), which replaces the management
 * console and the storage system behind it: the console is a server that commands other machines,
 * so it is not rebuilt. This is an in-memory model of one storage system.
 */
package standin.storage;

import com.ibm.storage.ess.ni.application.resource.NIUserGroup;
import com.ibm.storage.ess.ni.application.results.NIClientDescriptor;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.option.config.NIESSStateOnline;
import com.ibm.storage.ess.ni.resource.NIUserGroupImpl;
import com.ibm.storage.ess.ni.results.NIClientDescriptorImpl;
import com.ibm.storage.ess.ni.services.NIESSNIService;

import java.util.ArrayList;
import java.util.List;

/**
 * The management server service of a connection: who is connected, whether the storage system is
 * online, and the clients' usage log.
 */
final class ESSNIServiceImpl extends ServiceBase implements NIESSNIService {

    ESSNIServiceImpl(Session session) {
        super(session);
    }

    /**
     * @return whether the storage image is online and a storage server partition runs
     */
    public boolean isOnlineAvailable() throws NIServerException {
        synchronized (model) {
            session.check();
            return model.ess.getState() instanceof NIESSStateOnline && (model.lpar0Status != 0 || model.lpar1Status != 0);
        }
    }

    /**
     * The usage entry is not kept: nothing reads it.
     */
    public void logUsage(String usage) throws NIServerException {
        synchronized (model) {
            session.check();
        }
    }

    public NIClientDescriptor[] whoOnServer() throws NIServerException {
        synchronized (model) {
            session.check();
            List<NIClientDescriptor> clients = new ArrayList<NIClientDescriptor>();
            for (Session open : model.sessions) {
                clients.add(describe(open));
            }
            return clients.toArray(new NIClientDescriptor[0]);
        }
    }

    public NIClientDescriptor whoami() throws NIServerException {
        synchronized (model) {
            session.check();
            return describe(session);
        }
    }

    private NIClientDescriptor describe(Session connection) {
        NIClientDescriptorImpl client = new NIClientDescriptorImpl();
        client.setUserName(connection.user);
        client.setClientType(connection.clientType);
        client.setClientVersion(connection.clientVersion);
        client.setAddress(connection.consoleAddress);
        client.setUserAddress(connection.userAddress);
        client.setClientConnectionToken(connection.token);
        client.setPolicyAuthenticatedThrough(connection.policy);
        Account account = model.accounts.get(connection.user);
        List<NIUserGroup> groups = new ArrayList<NIUserGroup>();
        for (String name : account != null ? account.groups : new String[0]) {
            NIUserGroupImpl group = new NIUserGroupImpl();
            group.setName(name);
            groups.add(group);
        }
        client.setUserGroups(groups.toArray(new NIUserGroup[0]));
        client.setUserScope(account != null ? account.scope : null);
        return client;
    }
}
