package com.ibm.gem.cache;

import com.ibm.evo.app.IService;
import com.ibm.evo.util.DaemonThreadFactory;
import com.ibm.evo.util.UserSession;
import com.ibm.gem.cache.container.StorageComplexContainer;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.AuthenticationPolicy;
import com.ibm.gem.cache.resource.EncryptionGroup;
import com.ibm.gem.cache.resource.EncryptionKeyManager;
import com.ibm.gem.cache.resource.ExtentPool;
import com.ibm.gem.cache.resource.HostPort;
import com.ibm.gem.cache.resource.HostSystem;
import com.ibm.gem.cache.resource.LSS;
import com.ibm.gem.cache.resource.LicenseKey;
import com.ibm.gem.cache.resource.LoginPreference;
import com.ibm.gem.cache.resource.ManagedArray;
import com.ibm.gem.cache.resource.ResourceGroup;
import com.ibm.gem.cache.resource.StorageComplex;
import com.ibm.gem.cache.resource.StorageFacility;
import com.ibm.gem.cache.resource.StorageImage;
import com.ibm.gem.cache.resource.SystemEventProcessing;
import com.ibm.gem.cache.resource.UserAccount;
import com.ibm.gem.cache.resource.Volume;
import com.ibm.gem.cache.resource.VolumeGroup;
import com.ibm.gem.cache.resource.hardware.HMC;
import com.ibm.gem.cache.resource.hardware.HardwareResource;
import com.ibm.gem.cache.resource.performance.Sample;
import com.ibm.gem.constants.GemMessageConstants;
import com.ibm.gem.domain.EssDomain;
import com.ibm.gem.domain.EssDomainManager;
import com.ibm.gem.essni.ESSNIAdapter;
import com.ibm.gem.essni.ESSNIAdapter_StorageFacility;
import com.ibm.gem.essni.ESSNIEventListener;
import com.ibm.gem.essni.ESSNIUtils;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.logic.BaseLogic;
import com.ibm.gem.user.AuthenticationStatus;
import com.ibm.gem.user.DummyHttpServletRequest;
import com.ibm.gem.user.GemUserAuthInfo;
import com.ibm.gem.user.GemUserManager;
import com.ibm.gem.user.GemUserRole;
import com.ibm.gem.util.Connection;
import com.ibm.gem.util.Utils;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.NIServices;
import com.ibm.storage.ess.ni.application.resource.NIESS;
import com.ibm.storage.ess.ni.application.resource.NIStorageFacility;
import com.ibm.storage.ess.ni.application.resource.NIStoragePlex;
import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;
import com.ibm.storage.ess.ni.application.results.NIHMCAccessQueryResult;
import com.ibm.storage.ess.ni.application.results.NIHMCNetworkAddressResult;
import com.ibm.storage.ess.ni.exception.NIAuthenticationFailureException;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIStorageFacilityID;
import com.ibm.storage.ess.ni.services.NIDomainService;
import com.ibm.storage.ess.ni.services.NIPhysicalConfigurationService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.rmi.server.UID;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;

public class CacheManager implements CacheConstants, IService
{
	// Trace variables
	private static final String _CLASS = CacheManager.class.getName();
	private static final GemLogger log = GemLogUtilities.getGemLogger();

	// file holding the CIM user id and password
	public static final String PATH_CIM_AGENT_USER = "/opt/essni/etc/cimAgentUser";

	// key of the placeholder storage image container created at startup
	public static final String INITIAL_KEY = "_INITIAL_";

	// The flags to run under
	private CacheFlags currentFlags = DEFAULT_FLAGS;

	private static final CacheManager THE_MANAGER = new CacheManager();

	// The dynamic storageSystemResource manager for cacheManager
	private static DSResourceManager dsrm = null;

	// local storage complex
	private static StorageComplexContainer localSCC = null;

	// second storage complex
	private static StorageComplexContainer secondSCC = null;

	// repository for NIESSDomains
	private static Map<String, EssDomainManager> domainManagerRepository = new ConcurrentHashMap<String, EssDomainManager>();
	private static Map<String, String> currentSIC = new ConcurrentHashMap<String, String>();

	// scheduler for initialize and refresh task
	private static final ScheduledExecutorService scheduler =
					Executors.newSingleThreadScheduledExecutor(new DaemonThreadFactory("CacheManager"));
	private static ScheduledFuture<?> initializeScheduleHandle = null;
	private static ScheduledFuture<?> refreshTaskScheduleHandle = null;
	private static ScheduledFuture<?> fullRefreshTaskScheduleHandle = null;

	// initialize retry settings
	private static final int INITIALIZE_MAX_RETRY = 10;
	private static int INITIALIZING_RETRY_INTERVAL = 1; //in minutes
	private static int INITIALIZING_RETRY_LONG_INTERVAL = 5; //in minutes

	// refresh settings
	private static int REFRESH_INTERVAL = 10; //in seconds
	private static int POPULATE_INTERVAL = 300; //in seconds
	private static final int INVALIDATE_INTERVAL = 10 * 60; // in seconds
	private static final int MAX_INVALIDATE_COUNT = 10;

	private static HashMap<NIServices, ESSNIEventListener> eventListeners;

	private static long lastDomainCheckTime = -1;

	// invalidate cache
	private static boolean invalidateCache = false;
	private static int invalidateCount = 0;
	private static String invalidateUser = null;
	private static Long fullPopulateTime = System.currentTimeMillis();
	// refresh task status
	private static ResourceQueryStatus refreshTaskStatus = null;

	private static List storageImageResourceTypes = null;

	private static String touchFileName = "/opt/esshmc/data/config/noperfcollect";

	/**
	 * Constructor
	 */
	private CacheManager() {}

	/**
	 * get current cache flags
	 *
	 * @return The current cache flags
	 */
	public CacheFlags getCacheFlags()
	{
		return this.currentFlags;
	}

	/**
	 * turn cache off
	 */
	public void disableCache()
	{
		log.log("Disabling cache");
		this.currentFlags = FlagSet.EVERYTHING_OFF;
	}

	/**
	 * turn cache on
	 */
	public void enableCache()
	{
		log.log("Enabling cache");
		this.currentFlags = DEFAULT_FLAGS;
	}


	/**
	 * Flushes the cache.  This is synchronized with other processes which get
	 * resources from the cache.
	 */
	public synchronized void flushCache()
	{

	}

	/**
	 * get handle to cachemanager
	 * @return cachemanager
	 */
	public static synchronized CacheManager getTheManager()
	{
		return THE_MANAGER;
	}

	/**
	 * finalize the object
	 */
	@Override
	public void finalize()
	{
		this.shutdown();
	}

	/**
	 * Get the local storagecomplexcontainer
	 * @return container
	 */
	public static StorageComplexContainer getStorageComplexContainer()
	{
		return localSCC;
	}

	/**
	 * set the local storage complex container
	 * @param scc
	 */
	public static void setStorageComplexContainer(StorageComplexContainer scc)
	{
		localSCC = scc;
	}

	/**
	 * Get the second storage complex container
	 * @return container
	 */
	public static StorageComplexContainer getSecondStorageComplexContainer()
	{
		return secondSCC;
	}

	/**
	 * Set the second storage complex container
	 * @param scc
	 */
	public static void setSecondStorageComplexContainer(StorageComplexContainer scc)
	{
		secondSCC = scc;
	}

	/**
	 * Get the correct storage complex container based on the session
	 * @return container
	 */
	public static StorageComplexContainer getCurrentStorageComplexContainer()
	{
		StorageComplexContainer plexContainer = getStorageComplexContainer();
		StorageImageContainer imageContainer = getCurrentStorageImageContainer();
		if(imageContainer != null)
		{
			plexContainer = imageContainer.getStorageComplexContainer();
		}
		return plexContainer;
	}

	/**
	 * Check if the cluster is 2x2
	 * @return boolean- true if is 2x2
	 */
	public static boolean isTwoByTwo()
	{
		return (getStorageImageContainers().size() > 1);
	}

	/**
	 * Check if it is a 2x2 machine looking at the connection class
	 * @return
	 */
	public static boolean isDevTwoByTwo()
	{
		return Connection.isDevTwoByTwo();
	}

	/**
	 * Retrieves the list of all the storage container objects.
	 * @return  list of storage container
	 */
	public static List<StorageImageContainer> getStorageImageContainers()
	{
		ArrayList<StorageImageContainer> sicList =
							new ArrayList<StorageImageContainer>(
											CacheManager.getStorageComplexContainer().getStorageImageContainers());
		if (isDevTwoByTwo())
		{
			sicList.addAll(CacheManager.getSecondStorageComplexContainer().getStorageImageContainers());
		}
		return sicList;
	}

	/**
	 * Returns the storage images
	 *
	 * @return The storage images.
	 */
	public static HashMap<String,String> getStorageImageNames()
	{
		HashMap<String,String> images = new HashMap<String,String>();

		// Names are returned only once storage system data of every complex is populated; until
		// then the map is empty, not partial.
		boolean isLocalStorageSystemDataPopulated =
				localSCC.isPopulated(StorageComplexContainer.STORAGE_SYSTEM_TYPES);
		log.log("isLocalStorageSystemDataPopulated: " + isLocalStorageSystemDataPopulated);
		boolean isSecondaryStorageSystemDataPopulated = true;
		if (isDevTwoByTwo()) {
			isSecondaryStorageSystemDataPopulated =
				secondSCC.isPopulated(StorageComplexContainer.STORAGE_SYSTEM_TYPES);
			log.log("isSecondaryStorageSystemDataPopulated: " + isSecondaryStorageSystemDataPopulated);
		}
		boolean storageSystemDataPopulated = isLocalStorageSystemDataPopulated && isSecondaryStorageSystemDataPopulated;
		log.log("storageSystemDataPopulated: " + storageSystemDataPopulated);
		if (storageSystemDataPopulated)
		{
			List<StorageImageContainer> sicList = getStorageImageContainers();
			for (StorageImageContainer sic : sicList)
			{
				StorageImage si = sic.getStorageImage();
				images.put(new String(si.getKey()), si.getActualNickname());
			}
		}
		log.log("getStorageImageNames - number of images: "+images.size());
		return images;
	}

	/**
	 * Retrieves the name for StorageImageContainer
	 * @param sic
	 * @return
	 */
	public static String getStorageImageName(StorageImageContainer sic)
	{
		if(sic == null)
		{
			return "";
		}
		return sic.getStorageImage().getKey();
	}

    /**
     * Retrieve key for current storage system
     *
     * @return key for current storage system
     */
    public static String getCurrentStorageImageKey()
    {
    	String imageName = "";
    	StorageImageContainer currentImageContainer = getCurrentStorageImageContainer();
    	if(currentImageContainer != null)
    	{
    		imageName = currentImageContainer.getStorageImage().getKey();
    	}
    	return imageName;
    }

	/** setCurrentStorageImage
	 *
	 * Sets the current storage system in the session.
	 *
	 * @param sicKey the key for the image to set as current.
	 */
	public static void setCurrentStorageImageKey(String sicKey)
	{
		log.log("key=" + sicKey);
		currentSIC.put(UserSession.getInstance().getSessionID(), sicKey);
	}

	/**
	 * Retrieves the StorageImageContainer that is currently selected in the session
	 * @return currentImageContainer
	 */
	public static StorageImageContainer getCurrentStorageImageContainer()
	{
		StorageImageContainer currentImageContainer = null;
		// In a single-image setup the session choice is ignored and the first local image is used;
		// in 2x2 a session that never picked an image gets null.
		if(!isTwoByTwo())
		{
			currentImageContainer = getDefaultStorageImageContainer();
		}
		else
		{
			String currentSICKey = currentSIC.get(UserSession.getInstance().getSessionID());
			StorageImageContainer currSIC = null;
			List<StorageImageContainer> sicList = getStorageImageContainers();
			for (StorageImageContainer sic : sicList)
			{
				if (sic.getStorageImage().getKey().equals(currentSICKey))
				{
					currSIC = sic;
					break;
				}
			}
			currentImageContainer = currSIC;
		}
		return currentImageContainer;
	}

	/**
	 * Get the default storage container for cluster
	 * @return currentImageContainer
	 */
	public static StorageImageContainer getDefaultStorageImageContainer()
	{
		StorageImageContainer currentImageContainer = null;
		List<StorageImageContainer> imageContainers =
			new ArrayList(CacheManager.getStorageComplexContainer().getStorageImageContainers());
		if (imageContainers != null)
		{
			// Throws when the local complex has no image containers; startup always adds the
			// placeholder so the list is not empty afterwards.
			currentImageContainer = imageContainers.get(0);
		}
		return currentImageContainer;
	}

	/**
	 * Retrieves the storage image container for the specified image key.
	 * @param key
	 * @return
	 */
	public static StorageImageContainer getStorageImageContainer(String key)
	{
		List<StorageImageContainer> sicList = getStorageImageContainers();
		StorageImageContainer sic = null;
		for (StorageImageContainer tempSIC : sicList)
		{
			// No break, so with duplicate keys the last match wins; null when nothing matches.
			if (tempSIC.getStorageImage().getKey().equals(key))
			{
				sic = tempSIC;
			}
		}
		return sic;
	}

	/**
	 * Retrieves the second storage image container.
	 * @return
	 */
	public static StorageImageContainer getSecondStorageImageContainer()
	{
		StorageImageContainer siContainer = null;
		// Outside dev 2x2 the second image is the local complex's second container; in dev 2x2 it
		// is the first container of the second complex.
		if (!isDevTwoByTwo()) {
			List<StorageImageContainer> imageContainers =
				new ArrayList(CacheManager.getStorageComplexContainer().getStorageImageContainers());
			if (imageContainers != null && imageContainers.size()>1)
			{
				siContainer = imageContainers.get(1);
			}
		} else {
			List<StorageImageContainer> imageContainers =
					new ArrayList(CacheManager.getSecondStorageComplexContainer().getStorageImageContainers());
			if (imageContainers != null && imageContainers.size()>0)
			{
				siContainer = imageContainers.get(0);
			}
		}
		return siContainer;
	}

	/**
	 * Retrieves current storage image
	 * @return currentImage
	 */
	public static StorageImage getCurrentStorageImage()
	{
		StorageImage currentImage = null;
		StorageImageContainer currentImageContainer = getCurrentStorageImageContainer();
		if(currentImageContainer != null)
		{
			currentImage = currentImageContainer.getStorageImage();
		}
		return currentImage;
	}

    public static boolean isPerformanceMonitoringEnabled()
    {
    	return getStorageImageResourceTypes().contains(Sample.class);
    }

    private static boolean isPerformanceMonitoringDisabled()
    {
    	File touchFile = new File(touchFileName);
    	if(touchFile.exists())
    	{
    		log.logDebug(touchFileName+" is present on this HMC, performance monitoring is disabled.");
    		return true;
    	}
    	return false;
    }
	/**
	 * Get list of StorageImage resources types supported for this GUI
	 * @return
	 */
	public static List getStorageImageResourceTypes()
	{
		// Built once lazily and without locking; Sample is included only if the touch file was
		// missing at that first call, so creating or removing the file later has no effect until
		// restart.
		if(storageImageResourceTypes == null)
		{
			storageImageResourceTypes = new ArrayList(Arrays.asList(EncryptionGroup.class,  ExtentPool.class, HostSystem.class,
				HostPort.class,LicenseKey.class, LSS.class,
				ManagedArray.class, ResourceGroup.class, HardwareResource.class,
				Volume.class, VolumeGroup.class));
			if(!isPerformanceMonitoringDisabled())
			{
				storageImageResourceTypes.add(Sample.class);
			}
		}
		return storageImageResourceTypes;
	}

	/**
	 *  retrieves dynamic storage resource manager
	 * @return dsrm
	 */
    public static DSResourceManager getResourceManager()
    {
    	if(dsrm == null)
    	{
    		dsrm = new DSResourceManager();
    	}
    	return dsrm;
    }

    /**
     * Get current SIC using the given sessionID
     * @param sessionId
     * @return
     */
    public static String getCurrentSICById(String sessionId)
    {
    	return currentSIC.get(sessionId);
    }

    /**
     * Set current SIC using the given sessionID
     * @param sessionId
     * @param sic
     */
    public static void setCurrentSICById(String sessionId, StorageImageContainer sic)
    {
    	currentSIC.put(sessionId, getStorageImageName(sic));
    }

    /**
     * Getter for dmc using the given sessionID
     * @param sessionId
     * @return dmc
     */
	public static EssDomainManager getDomainManagerById(String sessionId)
	{
		return domainManagerRepository.get(sessionId);
	}

	/**
	 * Getter for dmc using the userSession sessionID, or the server session ID if there is no user session
	 * @return dmc
	 */
	public static EssDomainManager getDomainManager()
	{
		// Calls made without a user session, such as the background tasks, share the domain
		// manager saved under this fixed server session key.
		String sessionID = "_DS8K_GUI_SERVER_SESSION_";
		UserSession userSession = UserSession.getInstance();
		if (userSession != null) {
			sessionID = userSession.getSessionID();
		} else {
			log.log("UserSession is null, using server session ID");
		}

		return domainManagerRepository.get(sessionID);
	}

	/**
	 * Getter for dmc using the userSession sessionID
	 * @return dmc
	 */
	public static EssDomainManager getDomainManagerForUserSession()
	{
		EssDomainManager domainManager = null;
		String sessionID = null;
		UserSession userSession = UserSession.getInstance();
		if (userSession != null) {
			sessionID = userSession.getSessionID();
			if (sessionID != null) {
				domainManager = domainManagerRepository.get(sessionID);
			}
		}
		log.logExit("domainManager = " + domainManager + ", sessionID=" + sessionID);
		return domainManager;
	}

	/**
	 * setter for dmc using the userSession sessionID, or the server session ID if there is no user session
	 * @param domainManager
	 */
	public static void setDomainManager(EssDomainManager domainManager)
	throws InternalException
	{
		// Same key as getDomainManager uses, so a manager saved here without a user session is
		// what the initialize and refresh tasks look up.
		String sessionID = "_DS8K_GUI_SERVER_SESSION_";
		UserSession userSession = UserSession.getInstance();
		if (userSession != null) {
			sessionID = userSession.getSessionID();
		}
		domainManagerRepository.put(sessionID, domainManager);
		log.logExit("Saved domain manager " + domainManager + " for session ID " + sessionID);
	}

	public static EssDomainManager removeDomainManagerBySessionID(String sessionID)
	{
		EssDomainManager domainManager = domainManagerRepository.remove(sessionID);
		log.logExit("removed domain manager " + domainManager + " for session ID " + sessionID);
		return domainManager;
	}

	/**
	 * Invalidate the main storage complex and storage image containers
	 *
	 */
	public static void checkToInvalidateCache()
	{
		// Invalidation is allowed up to MAX_INVALIDATE_COUNT + 1 times, that is 11, before the
		// count is reset; after that further requests are only logged while inside the window.
		if (invalidateCount <= MAX_INVALIDATE_COUNT)
		{
			invalidateCache(null);
			// fullPopulateTime holds milliseconds while INVALIDATE_INTERVAL is 600, so this window
			// is 600 ms rather than ten minutes.
			if ((System.currentTimeMillis() - fullPopulateTime) > INVALIDATE_INTERVAL)
			{
				// reset count
				invalidateCount = 0;
				fullPopulateTime = System.currentTimeMillis();
			}
		}
		else
		{
			if ((System.currentTimeMillis() - fullPopulateTime) < INVALIDATE_INTERVAL)
			{
				log.logCache("Invalidated cache max times within a short interval. Flaky network....");
			}
			else
			{
				// this should not happen, as count should've been reset
				log.logCache("This condition should not happen, as count should've been reset. Invalidate anyway...");
				invalidateCache(null);
			}
		}
	}

	/**
	 * Invalidate cache for refresh.
	 *
	 * @param username The actual username.
	 */
	public static void invalidateCacheForRefresh(String username)
	{
		invalidateCache(username);
		lastDomainCheckTime = -1;
	}

	/**
	 * Invalidate cache
	 *
	 * @param username The actual username if existing.
	 */
	private static void invalidateCache(String username)
	{
		log.logCache("Invalidating cache...");
		invalidateCount++;
		invalidateCache = true;
		invalidateUser = username;
	}

	public static boolean isInvalidateCache() { return invalidateCache; }
	public static String getInvalidateUser() {
		if (invalidateUser == null) {
			return ""; // empty string
		}
		return invalidateUser;
	}
	public static void clearInvalidateCache() { invalidateCache = false; }
	public static void clearInvalidateUser() { invalidateUser = null; }

	/**
	 * Gets the current query status for refresh task
	 * @return The query status.
	 */
	public static ResourceQueryStatus getRefreshTaskStatus()
	{
		if(refreshTaskStatus == null)
		{
			refreshTaskStatus = new ResourceQueryStatus(ResourceQueryStatus.QueryState.pending);
		}
		return refreshTaskStatus;
	}

	/**
	 * initialise the cachemanager
	 * @param logFlg whether unexpected errors are logged
	 */
	public void initialize(boolean logFlg)
	{
		log.logCache("initialize()");

		// do not initialize cache manager unless we can successfully
		// authenticate the user
		try
		{
			String username;
			 String password;

			// The dummy request gives this background thread a user session, so the domain manager
			// created while authenticating is stored under that session's ID.
			HttpServletRequest request = new DummyHttpServletRequest();
			UserSession.wrap(request);
			UserSession session1 =   UserSession.getInstance();
			session1.attr(UserSession.Key.Locale, Locale.ENGLISH);
			username = Connection.getUsername();
			password = Connection.getPassword();
			// When no connection user is set, the CIM agent file supplies it; if that file cannot
			// be read, getCIMAuthInfo returns null and the exception below is caught, ending this
			// attempt.
			if(username == null || "".equals(username)) {
				CIMAuthInfo cimInfo = getCIMAuthInfo();
				username = cimInfo.getUsername();
				password = cimInfo.getPassword();
			}

			GemUserAuthInfo ua = new GemUserAuthInfo();
			ua.setUsername(username);
			ua.setPassword(password);
			ua.setID(new UID().toString());
			ua.setRole(GemUserRole.administrator);
			log.logCache("Authenticating CIM userid");
			AuthenticationStatus status=GemUserManager.authenticate(null, ua, logFlg);
			if(status.statusType != AuthenticationStatus.StatusType.AUTHENTICATED)
			{
				log.logCache("Authentication failure");
				return;
			}

			session1.attr(UserSession.Key.UserAuth, ua);
		}
		catch (Exception e)
		{
			if (logFlg) {
				log.logUnexpectedError(this, "initialize()", "Exception", e);
			}
		}
	}

	private static class CIMAuthInfo
	{
		private String username;
		private String password;

		public CIMAuthInfo(String username, String password)
		{
			this.username = username;
			this.password = password;
		}

		public String getUsername() { return username; }
		public String getPassword() { return password; }
	}

	private CIMAuthInfo getCIMAuthInfo()
	{
		CIMAuthInfo authInfo = null;
		BufferedReader br = null;

		try {
			br = new BufferedReader(new InputStreamReader(new FileInputStream(PATH_CIM_AGENT_USER)));
			// The file must hold the user ID on the first line and the password on the second; a
			// missing line makes readLine return null and trim throw.
			String username = br.readLine().trim();
			String password = br.readLine().trim();
			authInfo = new CIMAuthInfo(username, password);
		}
		catch (FileNotFoundException e)
		{
			log.logUnexpectedError(this, "getCIMAuthInfo()", "FileNotFoundException", e);
		}
		catch (IOException e)
		{
			log.logUnexpectedError(this, "getCIMAuthInfo()", "IOException", e);
		}
		finally
		{
			if (null != br)
			{
				try
				{
					br.close();
				}
				catch (IOException e)
				{
				}

				br = null;
			}
		}

		return authInfo;
	}

	private ESSNIEventListener getNIEventListener(StorageComplexContainer plexContainer)
	{
		NIServices niServices = plexContainer.getNIServicesForSession();

		// Listeners are kept one per NIServices instance, so every call with the same services
		// reuses the listener instead of registering another.
		if(eventListeners == null)
		{
			eventListeners = new HashMap<NIServices, ESSNIEventListener>();
		}
		ESSNIEventListener eventListener = eventListeners.get(niServices);
		if(eventListener == null)
		{
			eventListener = new ESSNIEventListener(plexContainer,niServices);
			eventListeners.put(niServices, eventListener);
		}
		return eventListener;
	}

	public class ConfigNotificationException extends Exception
	{
		private static final long serialVersionUID = 1L;

		public ConfigNotificationException(String msg, Throwable cause)
		{
			super(msg, cause);
		}
	}

	public void catchup()
		throws ConfigNotificationException
	{
	}

	/**
	 * shutdown scedhulers for intitalise and refresh task
	 */
	@Override
	public void shutdown()
	{
		// Cancels with interrupt, then shuts the scheduler down and disconnects every stored
		// domain manager; the scheduler is final and cannot be restarted after this.
		if (initializeScheduleHandle != null)
		{
			initializeScheduleHandle.cancel(true);
			initializeScheduleHandle = null;
		}

		if (refreshTaskScheduleHandle != null)
		{
			refreshTaskScheduleHandle.cancel(true);
			refreshTaskScheduleHandle = null;
		}

		if (fullRefreshTaskScheduleHandle != null)
		{
			fullRefreshTaskScheduleHandle.cancel(true);
			fullRefreshTaskScheduleHandle = null;
		}
		if (scheduler != null)
		{
			scheduler.shutdown();
		}
		Collection<EssDomainManager> domainManagers = domainManagerRepository.values();
		Iterator<EssDomainManager> iter = domainManagers.iterator();
		while (iter.hasNext()) {
			EssDomainManager manager = iter.next();
			manager.disconnect();
		}
	}

	/**
	 * start up cache manager
	 * 		create storage complex containers for both local and remote
	 * 		create storage image containers for local and remote
	 * 		schedules the initialise task
	 */
	@Override
	public void startup()
	{
		log.logEntry(this, "startup()"); //$NON-NLS-l$

		// create initial storage complex container
		StorageComplex sc = new StorageComplex();
		StorageComplexContainer scc = new StorageComplexContainer(sc);
		setStorageComplexContainer(scc);

		// create entry for initial storage image container
		StorageImage si = new StorageImage();
		si.setKey(INITIAL_KEY);
		StorageFacility sf = new StorageFacility();
		StorageImageContainer sic = new StorageImageContainer(si, scc);
		sic.setStorageFacility(sf);
		scc.addStorageImageContainer(sic);

		if (Connection.isDevTwoByTwo()) {
			// create initial second storage complex container
			StorageComplex sc2 = new StorageComplex();
			StorageComplexContainer scc2 = new StorageComplexContainer(sc2);
			setSecondStorageComplexContainer(scc2);

			// create entry for initial second storage image container
			StorageImage si2 = new StorageImage();
			si2.setKey(INITIAL_KEY);
			StorageFacility sf2 = new StorageFacility();
			StorageImageContainer sic2 = new StorageImageContainer(si2, scc2);
			sic2.setStorageFacility(sf2);
			scc2.addStorageImageContainer(sic2);
		}

		// schedule initialize task in background
		Runnable initializeTask = new InitializeTask();
		// The first initialize attempt runs at once and then retries every
		// INITIALIZING_RETRY_INTERVAL minutes until a default domain exists.
		initializeScheduleHandle  =
			scheduler.scheduleWithFixedDelay(initializeTask, 0, INITIALIZING_RETRY_INTERVAL, TimeUnit.MINUTES);
	}

	/**
	 * scheduled task for initializing the cache manager; once a default domain
	 * is available the refresh task is scheduled
	 */
	private class InitializeTask implements Runnable
	{
		private int retryCount = 0;
		private boolean longIntervalMode = false;

		@Override
		public void run()
		{
			try
			{
				EssDomain domain = null;
				EssDomainManager domainManager = null;

				domainManager = getDomainManager();
				// When a default domain already exists, the run does nothing.
				if (domainManager != null)
				{
					domain = domainManager.getDefaultDomain();
				}
				if (domain == null)
				{
					retryCount++;
					// in long interval mode only every fifth attempt logs its errors
					initialize(!longIntervalMode || retryCount % 5 == 0);
					domainManager = getDomainManager();
					if (domainManager != null)
					{
						domain = domainManager.getDefaultDomain();
					}
					if (domain == null)
					{
						log.logCache("failed to initialize cache manager.");
						// After more than INITIALIZE_MAX_RETRY (10) failed one-minute attempts,
						// the task reschedules itself every 5 minutes; cancel(false) lets the
						// current run finish and only stops later runs.
						if (!longIntervalMode && retryCount > INITIALIZE_MAX_RETRY)
						{
							log.logCache("switching to long interval mode to avoid too much exception log.");
							longIntervalMode = true;
							initializeScheduleHandle.cancel(false);
							initializeScheduleHandle = scheduler.scheduleWithFixedDelay(this,
								INITIALIZING_RETRY_LONG_INTERVAL, INITIALIZING_RETRY_LONG_INTERVAL, TimeUnit.MINUTES);
						}
					}
					else
					{
						log.logCache("successfully initialized cache manager.");
						// Once a default domain exists, the initialize task stops and the refresh
						// task starts at once with a 10 second fixed delay on the same
						// single-thread scheduler.
						initializeScheduleHandle.cancel(false);
						initializeScheduleHandle = null;

						// schedule refresh task in background
						Runnable refreshTask = new RefreshTask();
						refreshTaskScheduleHandle =
							scheduler.scheduleWithFixedDelay(refreshTask, 0, REFRESH_INTERVAL, TimeUnit.SECONDS);
					}
				}
			}
			catch (Exception e)
			{
				log.logUnexpectedError(this, "run()", "Exception", e);
			}
		}
	}

	/**
	 * scheduleded task for refreshing cache
	 */
	private class RefreshTask implements Runnable
	{
		@Override
		public void run()
		{
			try
			{
				EssDomain domain = null;
				EssDomain domain2 = null;
				EssDomainManager domainManager = null;
				boolean devTwoByTwo = isDevTwoByTwo();
				boolean fullRefresh = false;

				// use dmc from session if possible, otherwise use default
				domainManager = getDomainManager();
				if (domainManager != null)
				{
					domain = domainManager.getDefaultDomain();
					if (domain == null)
					{
						log.logCache("domain is null, terminating RefreshTask.");
						return;
					}
					else if (devTwoByTwo)
					{
						domain2 = domainManager.getSecondDomain();
						if (domain2 == null)
						{
							log.logCache("secondary domain is null, terminating RefreshTask.");
							return;
						}
					}
				} else {
					// With no domain manager, domain stays null and the run continues; a full
					// refresh then fails on the connection check and the catch below marks the
					// task status failed.
					log.logCache("domainManager is null, terminating RefreshTask.");
				}

				// full refresh with config population occurs every x seconds
				if (lastDomainCheckTime < 0 ||
						(System.currentTimeMillis() - lastDomainCheckTime) >= (POPULATE_INTERVAL * 1000))
				{
					lastDomainCheckTime = System.currentTimeMillis();
					fullRefresh = true;

					getRefreshTaskStatus().setCurrentQueryStatus(ResourceQueryStatus.QueryState.queued);

					// Both domains have to answer, or be reconnected, before any population
					// begins; when the second domain fails, the first one is not populated either.
					boolean domainConnected = verifyDomainConnected(domainManager, domain, false);
					if (domainConnected && devTwoByTwo)
					{
						domainConnected = verifyDomainConnected(domainManager, domain2, true);
					}
					if (domainConnected)
					{
						// The invalidate flag is only acted on during a full refresh, so
						// invalidateCacheForRefresh also clears lastDomainCheckTime to force one
						// on the next run.
						if (isInvalidateCache())
						{
							// reset items being used by web browser which may have made changes
							List<StorageImageContainer> imageContainers = getStorageImageContainers();
							for (StorageImageContainer imageContainer : imageContainers)
							{
								imageContainer.resetAllResourcesToPending();
							}
							getStorageComplexContainer().resetAllResourcesToPending();
							if (isDevTwoByTwo())
							{
								getSecondStorageComplexContainer().resetAllResourcesToPending();
							}
							clearInvalidateCache();
						}

						// ensure that we suspend the event processing whilst we populate, otherwise we might end up
						// re-populating an object that has just been deleted and we shall get mysterious null pointer
						// exceptions et al
						CacheUpdater.setSuspendEventProcessing(true);

						// populate storageSystemData
						refreshStorageSystemData(domain, false);
						if (devTwoByTwo)
						{
							refreshStorageSystemData(domain2, true);
						}

						// Update the HMC NI connection state now that we have just populated the system-level caches
						CacheUpdater.updateHMCNIConnectionState(CacheManager.getStorageComplexContainer(), HMC.HMCState.online, domain.getHMCNum());

						// populate event entries
						refreshSystemEvents(domain, false);
						if (devTwoByTwo)
						{
							refreshSystemEvents(domain2, true);
						}

						// populate storage image data
						refreshStorageImageData(domain, false);
						if (devTwoByTwo)
						{
							refreshStorageImageData(domain2, true);
						}

						// we have completed populating so process outstanding events
						processSystemEvents(domain, false);
						if (devTwoByTwo)
						{
							processSystemEvents(domain2, true);
						}

						// flag the caches as valid as now processed everything
						StorageComplexContainer scc = CacheManager.getStorageComplexContainer();
						scc.setPopulateState(SystemEventProcessing.class, ResourceQueryStatus.QueryState.success);
						if (devTwoByTwo)
						{
							StorageComplexContainer scc2 = CacheManager.getSecondStorageComplexContainer();
							scc2.setPopulateState(SystemEventProcessing.class, ResourceQueryStatus.QueryState.success);
						}

						// ensure we're able to process events as we again populate resources
						CacheUpdater.setSuspendEventProcessing(false);

						clearInvalidateUser();

						// Stamped a second time so the next populate interval is counted from when
						// population finished, not from when it started.
						lastDomainCheckTime = System.currentTimeMillis();
						log.logCache("Domain population completed for domain " + domain.getActualIpHMC1());
					}
				}

				// Notify all the GUI Connections of any new events
				CacheUpdater.processQueuedEvents();

				MultipleInternalExceptions mie = new MultipleInternalExceptions();
				CacheUpdater.queryUpdatedResources(mie);
				CacheUpdater.repopulateOldData(CacheManager.getStorageComplexContainer(), mie);
				if (devTwoByTwo)
				{
					CacheUpdater.repopulateOldData(CacheManager.getSecondStorageComplexContainer(), mie);
				}

				if (mie.getSize() > 0)
				{
					List exceptions = mie.getExceptions();
					for (int i=0; i<exceptions.size(); i++)
					{
						log.logError((InternalException)exceptions.get(i));
					}
				}

				// set status to successful for this task
				if (fullRefresh)
				{
					getRefreshTaskStatus().setCurrentQueryStatus(ResourceQueryStatus.QueryState.success);
				}
			}
			catch (InternalException e)
			{
				getRefreshTaskStatus().setCurrentQueryStatus(ResourceQueryStatus.QueryState.failed, new MultipleInternalExceptions(e));
				log.logUnexpectedError(this, "run()", "InternalException", e);
			}
			catch (NIAuthenticationFailureException e)
			{
				// we were not able to authenticate the user
				InternalException ie = new InternalException(GemMessageConstants.AUTHENTICATION_FAILURE_EXCEPTION, e);
				getRefreshTaskStatus().setCurrentQueryStatus(ResourceQueryStatus.QueryState.failed, new MultipleInternalExceptions(ie));
				log.logUnexpectedError(this, "run()", "Refresh cache failed to connect.", e);
			}
			catch (NIServerException e)
			{
				InternalException ie = ESSNIUtils.createInternalExceptionfromNIServerException(e);
				getRefreshTaskStatus().setCurrentQueryStatus(ResourceQueryStatus.QueryState.failed, new MultipleInternalExceptions(ie));
				log.logUnexpectedError(this, "run()", "Refresh cache failed to connect.", e);
			}
			catch (Exception e)
			{
				InternalException ie = new InternalException(GemMessageConstants.INTERNAL_ERROR, e);
				getRefreshTaskStatus().setCurrentQueryStatus(ResourceQueryStatus.QueryState.failed, new MultipleInternalExceptions(ie));
				log.logUnexpectedError(this, "run()", "Exception", e);
			}
		}
	}

	/**
	 * Verifies that we have a live connection to the supplied domain and reestablishes if necessary.
	 *
	 * @param domainManager The {@code EssDomainManager} with which to establish/verify the connection.
	 * @param domain The current domain.
	 * @param secondDomain A flag denoting whether this is the second domain in a 2x2 configuration.
	 *
	 * @return {@literal true} if the connection is alive; {@literal false} otherwise.
	 *
	 * @throws InternalException If an unexpected exception occurs.
	 * @throws NIAuthenticationFailureException If we're not able to authenticate the specified user.
	 * @throws NIUnavailableServerException If we've failed to retrieve the specified domain.
	 */
	public boolean verifyDomainConnected(EssDomainManager domainManager, EssDomain domain, boolean secondDomain)
	throws InternalException, NIAuthenticationFailureException, NIUnavailableServerException {
		// check connection, and re-establish if necessary
		boolean domainConnected = domain.checkConnection();
		if (!domainConnected)
		{
			log.logCache("Domain not connected, re-establishing connection for domain " + domain.getActualIpHMC1());

			String username = Connection.getUsername();
			String password = Connection.getPassword();

			// Only the first domain falls back to the CIM agent file when no connection user is
			// set, and only the first domain stores the credentials; the second domain reuses the
			// ones already saved under localhost.
			if(!secondDomain && (username == null || "".equals(username))) {
				CIMAuthInfo cimInfo = getCIMAuthInfo();
				username = cimInfo.getUsername();
				password = cimInfo.getPassword();
			}

			if (!secondDomain) {
				domainManager.getRepository().saveAuthenticationInfo(
						"localhost", username, password);
			}

			// Disconnect old domain
			domain.disconnect();

			// retrieve new
			EssDomain newDomain = new EssDomain(domain.getId(),
					domainManager.getRepository().getAuthenticationInfo(
							"localhost"), domain.getIpAddresses());

			// save domain object in the domain manager and cache
			if (!secondDomain) {
				domainManager.setDefaultDomain(newDomain);
				getStorageComplexContainer().setDomainForSession(newDomain);
			} else {
				domainManager.setSecondDomain(newDomain);
				getSecondStorageComplexContainer().setDomainForSession(newDomain);
			}

			// The new domain is registered with the manager and container before connecting, so if
			// connect throws, later runs see the new, unconnected domain.
			newDomain.connect(null);

			//reset domain to new,
			domain = newDomain;
			// The connection of a reconnected second domain is not checked again, so this method
			// returns false for it even after reconnecting and that full refresh is skipped.
			if (!secondDomain) {
				domainConnected = domain.checkConnection();
				lastDomainCheckTime = System.currentTimeMillis();
			}
		}
		return domainConnected;
	}

	/**
	 * Refresh the popualted storage complex meta-data in the specified domain.
	 *
	 * @param domain The domain to populate from.
	 * @param secondDomain Whether this is the second domain in a 2x2 configuration.
	 */
	public void refreshStorageSystemData(EssDomain domain, boolean secondDomain)
	{
		StorageComplexContainer scc = getStorageComplexContainer();
		if (secondDomain) {
			scc = getSecondStorageComplexContainer();
		}

		// add the event listener for this container
		ESSNIEventListener eventAdapter = getNIEventListener(scc);
		eventAdapter.addListener();

		List<Class<?>> resourceTypes =
				scc.getNotPopulatedResourceTypes(StorageComplexContainer.STORAGE_SYSTEM_TYPES);
		scc.setResourcesToQueued(resourceTypes);
		// Types are marked queued before the empty check; the finally block returns any still
		// queued to pending whether initialization succeeded or threw.
		if (resourceTypes.size() > 0) {
			try {
				initializeContainers(domain, scc);
			} catch (Exception e) {
				log.logUnexpectedError(e);
			} finally {
				scc.resetQueuedResourcesToPending(StorageComplexContainer.STORAGE_SYSTEM_TYPES);
			}
		}
		// query NI for active hmc to be used for HMC element qualifier
		try
		{
			NIDomainService domainService = scc.getNIServicesForSession().getDomainService();
			// The first HMC access result that succeeds sets the domain's HMC number; failed ones
			// before it are only logged.
			NIHMCAccessQueryResult[] hmcAccessesQRs = domainService.getHMCAccesses(0);
			for (int i = 0; hmcAccessesQRs != null && i < hmcAccessesQRs.length; i++)
			{
				NIHMCAccessQueryResult hmcAccessQR = hmcAccessesQRs[i];
				if (hmcAccessQR.isSuccessful())
				{
					domain.setHMCNum(hmcAccessQR.getHMCAccess().getHMC());
					break;
				} else {
					log.logCache("refreshStorageSystemData() --> " +
						"getNIServicesForSession().getDomainService().getHMCAccesses(NIDomainService.HMC_ALL)" +
							" --> BE code: " + hmcAccessQR.getCode());
				}
			}
		} catch (Exception e) {
			log.logUnexpectedError(e);
		}
	}

	/**
	 * Refresh the popualted system events and update the caches
	 */

	public void refreshSystemEvents(EssDomain domain, boolean secondDomain)
	{
		StorageComplexContainer scc = getStorageComplexContainer();
		if (secondDomain) {
			scc = getSecondStorageComplexContainer();
		}

		List<Class<?>> resourceTypes =
				scc.getNotPopulatedResourceTypes(StorageComplexContainer.SYSTEM_EVENT_TYPES);
		scc.setResourcesToQueued(resourceTypes);
		if (resourceTypes.size() > 0) {
			try {
				ESSNIAdapter adapter = BaseLogic.getAdapter(scc);
				adapter.populate(scc, StorageComplexContainer.SYSTEM_EVENT_RESOURCE_TYPE);
			} catch (Exception e) {
				log.logUnexpectedError(e);
			} finally {
				scc.resetQueuedResourcesToPending(StorageComplexContainer.SYSTEM_EVENT_RESOURCE_TYPE);
			}
		}
	}


	/**
	 * Generate client event notifications (and log audit events) for all the outstanding
	 * system events (we process the list before removing ours in order to ensure that we
	 * don't remove any that might have arrived after we populated).
	 */
	public void processSystemEvents(EssDomain domain, boolean secondDomain)
	{
		StorageComplexContainer scc = getStorageComplexContainer();
		if (secondDomain) {
			scc = getSecondStorageComplexContainer();
		}
		// Marks event processing as the resource being populated so callers can see it; a throw
		// from the adapter leaves the marker set.
		scc.updateCurrentPopulatingResource(SystemEventProcessing.class);

		ESSNIAdapter adapter = BaseLogic.getAdapter(scc);
		adapter.processSystemEvents(scc);

		scc.updateCurrentPopulatingResource(null);
	}

	/**
	 * Refresh all storage image dependent caches in this domain.
	 *
	 * @param domain The domain.
	 */
	public void refreshStorageImageData(EssDomain domain, boolean secondDomain)
	{
		StorageComplexContainer scc = getStorageComplexContainer();
		if (secondDomain) {
			scc = getSecondStorageComplexContainer();
		}

		// Iterates over a copy because population may add or remove containers of the complex.
		List<StorageImageContainer> sicList =
					new ArrayList<StorageImageContainer>(scc.getStorageImageContainers());
		for (StorageImageContainer sic : sicList)
		{
			log.logCache("Populating StorageImageContainer for " + sic.getStorageImage().getSerial());

			List<Class<?>> imageResourceTypes = sic.getNotPopulatedResourceTypes();
			sic.setResourcesToQueued(imageResourceTypes);
			if(imageResourceTypes.size() > 0)
			{
				try
				{
					ESSNIAdapter adapter = BaseLogic.getAdapter(sic);
					adapter.populate(sic, imageResourceTypes);
				}
				catch (Exception e)
				{
					log.logUnexpectedError(e);
				}
				finally
				{
					sic.resetQueuedResourcesToPending(imageResourceTypes);
				}
			}
			log.logCache("Completed populating StorageImageContainer for " + sic.getStorageImage().getSerial());
		}
	}

	/**
	 * A static method to initialize containers.
	 *
	 * @param domain    An NIService domain object.
	 * @param scc       An StorageComplexContainer to operate on.
	 *
	 * @throws MultipleInternalExceptions if any exceptions
	 * occured while querying the various items.
	 */
	public static void initializeContainers(EssDomain domain, StorageComplexContainer scc)
		throws MultipleInternalExceptions
	{
		final String methodName = "initializeContainers()";

		log.logEntry(_CLASS, methodName, "" + domain);
		log.logCache("In CacheManager.initializeContainers() for domain " + domain.getActualIpHMC1());

		// --------------------------------------------------------------------
		// Do some setup
		// --------------------------------------------------------------------

		// Get some adapters.
		ESSNIAdapter adapter = BaseLogic.getAdapter(domain) ;

		ESSNIAdapter_StorageFacility sfAdapter = adapter.getStorageFacility() ;
		adapter.getStorageImage() ;

		DSResourceManager dsrm = CacheManager.getResourceManager();

		StorageComplex sc = scc.getStorageComplex();

		scc.setBaseSettings(domain);

		boolean plexQuerySuccess = false;
		boolean plexNetworkQuerySuccess = false;
		boolean facilityQuerySuccess = false;
		boolean imageQuerySuccess = false;

		HashMap<String, StorageImageContainer> sicMap =
			new HashMap<String, StorageImageContainer>();
		Collection<StorageImageContainer> imageContainers = scc.getStorageImageContainers();
		Iterator<StorageImageContainer> cIter = imageContainers.iterator();
		while(cIter.hasNext())
		{
			StorageImageContainer sic = cIter.next();
			StorageImage si = sic.getStorageImage();
			sicMap.put(si.getKey(), sic);
		}

		// --------------------------------------------------------------------
		// Query the NI StoragePlex and the HMC network addresses.
		// --------------------------------------------------------------------
		scc.updateCurrentPopulatingResource(StorageComplex.class);
		log.logCache("getConnectionStatus="+domain.getConnectionStatus());
		// wait while the domain connection status is 5
		while(EssDomain.CONNECTION_STATUS_CONNECTING==domain.getConnectionStatus()) {
			try {
			    Thread.sleep(500);
			} catch (InterruptedException e) {
				log.logUnexpectedError(_CLASS, methodName, "InterruptedThread", e);
			}
		}
		
		boolean connectionStatus = domain.checkConnection();
		
		NIServices niServices = domain.getNIServices();
		NIDomainService domainService = niServices.getDomainService();
		// $TODO - what happens if the ADMINISTRATOR logs out ???!!!
		if (!connectionStatus) {
			log.logCache("ESSNI connection not available");
			return;
		} else {
			MultipleInternalExceptions mcePlex = new MultipleInternalExceptions();
			try
			{
				NIConfigQueryResult result = domainService.getStoragePlex();
				if (result.isSuccessful()) {
					// A successful plex query is expected to contain at least one storage plex;
					// only the first one is used.
					NIStoragePlex sp = (NIStoragePlex) result.getResourceList().get(0);
					sc.nickname = sp.getUserName() ;
					sc.description = sp.getUserDescription() ;
					plexQuerySuccess = true;
				} else {
					log.logError(_CLASS, methodName, "querying the storage plex",
						ESSNIUtils.createInternalException(result, domain.toString()));
				}
			}
			catch (NIServerException e)
			{
				InternalException cex = ESSNIUtils.createInternalExceptionfromNIServerException(e);
				log.logError(_CLASS, methodName, cex);
				mcePlex.addException(cex);
			}
			try {
				queryHMCNetworkAddresses(sc, domain);
				plexNetworkQuerySuccess = true;
			}
			catch(MultipleInternalExceptions mie) {
				mcePlex.addException(mie.getExceptions());
			}

			// --------------------------------------------------------------------
			// First query the NI StorageFacilities
			//
			// Loop through each of these StorageFacilities and create the appropriate
			// StorageImage from the ESS which should be associated within the
			// StorageFacility object.
			// --------------------------------------------------------------------
			scc.updateCurrentPopulatingResource(StorageFacility.class);
			MultipleInternalExceptions mceSf = new MultipleInternalExceptions();
			List<NIStorageFacility> storageFacilities = new ArrayList<NIStorageFacility>();
			try
			{
				NIConfigQueryResult result = domainService.getStorageFacilities();
				if (result.isSuccessful()) {
					storageFacilities.addAll(result.getResourceList());
					facilityQuerySuccess = true;
				} else {
					log.logError(_CLASS, methodName, "querying the storage facilities",
						ESSNIUtils.createInternalException(result, domain.toString()));
				}
			}
			catch (NIServerException e)
			{
				InternalException cex =
						ESSNIUtils.createInternalExceptionfromNIServerException(e);
				log.logError(_CLASS, methodName, cex);
				mceSf.addException(cex);
			}
			if (!facilityQuerySuccess) {
				log.logCache("NIStorageFacility query failed");
			}
			else {
				log.logCache("Number of Storage Facilities: " + storageFacilities.size());

				// TODO: Do we deal with Storage Facilities & Images being deleted...
				Iterator<NIStorageFacility> fIter = storageFacilities.iterator();
				while(fIter.hasNext())
				{
					NIStorageFacility niStorageFacility = fIter.next();
					NIStorageFacilityID niSFID = (NIStorageFacilityID)(Object)niStorageFacility.getID();
					log.logCache("Processing Storage Facility: " + niStorageFacility +
						              ", NIStorageFacilityID: " + niSFID);

					String sfKey = StorageFacility.generateKey(niStorageFacility);
					String siKey = StorageImage.getKey(niSFID.getESS());

					StorageImageContainer sic = sicMap.get(siKey);
					StorageFacility sf = null;
					StorageImage si = null;
					// An NI storage facility whose image key is not yet known first takes over the
					// placeholder container created at startup, so the _INITIAL_ entry is replaced
					// rather than left beside the real image; only later unknown keys get a new
					// container.
					if(sic == null)
					{
						sic = sicMap.remove(INITIAL_KEY);
						if(sic != null)
						{
							log.logCache("Reusing initial StorageImageContainer for SF=" + sfKey +
																	", SI=" + siKey);
							// The placeholder must be removed under its old key before its image
							// key is changed, because the container is filed under the key it had
							// when added and is added back below under the new key.
							scc.removeStorageImageContainer(INITIAL_KEY);
							sf = sic.getStorageFacility();
							sf.setKey(sfKey);
							si = sic.getStorageImage();
							si.setKey(siKey);
						}
						else
						{
							log.logCache("Creating new StorageImageContainer for SF=" + sfKey +
																   ", SI=" + siKey);
							// StorageFacility Setup.
							// StorageFacility to reuse, create a new SF object
							sf = new StorageFacility();
							sf.setKey(sfKey);

							// StorageImage Setup
							si = new StorageImage();
							si.setKey(siKey);

							sic = new StorageImageContainer(si,scc);
							sic.setStorageFacility(sf);
						}
						sf.setNIStorageFacilityID(niSFID);
						sic.setNIResourceID(niSFID.getESS());
						sicMap.put(siKey, sic);

						scc.addStorageImageContainer(sic);

						sf.getReference(); 					// Increase internal reference count
						si.getReference(); 					// Increase internal reference count

						dsrm.registerResourceContainer(sic);
					}
					else
					{
						log.logCache("Using existing StorageImageContainer for SF=" + sfKey +
																	", SI=" + siKey);

						// another instance of the Storage Facility, use the same Storage System
						sf = sic.getStorageFacility();
					}

					// Update the storage facility
					sfAdapter.updateStorageFacilityInContainer(sic, niStorageFacility);

					if (sc != null) {
						sf.setPlexName(sc.getPlexName());
					}

				}
			}

			// --------------------------------------------------------------------
			// Next query the NI StorageImages.
			// --------------------------------------------------------------------
			scc.updateCurrentPopulatingResource(StorageImage.class);
			MultipleInternalExceptions mceSfi = new MultipleInternalExceptions();
			List<NIESS> storageImages = new ArrayList<NIESS>();
			long queryTimeStamp = System.currentTimeMillis();
			try
			{
				NIConfigQueryResult result = domainService.getESSs();
				if (result.isSuccessful()) {
					storageImages.addAll(result.getResourceList());
					imageQuerySuccess = true;
				} else {
					log.logError(_CLASS, methodName, "querying the storage images",
						ESSNIUtils.createInternalException(result, domain.toString()));
				}
			}
			catch (NIServerException e)
			{
				InternalException cex = ESSNIUtils.createInternalExceptionfromNIServerException(e);
				log.logError(_CLASS, methodName, cex);
				mceSfi.addException(cex);
			}

			// Check if the image query failed.
			if (!imageQuerySuccess) {
				log.logCache("NIESS query failed");
			}
			else
			{
				log.logCache("Number of Storage Images: " + storageImages.size());

				Iterator<NIESS> iIter = storageImages.iterator();
				while(iIter.hasNext())
				{
					NIESS ess = iIter.next();
					NIESSID essID = (NIESSID) ess.getID();
					log.logCache("Processing Storage Image: " + ess +
									  ", NIESSID: " + essID +
									  ", NIStorageFacilityID: " + essID.getStorageFacility());

					String sfKey = StorageFacility.generateKey(essID.getStorageFacility());
					String siKey = StorageImage.getKey(essID);

					log.log(_CLASS, methodName, " essID.getWWNN(): " +
						Utils.longToHexString(essID.getWWNN(), 16));

					StorageImageContainer sic = sicMap.get(siKey);
					StorageFacility sf = null;
					StorageImage si = null;
					if (sic == null)
					{
						sic = sicMap.remove(INITIAL_KEY);
						if (sic != null)
						{
							log.logCache("Reusing initial StorageImageContainer for SF=" + sfKey +
																	", SI=" + siKey);
							scc.removeStorageImageContainer(INITIAL_KEY);
							sf = sic.getStorageFacility();
							sf.setKey(sfKey);
							si = sic.getStorageImage();
							si.setKey(siKey);
						}
						else
						{
							log.logCache("Creating new StorageImageContainer for SF=" + sfKey +
							                                           ", SI=" + siKey);
							// StorageSystem to reuse, create a new SF object
							sf = new StorageFacility();
							sf.setKey(sfKey);

							// StorageImage to reuse, create a new SI object
							si = new StorageImage();
							si.setKey(siKey);

							sic = new StorageImageContainer(si,scc);
							sic.setStorageFacility(sf);
						}

						sf.setNIStorageFacilityID(essID.getStorageFacility());
						sic.setNIResourceID(essID);

						scc.addStorageImageContainer(sic);

						sf.getReference(); 					// Increase internal reference count
						si.getReference(); 					// Increase internal reference count

						dsrm.registerResourceContainer(sic);

						// Both loops add new containers to sicMap, so a second NIESS with the same
						// key reuses the container made here instead of creating a duplicate.
						sicMap.put(siKey, sic);
					}
					else
					{
						log.logCache("Using existing StorageImageContainer for SF=" + sfKey +
						                                            ", SI=" + siKey);
						si = sic.getStorageImage();
					}

					// Both plex values are read from sc after the storage plex query, so when that
					// query failed the image takes whatever the storage complex held before.
					si.setPlexName(sc.getPlexName());  // $TODO - check plexName is set
					si.setPlexId(sc.getKey());

					// Every image in one pass gets the same timestamp, taken before the NIESS
					// query was sent.
					CacheUpdater.updateStorageImage(sic, ess, queryTimeStamp, true);
				}
			}
			
			MultipleInternalExceptions mceNodeAccess = new MultipleInternalExceptions();
			// populate NodeAccess
			adapter.getStorageComplex().queryEssAgentStatus(scc,niServices, mceNodeAccess, true);
			boolean NodeAccessQuerySuccess =false;
			if (mceNodeAccess.getSize()==0){
				NodeAccessQuerySuccess=true;
			} else {
				mcePlex.addException(mceNodeAccess.getExceptions());
			}
			
			log.log("Initilizing login preference.");
			try {
				LoginPreference loginPref = adapter.getStorageComplex().getLoginPreference();
	    		// The login preference goes to the container of the current session, which in a
	    		// 2x2 setup can differ from the scc being populated.
	    		StorageComplexContainer container = CacheManager.getCurrentStorageComplexContainer();
	    		StorageComplex plex = container.getStorageComplex();
	    		plex.setLoginPref(loginPref);	    		
			} catch (MultipleInternalExceptions exceptions) {
				// In this particular case we do not apply any corrective action.
			}
			log.log("Initilized login preference.");
			
			log.logCache("Populate AuthenticationPolicy and UserAccount");
			adapter.populate(scc, Arrays.asList(EncryptionKeyManager.class, AuthenticationPolicy.class, UserAccount.class));

			// The storage complex counts as populated only when the plex query, the HMC address
			// query and the node access query all succeeded; a failed plex query result is only
			// logged and not added to mcePlex, so the failed state can then carry no exception for
			// it.
			if (plexQuerySuccess && plexNetworkQuerySuccess && NodeAccessQuerySuccess) {
				scc.setPopulateState(StorageComplex.class, ResourceQueryStatus.QueryState.success);
			} else {
				scc.setPopulateState(StorageComplex.class, ResourceQueryStatus.QueryState.failed, mcePlex);
			}
			if (facilityQuerySuccess)
			{
				scc.setPopulateState(StorageFacility.class, ResourceQueryStatus.QueryState.success);
			}
			else
			{
				scc.setPopulateState(StorageFacility.class, ResourceQueryStatus.QueryState.failed, mceSf);
			}
			if (imageQuerySuccess)
			{
				scc.setPopulateState(StorageImage.class, ResourceQueryStatus.QueryState.success);
			}
			else
			{
				scc.setPopulateState(StorageImage.class, ResourceQueryStatus.QueryState.failed, mceSfi);
			}
		}
		scc.updateCurrentPopulatingResource(null);
	}

	/**
	 * This static method queries HMC's IP addresses and saves them into the 
	 * specified StorageComplex object.
	 *
	 * @param sc        The StorageComplex object.
	 * @param domain    An NIService domain object.
	 *
	 * @throws MultipleInternalExceptions if any exceptions
	 * occur while querying IP addresses for either HMC.
	 */
	public static void queryHMCNetworkAddresses(StorageComplex sc, EssDomain domain)
		throws MultipleInternalExceptions
	{
		final String methodName = "queryHMCNetworkAddresses()" ;
		log.logEntry(_CLASS, methodName, null) ;

		MultipleInternalExceptions  mce                             = new MultipleInternalExceptions();

		// get the NIDomainService from the NIService
		NIDomainService                domainService                  = domain.getNIServices().getDomainService();
		NIPhysicalConfigurationService physicalService				  = domain.getNIServices().getPhysicalConfigurationService();

		try {
			NIHMCNetworkAddressResult[] hmcAddrs = physicalService.getHMCNetworkAddress();
			if ( hmcAddrs != null ) {
				NIHMCNetworkAddressResult hmcResult = null;
				InetAddress[] ipAddresses = null ;
				String ipHostName = null ;
				for( int i = 0 ; i < hmcAddrs.length ; i++ ) {
					hmcResult = hmcAddrs[i];
					log.logCache("NIHMCNetworkAddressResult[" + i +"]: "+hmcResult);
					if ( hmcResult.isSuccessful() ) {
						// Results for HMC 1 and 2 fill the primary and secondary fields; other
						// numbers and failed results are ignored. The first IPv4 address gives the
						// host name, and without one the name reported with the result is used.
						if ( hmcResult.getHMCNumber() == 1 ) {
							ipAddresses = hmcResult.getIPAddresses() ;
							ipHostName = null ;
							if ( ipAddresses != null ) {
								for( int j = 0 ; j < ipAddresses.length ; j++ ) {
									if ( ipAddresses[j] instanceof Inet4Address ) {
										ipHostName = ipAddresses[j].getHostName() ;
										break ;
									}
								}
							}
							if (ipHostName==null) ipHostName = hmcResult.getHostName();
							sc.primHmcIpAddresses = ipAddresses;
							sc.primHmcHostName    = ipHostName;
						} else if ( hmcResult.getHMCNumber() == 2 ) {
							ipAddresses = hmcResult.getIPAddresses() ;
							ipHostName = null ;
							if ( ipAddresses != null ) {
								for( int j = 0 ; j < ipAddresses.length ; j++ ) {
									if ( ipAddresses[j] instanceof Inet4Address ) {
										ipHostName = ipAddresses[j].getHostName() ;
										break ;
									}
								}
							}
							if (ipHostName==null) ipHostName = hmcResult.getHostName();
							sc.secHmcIpAddresses = ipAddresses;
							sc.secHmcHostName    = ipHostName;
						}
                                        }
				}
			}
		} catch(NIUnsupportedException exc) {
			log.logUnexpectedError(_CLASS, methodName,
					"NIPhysicalConfigurationService.getHMCNetworkAddress() not supported, reverting NIDomainService.getHMCsAddress()", exc);
			try {
				InetAddress[] inetAddrs = null;
				inetAddrs = domainService.getHMCsAddress();
				// The fallback assumes the returned array has at least two entries, the first for
				// the primary HMC and the second for the secondary.
				sc.primHmcIpAddresses = new InetAddress[] {inetAddrs[0]};
				if (inetAddrs[0]!=null) sc.primHmcHostName = inetAddrs[0].getHostName() ;
				sc.secHmcIpAddresses = new InetAddress[] {inetAddrs[1]};
				if (inetAddrs[1]!=null) sc.secHmcHostName = inetAddrs[1].getHostName() ;
			} catch( NIServerException exc2) {
				InternalException cex = ESSNIUtils.createInternalExceptionfromNIServerException(exc2);
				log.logError(_CLASS, methodName, 
					"exception when querying HMC network addresses from NIDomainService.getHMCsAddress", cex);
				mce.addException(cex) ;
			}
		} catch( NIServerException exc ) {
			InternalException cex = ESSNIUtils.createInternalExceptionfromNIServerException(exc);
			log.logError(_CLASS, methodName, 
				"exception when querying HMC network addresses from NIPhysicalConfigurationService.getHMCNetworkAddress", cex);
			mce.addException(cex) ;
		}

		// All query errors are collected and thrown together once both paths are done, so fields
		// already set stay set.
		if ( mce.getSize() > 0 ) {
			log.throwError(_CLASS, methodName, "", mce) ;
		}

		log.logExit(_CLASS, methodName, null) ;
	}

    /**
     * Return the current populate state of the main caches from simply combining the results
     * from the storage complex container and the image containers, it doesn't actually look
     * at the individual resource status entries, if something is still pending we set pending.
     *
     * @return state the resource query status.
     */
	public static ResourceQueryStatus.QueryState getPopulateState()
	{
		int pendingCount = 0;

		ResourceQueryStatus sccState = getStorageComplexContainer().getPopulateState();
		// Any failed container makes the whole state failed right away; otherwise any pending
		// container makes it pending, and only all-success returns success.
		if (sccState.isFailed())
		{
			return ResourceQueryStatus.QueryState.failed;
		}
		else if (sccState.isPending())
		{
			pendingCount++;
		}

		if (isDevTwoByTwo())
		{
			ResourceQueryStatus sccState1 = getSecondStorageComplexContainer().getPopulateState();
			if (sccState1.isFailed())
			{
				return ResourceQueryStatus.QueryState.failed;
			}
			else if (sccState1.isPending())
			{
				pendingCount++;
			}
		}

		List<StorageImageContainer> imageContainers = getStorageImageContainers();
		for (StorageImageContainer sic : imageContainers)
		{
			ResourceQueryStatus sicState = sic.getPopulateState();
			if (sicState.isFailed())
			{
				return ResourceQueryStatus.QueryState.failed;
			}
			else if (sicState.isPending())
			{
				pendingCount++;
			}
		}

		return pendingCount > 0 ? ResourceQueryStatus.QueryState.pending : ResourceQueryStatus.QueryState.success;
	}

    /**
     * Return the populate state of a particular image container.
     *
     * @param imageContainer The image container to query.
     * @return The resource query status.
     */
	public static ResourceQueryStatus.QueryState getPopulateState(StorageImageContainer imageContainer)
	{
		ResourceQueryStatus sicState = imageContainer.getPopulateState();
		if (sicState.isFailed())
		{
			return ResourceQueryStatus.QueryState.failed;
		}
		else if (sicState.isPending())
		{
			return ResourceQueryStatus.QueryState.pending;
		}

		return ResourceQueryStatus.QueryState.success;
	}
}
