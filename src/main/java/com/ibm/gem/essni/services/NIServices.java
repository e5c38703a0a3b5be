package com.ibm.gem.essni.services;

import com.ibm.gem.constants.GemMessageConstants;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.NIServicesInfo;
import com.ibm.storage.ess.ni.exception.NIAuthenticationFailureException;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.security.common.NIAuthenticationInfo;
import com.ibm.storage.ess.ni.services.NIAsyncPPRCService;
import com.ibm.storage.ess.ni.services.NIConfigurationRecoveryService;
import com.ibm.storage.ess.ni.services.NICopyCommonService;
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

/**
 * NI services whose individual services are exposed through dynamic proxies.
 */
public class NIServices extends com.ibm.storage.ess.ni.application.NIServices {
    // Gem logger constants
    private static final GemLogger log = GemLogUtilities.getGemLogger();

    // NI services
    private NIAsyncPPRCService m_asyncPPRCService;
    /**
     * Each of these fields holds the proxy, not the raw service. It stays null until connect()
     * succeeds, and it is set back to null by disconnect() or by a failed connect.
     */
    private NIConfigurationRecoveryService m_configurationRecoveryService;
    private NICopyCommonService m_copyCommonService;
    private NIDomainService m_domainService;
    private NIESSNIService m_essniService;
    private NIEventService m_eventService;
    private NIFileManagementService m_fileManagementService;
    private NIFlashCopyService m_flashCopyService;
    private NIInitialConfigurationService m_initialConfigurationService;
    private NIHostConfigurationService m_hostConfigurationService;
    private NILogicalConfigurationService m_logicalConfigurationService;
    private NIMArrayConfigService m_mArrayConfigService;
    private NIPerformanceService m_performanceService;
    private NIPersistentDataService m_persistentDataService;
    private NIPhysicalConfigurationService m_physicalConfigurationService;
    private NIPPRCService m_PPRCService;
    private NISecurityService m_securityService;
    private NISessionService m_sessionService;
    private NISystemEventService m_systemEventService;

    /**
     * NIServices constructor
     * 
     * @param serverInfo server information
     * @param securityInfo authentication information
     * @param distinct passed on to the base class
     */
    public NIServices(final NIServicesInfo serverInfo,
                      final NIAuthenticationInfo securityInfo,
                      final boolean distinct) {
        // No proxy is built here. All service getters return null until connect() succeeds.
        super(serverInfo, securityInfo, distinct);
    }

    /**
     * NIServices constructor
     * 
     * @param serverInfo server information
     * @param securityInfo authentication information
     */
    public NIServices(final NIServicesInfo serverInfo,
                      final NIAuthenticationInfo securityInfo) {
        // As with the other constructor, every service getter returns null until connect()
        // succeeds.
        super(serverInfo, securityInfo);
    }

    /**
     * Create a dynamic proxy for the NIAsyncPPRCService {@value} Note: the
     * getService method is required to be done as super.getAsyncPPRCService()
     * so that the proxies can be correctly inserted for the NI Services base
     * class.
     */
    protected void setAsyncPPRCServiceProxy() {
        // Create a NIServiceProxy object with an NI service object that is used
        // in an InvocationHandler
        final NIServiceUtil.NIServiceProxy handler = new NIServiceUtil.NIServiceProxy(super.getAsyncPPRCService(),
                                                          NIAsyncPPRCService.class.getSimpleName());
        // Create an instance of a Proxy based on the NIAsyncPPRCService object
        // and the handler created above.
        this.m_asyncPPRCService =
            (NIAsyncPPRCService) java.lang.reflect.Proxy.newProxyInstance(
                                               NIAsyncPPRCService.class.getClassLoader(),
                                               new Class[] { NIAsyncPPRCService.class },
                                               handler);
    }

    /**
     * Clear the dynamic proxy for the NIAsyncPPRCService {@value}
     */
    protected void clearAsyncPPRCServiceProxy() {
        // Once this is null, getAsyncPPRCService() returns null rather than the base service.
        // Callers must connect again before using it.
        this.m_asyncPPRCService = null;
    }

    /**
     * Expose the NIAsyncPPRCService through a dynamic proxy. See the
     * description in <code>NIAsyncPPRCService</code> for method documentation.
     */
    @Override
    public NIAsyncPPRCService getAsyncPPRCService() {
        // This overrides the base getter, so even base-class code that calls getAsyncPPRCService()
        // gets the proxy. That is why the set method must call super.getAsyncPPRCService():
        // calling it without super would return this field, which is null or an older proxy.
        return this.m_asyncPPRCService;
    }

    /**
     * Create a dynamic proxy for the NIConfigurationRecoveryService {@value}
     * Note: the getService method is required to be done as
     * super.getConfigurationRecoveryService() so that the proxies can be
     * correctly inserted for the NI Services base class.
     */
    protected void setConfigurationRecoveryServiceProxy() {
        // Create a NIServiceProxy object with an NI service object that is used
        // in an InvocationHandler
        final NIServiceUtil.NIServiceProxy handler = new NIServiceUtil.NIServiceProxy(super.getConfigurationRecoveryService(),
                                                          NIConfigurationRecoveryService.class.getSimpleName());
        // Create an instance of a Proxy based on the
        // NIConfiguratioRecoveryService object and the handler created above.
        this.m_configurationRecoveryService =
            (NIConfigurationRecoveryService) java.lang.reflect.Proxy.newProxyInstance(
                                               NIConfigurationRecoveryService.class.getClassLoader(),
                                               new Class[] { NIConfigurationRecoveryService.class },
                                               handler);
    }

    /**
     * Clear the dynamic proxy for the NIConfigurationRecoveryService
     * {@value}
     */
    protected void clearConfigurationRecoveryServiceProxy() {
        // After this, getConfigurationRecoveryService() returns null until the next successful
        // connect.
        this.m_configurationRecoveryService = null;
    }

    /**
     * Expose the NIConfigurationRecoveryService through the proxy. See
     * the description in <code>NIConfigurationRecoveryService</code>
     * for method documentation.
     */
    @Override
    public NIConfigurationRecoveryService getConfigurationRecoveryService() {
        // Since this override returns the proxy, the set method must read the underlying service
        // through super, or it would wrap this field instead.
        return this.m_configurationRecoveryService;
    }

    /**
     * Create a dynamic proxy for the NICopyCommonService {@value} Note: the
     * getService method is required to be done as
     * super.getCopyCommonService() so that the proxies can be correctly
     * inserted for the NI Services base class.
     */
    protected void setCopyCommonServiceProxy() {
        // Create a NIServiceProxy object with an NI service object that is used
        // in an InvocationHandler
        final NIServiceUtil.NIServiceProxy handler = new NIServiceUtil.NIServiceProxy(super.getCopyCommonService(),
                                                          NICopyCommonService.class.getSimpleName());
        //Create an instance of a Proxy based on the NICopyCommonService object
        // and the handler created above.
        this.m_copyCommonService =
            (NICopyCommonService) java.lang.reflect.Proxy.newProxyInstance(
                                               NICopyCommonService.class.getClassLoader(),
                                               new Class[] { NICopyCommonService.class },
                                               handler);
    }

    /**
     * Clear the dynamic proxy for the NICopyCommonService {@value}
     */
    protected void clearCopyCommonServiceProxy() {
        // After this, getCopyCommonService() returns null until the next successful connect.
        this.m_copyCommonService = null;
    }

    /**
     * Expose the NICopyCommonService through a dynamic proxy. See the
     * description in <code>NICopyCommonService</code> for method
     * documentation.
     */
    @Override
    public NICopyCommonService getCopyCommonService() {
        // Since this override returns the proxy, the set method must read the underlying service
        // through super, or it would wrap this field instead.
        return this.m_copyCommonService;
    }

    /**
     * Create a dynamic proxy for the NIDomainService {@value} Note: the
     * getService method is required to be done as super.getDomainService() so
     * that the proxies can be correctly inserted for the NI Services base
     * class.
     */
    protected void setDomainServiceProxy() {
        // Create a NIServiceProxy object with an NI service object that is used
        // in an InvocationHandler
        final NIServiceUtil.NIServiceProxy handler = new NIServiceUtil.NIServiceProxy(super.getDomainService(),
                                                          NIDomainService.class.getSimpleName());
        // Create an instance of a Proxy based on the NIDomainService object and
        // the handler created above.
        this.m_domainService =
            (NIDomainService) java.lang.reflect.Proxy.newProxyInstance(NIDomainService.class.getClassLoader(),
                                                                       new Class[] { NIDomainService.class },
                                                                       handler);
    }

    /**
     * Clear the dynamic proxy for the NIDomainService {@value}
     */
    protected void clearDomainServiceProxy() {
        // After this, getDomainService() returns null until the next successful connect.
        this.m_domainService = null;
    }

    /**
     * Expose the NIDomainService through a dynamic proxy. See the description
     * in <code>NIDomainService</code> for method documentation.
     */
    @Override
    public NIDomainService getDomainService() {
        // Since this override returns the proxy, the set method must read the underlying service
        // through super, or it would wrap this field instead.
        return this.m_domainService;
    }

    /**
     * Create a dynamic proxy for the NIESSNIService {@value} Note: the
     * getService method is required to be done as super.getEssniService()
     * so that the proxies can be correctly inserted for the NI Services base
     * class.
     */
    protected void setEssniServiceProxy() {
        // Create a NIServiceProxy object with an NI service object that is used
        // in an InvocationHandler
        final NIServiceUtil.NIServiceProxy handler = new NIServiceUtil.NIServiceProxy(super.getEssniService(),
                                                          NIESSNIService.class.getSimpleName());
        // Create an instance of a Proxy based on the NIESSNIService object and
        // the handler created above.
        this.m_essniService =
            (NIESSNIService) java.lang.reflect.Proxy.newProxyInstance(NIESSNIService.class.getClassLoader(),
                                                                      new Class[] { NIESSNIService.class },
                                                                      handler);
    }

    /**
     * Clear the dynamic proxy for the NIESSNIService {@value}
     */
    protected void clearEssniServiceProxy() {
        // After this, getEssniService() returns null until the next successful connect.
        this.m_essniService = null;
    }

    /**
     * Expose the NIESSNIService through a dynamic proxy. See the description in
     * <code>NIESSNIService</code> for method documentation.
     */
    @Override
    public NIESSNIService getEssniService() {
        // Since this override returns the proxy, the set method must read the underlying service
        // through super, or it would wrap this field instead.
        return this.m_essniService;
    }

    /**
     * Create a dynamic proxy for the NIEventService {@value}
     */
    protected void setEventServiceProxy() {
        // Create a NIServiceProxy object with an NI service object that is used
        // in an InvocationHandler
        final NIServiceUtil.NIServiceProxy handler = new NIServiceUtil.NIServiceProxy(super.getEventService(),
                                                          NIEventService.class.getSimpleName());
        // The handler above takes its service from super.getEventService() for the same reason as
        // the other services. That getter is overridden to return this field, so only the super
        // call reaches the base service.
        this.m_eventService =
            (NIEventService) java.lang.reflect.Proxy.newProxyInstance(NIEventService.class.getClassLoader(),
                                                                      new Class[] { NIEventService.class },
                                                                      handler);
    }

    /**
     * Clear the dynamic proxy for the NIEventService {@value}
     */
    protected void clearEventServiceProxy() {
        // disconnect() removes listeners through this proxy before calling this clear. Clearing
        // any earlier would make that call dereference null.
        this.m_eventService = null;
    }

    /**
     * Expose the NIEventService through a dynamic proxy. See the description in
     * <code>NIEventService</code> for method documentation.
     */
    @Override
    public NIEventService getEventService() {
        // This override returns the proxy, so disconnect() goes through the proxy handler when it
        // removes listeners.
        return this.m_eventService;
    }

    /**
     * Create a dynamic proxy for the NIFileManagementService {@value} Note: the
     * getService method is required to be done as
     * super.getFileManagementService() so that the proxies can be correctly
     * inserted for the NI Services base class.
     */
    protected void setFileManagementServiceProxy() {
        // Create a NIServiceProxy object with an NI service object that is used
        // in an InvocationHandler
        final NIServiceUtil.NIServiceProxy handler = new NIServiceUtil.NIServiceProxy(super.getFileManagementService(),
                                                          NIFileManagementService.class.getSimpleName());
        // Create an instance of a Proxy based on the NIFileManagementService
        // object and the handler created above.
        this.m_fileManagementService =
            (NIFileManagementService) java.lang.reflect.Proxy.newProxyInstance(
                                               NIFileManagementService.class.getClassLoader(),
                                               new Class[] { NIFileManagementService.class },
                                               handler);
    }

    /**
     * Clear the dynamic proxy for the NIFileManagementService {@value}
     */
    protected void clearFileManagementServiceProxy() {
        // After this, getFileManagementService() returns null until the next successful connect.
        this.m_fileManagementService = null;
    }

    /**
     * Expose the NIFileManagementService through a dynamic proxy. See the
     * description in <code>NIFileManagementService</code> for method
     * documentation.
     */
    @Override
    public NIFileManagementService getFileManagementService() {
        // Since this override returns the proxy, the set method must read the underlying service
        // through super, or it would wrap this field instead.
        return this.m_fileManagementService;
    }

    /**
     * Create a dynamic proxy for the NIFlashCopyService {@value} Note: the
     * getService method is required to be done as super.getFlashCopyService()
     * so that the proxies can be correctly inserted for the NI Services base
     * class.
     */
    protected void setFlashCopyServiceProxy() {
        // Create a NIServiceProxy object with an NI service object that is used
        // in an InvocationHandler
        final NIServiceUtil.NIServiceProxy handler = new NIServiceUtil.NIServiceProxy(super.getFlashCopyService(),
                                                          NIFlashCopyService.class.getSimpleName());
        // Create an instance of a Proxy based on the NIFlashCopyService object
        // and the handler created above.
        this.m_flashCopyService =
            (NIFlashCopyService) java.lang.reflect.Proxy.newProxyInstance(
                                               NIFlashCopyService.class.getClassLoader(),
                                               new Class[] { NIFlashCopyService.class },
                                               handler);
    }

    /**
     * Clear the dynamic proxy for the NIFlashCopyService {@value}
     */
    protected void clearFlashCopyServiceProxy() {
        // After this, getFlashCopyService() returns null until the next successful connect.
        this.m_flashCopyService = null;
    }

    /**
     * Expose the NIFlashCopyService through a dynamic proxy. See the
     * description in <code>NIFlashCopyService</code> for method documentation.
     */
    @Override
    public NIFlashCopyService getFlashCopyService() {
        // Since this override returns the proxy, the set method must read the underlying service
        // through super, or it would wrap this field instead.
        return this.m_flashCopyService;
    }

    /**
     * Create a dynamic proxy for the NIHostConfigurationService {@value} Note:
     * the getService method is required to be done as
     * super.getHostConfigurationService() so that the proxies can be correctly
     * inserted for the NI Services base class.
     */
    protected void setHostConfigurationServiceProxy() {
        // Create a NIServiceProxy object with an NI service object that is used
        // in an InvocationHandler
        final NIServiceUtil.NIServiceProxy handler = new NIServiceUtil.NIServiceProxy(super.getHostConfigurationService(),
                                                          NIHostConfigurationService.class.getSimpleName());
        // Create an instance of a Proxy based on the
        // NIHostConfigurationService object and the handler created above.
        this.m_hostConfigurationService =
            (NIHostConfigurationService) java.lang.reflect.Proxy.newProxyInstance(
                                               NIHostConfigurationService.class.getClassLoader(),
                                               new Class[] { NIHostConfigurationService.class },
                                               handler);
    }

    /**
     * Clear the dynamic proxy for the NIHostConfigurationService {@value}
     */
    protected void clearHostConfigurationServiceProxy() {
        // After this, getHostConfigurationService() returns null until the next successful
        // connect.
        this.m_hostConfigurationService = null;
    }

    /**
     * Expose the NIHostConfigurationService through a dynamic proxy.
     * See the description in <code>NIHostConfigurationService</code>
     * for method documentation.
     */
    @Override
    public NIHostConfigurationService getHostConfigurationService() {
        // Since this override returns the proxy, the set method must read the underlying service
        // through super, or it would wrap this field instead.
        return this.m_hostConfigurationService;
    }

    /**
     * Create a dynamic proxy for the NIInitialConfigurationService {@value}
     * Note: the getService method is required to be done as
     * super.getInitialConfigurationService() so that the proxies can be
     * correctly inserted for the NI Services base class.
     */
    protected void setInitialConfigurationServiceProxy() {
        // Create a NIServiceProxy object with an NI service object that is used
        // in an InvocationHandler
        final NIServiceUtil.NIServiceProxy handler = new NIServiceUtil.NIServiceProxy(super.getInitialConfigurationService(),
                                                          NIInitialConfigurationService.class.getSimpleName());
        // Create an instance of a Proxy based on the
        // NIInitialConfigurationService object and the handler created above.
        this.m_initialConfigurationService =
            (NIInitialConfigurationService) java.lang.reflect.Proxy.newProxyInstance(
                                               NIInitialConfigurationService.class.getClassLoader(),
                                               new Class[] { NIInitialConfigurationService.class },
                                               handler);
    }

    /**
     * Clear the dynamic proxy for the NIInitialConfigurationService
     * {@value}
     */
    protected void clearInitialConfigurationServiceProxy() {
        // After this, getInitialConfigurationService() returns null until the next successful
        // connect.
        this.m_initialConfigurationService = null;
    }

    /**
     * Expose the NIInitialConfigurationService through the proxy. See
     * the description in <code>NIInitialConfigurationService</code> for
     * method documentation.
     */
    @Override
    public NIInitialConfigurationService getInitialConfigurationService() {
        // Since this override returns the proxy, the set method must read the underlying service
        // through super, or it would wrap this field instead.
        return this.m_initialConfigurationService;
    }

    /**
     * Create a dynamic proxy for the NILogicalConfigurationService {@value}
     * Note: the getService method is required to be done as
     * super.getLogicalConfigurationService() so that the proxies can be
     * correctly inserted for the NI Services base class.
     */
    protected void setLogicalConfigurationServiceProxy() {
        // Create a NIServiceProxy object with an NI service object that is used
        // in an InvocationHandler
        final NIServiceUtil.NIServiceProxy handler = new NIServiceUtil.NIServiceProxy(super.getLogicalConfigurationService(),
                                                          NILogicalConfigurationService.class.getSimpleName());
        // Create an instance of a Proxy based on the
        // NILogicalConfigurationService object and the handler created above.
        this.m_logicalConfigurationService =
            (NILogicalConfigurationService) java.lang.reflect.Proxy.newProxyInstance(
                                               NILogicalConfigurationService.class.getClassLoader(),
                                               new Class[] { NILogicalConfigurationService.class },
                                               handler);
    }

    /**
     * Clear the dynamic proxy for the NILogicalConfigurationService
     * {@value}
     */
    protected void clearLogicalConfigurationServiceProxy() {
        // After this, getLogicalConfigurationService() returns null until the next successful
        // connect.
        this.m_logicalConfigurationService = null;
    }

    /**
     * Expose the NILogicalConfigurationService through a dynamic proxy.
     * See the description in <code>NILogicalConfigurationService</code>
     * for method documentation.
     */
    @Override
    public NILogicalConfigurationService getLogicalConfigurationService() {
        // Since this override returns the proxy, the set method must read the underlying service
        // through super, or it would wrap this field instead.
        return this.m_logicalConfigurationService;
    }

    /**
     * Create a dynamic proxy for the NIMArrayConfigService {@value} Note: the
     * getService method is required to be done as
     * super.getMArrayConfigService() so that the proxies can be correctly
     * inserted for the NI Services base class.
     */
    protected void setMArrayConfigServiceProxy() {
        // Create a NIServiceProxy object with an NI service object that is used
        // in an InvocationHandler
        final NIServiceUtil.NIServiceProxy handler = new NIServiceUtil.NIServiceProxy(super.getMArrayConfigService(),
                                                          NIMArrayConfigService.class.getSimpleName());
        // Create an instance of a Proxy based on the NIMArrayConfigService
        // object and the handler created above.
        this.m_mArrayConfigService =
            (NIMArrayConfigService) java.lang.reflect.Proxy.newProxyInstance(
                                               NIMArrayConfigService.class.getClassLoader(),
                                               new Class[] { NIMArrayConfigService.class },
                                               handler);
    }

    /**
     * Clear the dynamic proxy for the NIMArrayConfigService {@value}
     */
    protected void clearMArrayConfigServiceProxy() {
        // After this, getMArrayConfigService() returns null until the next successful connect.
        this.m_mArrayConfigService = null;
    }

    /**
     * Expose the NIMArrayConfigService through a dynamic proxy. See the
     * description in <code>NIMArrayConfigService</code> for method
     * documentation.
     */
    @Override
    public NIMArrayConfigService getMArrayConfigService() {
        // Since this override returns the proxy, the set method must read the underlying service
        // through super, or it would wrap this field instead.
        return this.m_mArrayConfigService;
    }

    /**
     * Create a dynamic proxy for the NIPerformanceService {@value} Note: the
     * getService method is required to be done as
     * super.getPerformanceService() so that the proxies can be correctly
     * inserted for the NI Services base class.
     */
    protected void setPerformanceServiceProxy() {
        // Create a NIServiceProxy object with an NI service object that is used
        // in an InvocationHandler
        final NIServiceUtil.NIServiceProxy handler = new NIServiceUtil.NIServiceProxy(super.getPerformanceService(),
                                                          NIPerformanceService.class.getSimpleName());
        // Create an instance of a Proxy based on the NIPerformanceService
        // object and the handler created above.
        this.m_performanceService =
            (NIPerformanceService) java.lang.reflect.Proxy.newProxyInstance(
                                               NIPerformanceService.class.getClassLoader(),
                                               new Class[] { NIPerformanceService.class },
                                               handler);
    }

    /**
     * Clear the dynamic proxy for the NIPerformanceService {@value}
     */
    protected void clearPerformanceServiceProxy() {
        // After this, getPerformanceService() returns null until the next successful connect.
        this.m_performanceService = null;
    }

    /**
     * Expose the NIPerformanceService through a dynamic proxy. See the
     * description in <code>NIPerformanceService</code> for method
     * documentation.
     */
    @Override
    public NIPerformanceService getPerformanceService() {
        // Since this override returns the proxy, the set method must read the underlying service
        // through super, or it would wrap this field instead.
        return this.m_performanceService;
    }

    /**
     * Create a dynamic proxy for the NIPersistentDataService {@value} Note: the
     * getService method is required to be done as
     * super.getPersistentDataService() so that the proxies can be correctly
     * inserted for the NI Services base class.
     */
    protected void setPersistentDataServiceProxy() {
        // Create a NIServiceProxy object with an NI service object that is used
        // in an InvocationHandler
        final NIServiceUtil.NIServiceProxy handler = new NIServiceUtil.NIServiceProxy(super.getPersistentDataService(),
                                                          NIPersistentDataService.class.getSimpleName());
        // Create an instance of a Proxy based on the NIPersistentDataService
        // object and the handler created above.
        this.m_persistentDataService =
            (NIPersistentDataService) java.lang.reflect.Proxy.newProxyInstance(
                                               NIPersistentDataService.class.getClassLoader(),
                                               new Class[] { NIPersistentDataService.class },
                                               handler);
    }

    /**
     * Clear the dynamic proxy for the NIPersistentDataService {@value}
     */
    protected void clearPersistentDataServiceProxy() {
        // After this, getPersistentDataService() returns null until the next successful connect.
        this.m_persistentDataService = null;
    }

    /**
     * Expose the NIPersistentDataService through a dynamic proxy. See the
     * description in <code>NIPersistentDataService</code> for method
     * documentation.
     */
    @Override
    public NIPersistentDataService getPersistentDataService() {
        // Since this override returns the proxy, the set method must read the underlying service
        // through super, or it would wrap this field instead.
        return this.m_persistentDataService;
    }

    /**
     * Create a dynamic proxy for the NIPhysicalConfigurationService {@value}
     * Note: the getService method is required to be done as
     * super.getPhysicalConfigurationService() so that the proxies can be
     * correctly inserted for the NI Services base class.
     */
    protected void setPhysicalConfigurationServiceProxy() {
        // Create a NIServiceProxy object with an NI service object that is used
        // in an InvocationHandler
        final NIServiceUtil.NIServiceProxy handler = new NIServiceUtil.NIServiceProxy(super.getPhysicalConfigurationService(),
                                                          NIPhysicalConfigurationService.class.getSimpleName());
        // Create an instance of a Proxy based on the
        // NIPhysicalConfigurationService object and the handler created above.
        this.m_physicalConfigurationService =
            (NIPhysicalConfigurationService) java.lang.reflect.Proxy.newProxyInstance(
                                               NIPhysicalConfigurationService.class.getClassLoader(),
                                               new Class[] { NIPhysicalConfigurationService.class },
                                               handler);
    }

    /**
     * Clear the dynamic proxy for the NIPhysicalConfigurationService
     * {@value}
     */
    protected void clearPhysicalConfigurationServiceProxy() {
        // After this, getPhysicalConfigurationService() returns null until the next successful
        // connect.
        this.m_physicalConfigurationService = null;
    }

    /**
     * Expose the NIPhysicalConfigurationService through a dynamic proxy.
     * See the description in <code>NIPhysicalConfigurationService</code>
     * for method documentation.
     */
    @Override
    public NIPhysicalConfigurationService getPhysicalConfigurationService() {
        // Since this override returns the proxy, the set method must read the underlying service
        // through super, or it would wrap this field instead.
        return this.m_physicalConfigurationService;
    }

    /**
     * Create a dynamic proxy for the NIPPRCService {@value} Note: the
     * getService method is required to be done as super.getPPRCService() so
     * that the proxies can be correctly inserted for the NI Services base
     * class.
     */
    protected void setPPRCServiceProxy() {
        // Create a NIServiceProxy object with an NI service object that is used
        // in an InvocationHandler
        final NIServiceUtil.NIServiceProxy handler = new NIServiceUtil.NIServiceProxy(super.getPPRCService(),
                                                          NIPPRCService.class.getSimpleName());
        // Create an instance of a Proxy based on the NIPPRCService object and
        // the handler created above.
        this.m_PPRCService =
            (NIPPRCService) java.lang.reflect.Proxy.newProxyInstance(NIPPRCService.class.getClassLoader(),
                                                                     new Class[] { NIPPRCService.class },
                                                                     handler);
    }

    /**
     * Clear the dynamic proxy for the NIPPRCService {@value}
     */
    protected void clearPPRCServiceProxy() {
        // After this, getPPRCService() returns null until the next successful connect.
        this.m_PPRCService = null;
    }

    /**
     * Expose the NIPPRCService through a dynamic proxy. See the description in
     * <code>NIPPRCService</code> for method documentation.
     */
    @Override
    public NIPPRCService getPPRCService() {
        // Since this override returns the proxy, the set method must read the underlying service
        // through super, or it would wrap this field instead.
        return this.m_PPRCService;
    }

    /**
     * Create a dynamic proxy for the NISecurityService {@value} Note: the
     * getService method is required to be done as super.getSecurityService() so
     * that the proxies can be correctly inserted for the NI Services base
     * class.
     */
    protected void setSecurityServiceProxy() {
        // Create a NIServiceProxy object with an NI service object that is used
        // in an InvocationHandler
        final NIServiceUtil.NIServiceProxy handler = new NIServiceUtil.NIServiceProxy(super.getSecurityService(),
                                                          NISecurityService.class.getSimpleName());
        // Create an instance of a Proxy based on the NISecurityService object
        // and the handler created above.
        this.m_securityService =
            (NISecurityService) java.lang.reflect.Proxy.newProxyInstance(
                                               NISecurityService.class.getClassLoader(),
                                               new Class[] { NISecurityService.class },
                                               handler);
    }

    /**
     * Clear the dynamic proxy for the NISecurityService {@value}
     */
    protected void clearSecurityServiceProxy() {
        // After this, getSecurityService() returns null until the next successful connect.
        this.m_securityService = null;
    }

    /**
     * Expose the NISecurityService through a dynamic proxy. See the description
     * in <code>NISecurityService</code> for method documentation.
     */
    @Override
    public NISecurityService getSecurityService() {
        // Since this override returns the proxy, the set method must read the underlying service
        // through super, or it would wrap this field instead.
        return this.m_securityService;
    }

    /**
     * Create a dynamic proxy for the NISessionService {@value} Note: the
     * getService method is required to be done as super.getSessionService() so
     * that the proxies can be correctly inserted for the NI Services base
     * class.
     */
    protected void setSessionServiceProxy() {
        // Create a NIServiceProxy object with an NI service object that is used
        // in an InvocationHandler
        final NIServiceUtil.NIServiceProxy handler = new NIServiceUtil.NIServiceProxy(super.getSessionService(),
                                                          NISessionService.class.getSimpleName());
        // Create an instance of a Proxy based on the NISessionService object
        // and the handler created above.
        this.m_sessionService =
            (NISessionService) java.lang.reflect.Proxy.newProxyInstance(
                                               NISessionService.class.getClassLoader(),
                                               new Class[] { NISessionService.class },
                                               handler);
    }

    /**
     * Clear the dynamic proxy for the NISessionService {@value}
     */
    protected void clearSessionServiceProxy() {
        // After this, getSessionService() returns null until the next successful connect.
        this.m_sessionService = null;
    }

    /**
     * Expose the NISessionService through a dynamic proxy. See the description
     * in <code>NISessionService</code> for method documentation.
     */
    @Override
    public NISessionService getSessionService() {
        // Since this override returns the proxy, the set method must read the underlying service
        // through super, or it would wrap this field instead.
        return this.m_sessionService;
    }

    /**
     * Create a dynamic proxy for the NISystemEventService {@value} Note: the
     * getService method is required to be done as
     * super.getSystemEventService() so that the proxies can be correctly
     * inserted for the NI Services base class.
     */
    protected void setSystemEventServiceProxy() {
        // Create a NIServiceProxy object with an NI service object that is used
        // in an InvocationHandler
        final NIServiceUtil.NIServiceProxy handler = new NIServiceUtil.NIServiceProxy(super.getSystemEventService(),
                                                          NIServiceUtil.NIServiceProxy.class.getSimpleName());
        // Create an instance of a Proxy based on the NISystemEventService
        // object and the handler created above.
        this.m_systemEventService =
            (NISystemEventService) java.lang.reflect.Proxy.newProxyInstance(
                                               NISystemEventService.class.getClassLoader(),
                                               new Class[] { NISystemEventService.class },
                                               handler);
    }

    /**
     * Clear the dynamic proxy for the NISystemEventService {@value}
     */
    protected void clearSystemEventServiceProxy() {
        // After this, getSystemEventService() returns null until the next successful connect.
        this.m_systemEventService = null;
    }

    /**
     * Expose the NISystemEventService through a dynamic proxy. See the
     * description in <code>NISystemEventService</code> for method
     * documentation.
     */
    @Override
    public NISystemEventService getSystemEventService() {
        // Since this override returns the proxy, the set method must read the underlying service
        // through super, or it would wrap this field instead.
        return this.m_systemEventService;
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method also creates NI Service proxy objects.
     * 
     * @param client String
     * @param version String
     * @param userAddress InetAddress
     * @return the connection result of the base class
     * @see com.ibm.storage.ess.ni.application.NIServices#connect(java.lang.String,
     *      java.lang.String, java.net.InetAddress)
     */
    @Override
    public synchronized int connect(final String client,
                                    final String version,
                                    final InetAddress userAddress)
        throws NIUnavailableServerException, NIAuthenticationFailureException {

        // Method name variable for trace logging
        final String methodName = "connect(  )";

        // Trace that the method has started
        log.logEntry(this, methodName, "client=" + client + ", version=" + version);

        // Connect and store the connection. See
        // com.ibm.storage.ess.ni.application.NIServices#connect(String, String, InetAddress)
        final int conn = super.connect(client, version, userAddress);

        // Set the services for this instance of NIServices; a result of 3
        // is treated as a failed connection
        if (conn != 3) {
            // Set each NI service as a dynamic proxy for this instance of
            // NIServices
            setAsyncPPRCServiceProxy();
            setConfigurationRecoveryServiceProxy();
            setCopyCommonServiceProxy();
            setDomainServiceProxy();
            setEssniServiceProxy();
            setEventServiceProxy();
            setFileManagementServiceProxy();
            setFlashCopyServiceProxy();
            setHostConfigurationServiceProxy();
            setInitialConfigurationServiceProxy();
            setLogicalConfigurationServiceProxy();
            setMArrayConfigServiceProxy();
            setPerformanceServiceProxy();
            setPersistentDataServiceProxy();
            setPhysicalConfigurationServiceProxy();
            setPPRCServiceProxy();
            setSecurityServiceProxy();
            setSessionServiceProxy();
            setSystemEventServiceProxy();

            // The exit trace is logged only on the success path. The failure path logs through
            // log.log and throws instead.
            log.logExit(this, methodName, "connected=" + conn);
            return conn;
        }// end of if conn != 3

        // The connection failed.
        clearServices();
        log.log(this, methodName, "connected=" + conn);
        // Every result other than 3 is returned to the caller as a connection. Only 3 reaches this
        // throw, and only after all proxies were cleared, so a caller never sees this exception
        // with stale proxies still set.
        throw new NIUnavailableServerException();
    }

    /**
     * Disconnects from the Native Interface server and clears the service
     * proxies.
     */
    @Override
    public synchronized void disconnect() {

        // Method name variable for trace logging
        final String methodName = "disconnect(  )";

        // Trace that the method has started
        log.logEntry(this, methodName, null);

        // If we should call disconnect on the connection
        if (checkConnection()) {
            // Remove all of the listeners registered on the event service
            try {
                // Listeners are removed through the proxy before super.disconnect(), while the
                // connection still exists. Once clearServices() has run, getEventService() returns
                // null, so this call has to come first.
                getEventService().removeAllListeners();
            } catch (Exception e) {
                // A failure while removing listeners is logged and swallowed so that
                // super.disconnect() and clearServices() still run. A bad event service cannot
                // leave the connection open.
                log.logError(this, methodName, new InternalException(GemMessageConstants.FATAL_ERROR, e));
            }

            // Call the disconnect on the superclass.
            // See: com.ibm.storage.ess.ni.application.NIServices#disconnect()
            super.disconnect();

            // Clear each NI service as a dynamic proxy for this instance of
            // NIServices
            clearServices();
        }// end of if checkConnection

        // Log the exit
        log.logExit(this, methodName, null);
    }

    /**
     * Clears each NI service for the current <code>NIServices</code>
     * instance
     */
    private void clearServices() {
        // The order here does not matter, because each clear only nulls its own field. This list
        // must name the same services that connect() sets, or a proxy would outlive a failed
        // connect or a disconnect.
        clearAsyncPPRCServiceProxy();
        clearConfigurationRecoveryServiceProxy();
        clearCopyCommonServiceProxy();
        clearDomainServiceProxy();
        clearEssniServiceProxy();
        clearEventServiceProxy();
        clearFileManagementServiceProxy();
        clearFlashCopyServiceProxy();
        clearHostConfigurationServiceProxy();
        clearInitialConfigurationServiceProxy();
        clearLogicalConfigurationServiceProxy();
        clearMArrayConfigServiceProxy();
        clearPerformanceServiceProxy();
        clearPersistentDataServiceProxy();
        clearPhysicalConfigurationServiceProxy();
        clearPPRCServiceProxy();
        clearSecurityServiceProxy();
        clearSessionServiceProxy();
        clearSystemEventServiceProxy();
    }
}
