/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application;

import com.ibm.storage.ess.ni.exception.NIAuthenticationFailureException;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.security.common.NIAuthenticationInfo;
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
import java.util.HashMap;
import java.util.Map;

/**
 * A session with the management server of a storage system. It is built from the server's
 * addresses and the user's credentials; {@link #connect(String, String, InetAddress)} logs in,
 * after which the service getters give the services of the session, and {@link #disconnect()}
 * ends it. Before connecting and after disconnecting every service getter returns null.
 * <p>
 * The server answering here is the stand-in storage system (package standin.storage): connect
 * opens a connection to it ({@link standin.storage.StandIn#connect}).
 */
public class NIServices {

    private final NIServicesInfo serverInfo;
    private final NIAuthenticationInfo authenticationInfo;

    /** The services of the open session, by service interface; empty when not connected. */
    private final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();

    /** 0 when not connected, else the kind of server (3 for a 2107). */
    private int connectionType;

    /** The open connection to the stand-in storage system, null when not connected. */
    private standin.storage.Session session;

    public NIServices(NIServicesInfo serverInfo, NIAuthenticationInfo authenticationInfo) {
        this(serverInfo, authenticationInfo, false);
    }

    /**
     * @param distinct true for a session of its own rather than one shared with other sessions of
     *        the same user; here every session is one of its own
     */
    public NIServices(NIServicesInfo serverInfo, NIAuthenticationInfo authenticationInfo, boolean distinct) {
        this.serverInfo = serverInfo;
        this.authenticationInfo = authenticationInfo;
    }

    /**
     * Same as {@link #connect(String, String, InetAddress)} without the user's address.
     */
    public int connect(String client, String version) throws NIUnavailableServerException, NIAuthenticationFailureException {
        return connect(client, version, null);
    }

    /**
     * Logs in to the server at the first address of the server info with the credentials of this
     * session.
     *
     * @param client the kind of client, e.g. "DSGUI"
     * @param version the client's version
     * @param userAddress the address of the user the client acts for, or null
     * @return 0 or 1 when connected, 4 when the consoles answering are not the pair asked for
     * @throws NIUnavailableServerException when no server answers
     * @throws NIAuthenticationFailureException when the credentials are refused
     */
    public synchronized int connect(String client, String version, InetAddress userAddress)
        throws NIUnavailableServerException, NIAuthenticationFailureException {
        if (session != null) {
            session.close();
            session = null;
            services.clear();
        }
        session = standin.storage.StandIn.connect(serverInfo, authenticationInfo, client, version, userAddress);
        services.putAll(session.getServices());
        connectionType = 3;
        return 0;
    }

    /**
     * @return whether the session is open
     */
    public synchronized boolean checkConnection() {
        return session != null && session.isOpen();
    }

    /**
     * Ends the session; the service getters return null afterwards.
     */
    public synchronized void disconnect() {
        if (session != null) {
            session.close();
            session = null;
        }
        services.clear();
        connectionType = 0;
    }

    /**
     * @return 0 when not connected, else the kind of server: 1 for a 1750, 3 for a 2107, 5 for a
     *         2105, 10 offline, 11 simulation
     */
    public int getConnectionType() {
        return connectionType;
    }

    public NIServicesInfo getServerInfo() {
        return serverInfo;
    }

    public String getUserName() {
        return authenticationInfo.getUsername();
    }

    /**
     * @param address the address the session goes back to after it has been moved to another
     *        console; the stand-in storage system never moves a session, so it is not kept
     */
    public void setRevertToAddress(InetAddress address) {
    }

    private synchronized <T> T service(Class<T> type) {
        return type.cast(services.get(type));
    }

    public NIAsyncPPRCService getAsyncPPRCService() {
        return service(NIAsyncPPRCService.class);
    }

    public NIConfigurationRecoveryService getConfigurationRecoveryService() {
        return service(NIConfigurationRecoveryService.class);
    }

    public NICopyCommonService getCopyCommonService() {
        return service(NICopyCommonService.class);
    }

    public NIDeadlockRecoveryKeyService getDeadlockRecoveryKeyService() {
        return service(NIDeadlockRecoveryKeyService.class);
    }

    public NIDomainService getDomainService() {
        return service(NIDomainService.class);
    }

    public NIESSNIService getEssniService() {
        return service(NIESSNIService.class);
    }

    public NIEventService getEventService() {
        return service(NIEventService.class);
    }

    public NIFileManagementService getFileManagementService() {
        return service(NIFileManagementService.class);
    }

    public NIFlashCopyService getFlashCopyService() {
        return service(NIFlashCopyService.class);
    }

    public NIHostConfigurationService getHostConfigurationService() {
        return service(NIHostConfigurationService.class);
    }

    public NIInitialConfigurationService getInitialConfigurationService() {
        return service(NIInitialConfigurationService.class);
    }

    public NILogicalConfigurationService getLogicalConfigurationService() {
        return service(NILogicalConfigurationService.class);
    }

    public NIMArrayConfigService getMArrayConfigService() {
        return service(NIMArrayConfigService.class);
    }

    public NIPPRCService getPPRCService() {
        return service(NIPPRCService.class);
    }

    public NIPerformanceService getPerformanceService() {
        return service(NIPerformanceService.class);
    }

    public NIPersistentDataService getPersistentDataService() {
        return service(NIPersistentDataService.class);
    }

    public NIPhysicalConfigurationService getPhysicalConfigurationService() {
        return service(NIPhysicalConfigurationService.class);
    }

    public NISecurityService getSecurityService() {
        return service(NISecurityService.class);
    }

    public NISessionService getSessionService() {
        return service(NISessionService.class);
    }

    public NISystemEventService getSystemEventService() {
        return service(NISystemEventService.class);
    }
}
