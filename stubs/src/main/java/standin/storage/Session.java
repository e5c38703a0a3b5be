/*
 * Part of the stand-in storage system (package standin.storage), which replaces the management
 * console and the storage system behind it: the console is a server that commands other machines,
 * so it is not rebuilt. This is an in-memory model of one storage system.
 */
package standin.storage;

import com.ibm.storage.ess.ni.application.event.NIEventListener;
import com.ibm.storage.ess.ni.application.resource.NISystemEvent;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnauthorizedServerException;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.identifiers.NIAuthenticationPolicyID;
import com.ibm.storage.ess.ni.services.NIAsyncPPRCService;
import com.ibm.storage.ess.ni.services.NIConfigurationRecoveryService;
import com.ibm.storage.ess.ni.services.NICopyCommonService;
import com.ibm.storage.ess.ni.services.NIDeadlockRecoveryKeyService;
import com.ibm.storage.ess.ni.services.NIDomainService;
import com.ibm.storage.ess.ni.services.NIESSNIService;
import com.ibm.storage.ess.ni.services.NIEventService;
import com.ibm.storage.ess.ni.services.NIFileManagementService;
import com.ibm.storage.ess.ni.services.NIFlashCopyService;
import com.ibm.storage.ess.ni.services.NIHostConfigurationService;
import com.ibm.storage.ess.ni.services.NIInitialConfigurationService;
import com.ibm.storage.ess.ni.services.NILogicalConfigurationService;
import com.ibm.storage.ess.ni.services.NIMArrayConfigService;
import com.ibm.storage.ess.ni.services.NIPPRCService;
import com.ibm.storage.ess.ni.services.NIPerformanceService;
import com.ibm.storage.ess.ni.services.NIPersistentDataService;
import com.ibm.storage.ess.ni.services.NIPhysicalConfigurationService;
import com.ibm.storage.ess.ni.services.NISecurityService;
import com.ibm.storage.ess.ni.services.NISessionService;
import com.ibm.storage.ess.ni.services.NISystemEventService;

import java.net.InetAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One connection of a client to the model, opened by {@link StandIn#connect} for a user, with the
 * services of the connection. It ends when the client disconnects or an administrator disconnects
 * the user; its services then fail as "server unavailable".
 */
public final class Session {

    final StorageModel model;
    final String user;
    final String clientType;
    final String clientVersion;
    final InetAddress consoleAddress;
    final InetAddress userAddress;
    final String token = UUID.randomUUID().toString();
    final NIAuthenticationPolicyID policy;
    /** The event listeners this connection registered. */
    final List<NIEventListener> listeners = new CopyOnWriteArrayList<NIEventListener>();
    private volatile boolean open = true;
    private final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();

    Session(StorageModel model, String user, String clientType, String clientVersion, InetAddress consoleAddress,
            InetAddress userAddress) {
        this.model = model;
        this.user = user;
        this.clientType = clientType;
        this.clientVersion = clientVersion;
        this.consoleAddress = consoleAddress;
        this.userAddress = userAddress;
        this.policy = model.localPolicy.getID();
        services.put(NIAsyncPPRCService.class, new AsyncPPRCServiceImpl());
        services.put(NIConfigurationRecoveryService.class, new ConfigurationRecoveryServiceImpl());
        services.put(NICopyCommonService.class, new CopyCommonServiceImpl());
        services.put(NIDeadlockRecoveryKeyService.class, new DeadlockRecoveryKeyServiceImpl(this));
        services.put(NIDomainService.class, new DomainServiceImpl(this));
        services.put(NIESSNIService.class, new ESSNIServiceImpl(this));
        services.put(NIEventService.class, new EventServiceImpl(this));
        services.put(NIFileManagementService.class, new FileManagementServiceImpl(this));
        services.put(NIFlashCopyService.class, new FlashCopyServiceImpl());
        services.put(NIHostConfigurationService.class, new HostConfigurationServiceImpl(this));
        services.put(NIInitialConfigurationService.class, new InitialConfigurationServiceImpl());
        services.put(NILogicalConfigurationService.class, new LogicalConfigurationServiceImpl(this));
        services.put(NIMArrayConfigService.class, new MArrayConfigServiceImpl(this));
        services.put(NIPPRCService.class, new PPRCServiceImpl());
        services.put(NIPerformanceService.class, new PerformanceServiceImpl(this));
        services.put(NIPersistentDataService.class, new PersistentDataServiceImpl(this));
        services.put(NIPhysicalConfigurationService.class, new PhysicalConfigurationServiceImpl(this));
        services.put(NISecurityService.class, new SecurityServiceImpl(this));
        services.put(NISessionService.class, new SessionServiceImpl());
        services.put(NISystemEventService.class, new SystemEventServiceImpl(this));
    }

    /**
     * @return the services of the connection, by service interface
     */
    public Map<Class<?>, Object> getServices() {
        return Collections.unmodifiableMap(services);
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * Ends the connection (the client disconnects, or an administrator disconnects or deletes the
     * user): its listeners are dropped and the logoff is recorded.
     */
    public void close() {
        synchronized (model) {
            if (open) {
                end();
                model.systemEvent(NISystemEvent.UserLoggedOff.class, 1, user, consoleAddress, clientType, clientVersion,
                    policy, userAddress, null, token);
            }
        }
    }

    /** Ends the connection without recording anything; the caller holds the model's lock. */
    void end() {
        open = false;
        listeners.clear();
        model.sessions.remove(this);
    }

    /**
     * Checks that the connection may make a call: it is open, and the user's password need not
     * be changed first.
     *
     * @throws NIUnavailableServerException when the connection has ended
     * @throws NIUnauthorizedServerException code 2 when the password has expired
     */
    void check() throws NIServerException {
        checkOpen();
        Account account = model.accounts.get(user);
        if (account != null && account.isPasswordExpired(model.localPolicy.getDaysToExpire())) {
            throw new NIUnauthorizedServerException(2);
        }
    }

    /**
     * @throws NIUnavailableServerException when the connection has ended
     */
    void checkOpen() throws NIUnavailableServerException {
        if (!open) {
            throw new NIUnavailableServerException();
        }
    }

    /**
     * @throws NIUnauthorizedServerException code 1 (command not authorized) when the user of the
     *         connection holds none of the roles (user group names)
     */
    void requireRole(String... roles) throws NIUnauthorizedServerException {
        if (!hasRole(roles)) {
            throw new NIUnauthorizedServerException(1);
        }
    }

    /**
     * @return whether the user of the connection holds one of the roles (user group names)
     */
    boolean hasRole(String... roles) {
        Account account = model.accounts.get(user);
        if (account != null) {
            for (String group : account.groups) {
                for (String role : roles) {
                    if (group.equalsIgnoreCase(role)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
