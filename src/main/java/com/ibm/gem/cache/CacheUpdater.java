package com.ibm.gem.cache;

import com.ibm.evo.events.PollingManager;
import com.ibm.evo.json.JSONAble;
import com.ibm.gem.cache.container.StorageComplexContainer;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.Constants;
import com.ibm.gem.cache.resource.EncryptionGroup;
import com.ibm.gem.cache.resource.EncryptionKeyManager;
import com.ibm.gem.cache.resource.ExtentPool;
import com.ibm.gem.cache.resource.HostPort;
import com.ibm.gem.cache.resource.HostSystem;
import com.ibm.gem.cache.resource.LSS;
import com.ibm.gem.cache.resource.LicenseKey;
import com.ibm.gem.cache.resource.ManagedArray;
import com.ibm.gem.cache.resource.ResourceGroup;
import com.ibm.gem.cache.resource.StorageImage;
import com.ibm.gem.cache.resource.Volume;
import com.ibm.gem.cache.resource.VolumeGroup;
import com.ibm.gem.cache.resource.VolumeList;
import com.ibm.gem.cache.resource.hardware.HMC;
import com.ibm.gem.cache.resource.hardware.StorageSystem;
import com.ibm.gem.cache.resource.performance.Sample;
import com.ibm.gem.essni.ESSNIAdapter_Encryption;
import com.ibm.gem.essni.ESSNIAdapter_ExtentPool;
import com.ibm.gem.essni.ESSNIAdapter_HardwareResource;
import com.ibm.gem.essni.ESSNIAdapter_Host;
import com.ibm.gem.essni.ESSNIAdapter_ManagedArray;
import com.ibm.gem.essni.ESSNIAdapter_Performance;
import com.ibm.gem.essni.ESSNIAdapter_StorageComplex;
import com.ibm.gem.events.HardwareStatusEvent;
import com.ibm.gem.events.ResourceEvent;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.logic.BaseLogic;
import com.ibm.gem.logic.BaseTaskManager;
import com.ibm.gem.logic.host.beans.HostGridBean;
import com.ibm.gem.logic.host.beans.HostPortGridBean;
import com.ibm.gem.logic.pool.beans.MArrayGridBean;
import com.ibm.gem.logic.pool.beans.PoolGridBean;
import com.ibm.gem.logic.setting.SettingsLogic;
import com.ibm.gem.logic.setting.beans.EncryptionGroupBean;
import com.ibm.gem.logic.setting.beans.EncryptionKeyManagerBean;
import com.ibm.gem.logic.systemhealth.SystemHealthRPC;
import com.ibm.gem.logic.systemhealth.beans.HardwareResourceBean;
import com.ibm.gem.logic.systemhealth.beans.IOPortBean;
import com.ibm.gem.util.Utils;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.NIServices;
import com.ibm.storage.ess.ni.application.event.NIEvent;
import com.ibm.storage.ess.ni.application.resource.NIAuxVolume;
import com.ibm.storage.ess.ni.application.resource.NIEKMServer;
import com.ibm.storage.ess.ni.application.resource.NIESS;
import com.ibm.storage.ess.ni.application.resource.NIEncryptionGroup;
import com.ibm.storage.ess.ni.application.resource.NIExtentPool;
import com.ibm.storage.ess.ni.application.resource.NILSS;
import com.ibm.storage.ess.ni.application.resource.NIMArray;
import com.ibm.storage.ess.ni.application.resource.NIPortMask;
import com.ibm.storage.ess.ni.application.resource.NIResourceGroup;
import com.ibm.storage.ess.ni.application.resource.NISCSIHost;
import com.ibm.storage.ess.ni.application.resource.NISCSIHostPort;
import com.ibm.storage.ess.ni.application.resource.NISystemEvent;
import com.ibm.storage.ess.ni.application.resource.NIVolume;
import com.ibm.storage.ess.ni.application.resource.NIVolumeGroup;
import com.ibm.storage.ess.ni.application.resource.hardware.NIHardwareResource;
import com.ibm.storage.ess.ni.application.results.NIExtentAvailabilityResult;
import com.ibm.storage.ess.ni.application.results.NIExtentDescriptorsResult;
import com.ibm.storage.ess.ni.application.results.NIExtentSummaryResult;
import com.ibm.storage.ess.ni.application.results.NILICFeatureKeyDescriptor;
import com.ibm.storage.ess.ni.application.results.NIMArrayExtentUsageResult;
import com.ibm.storage.ess.ni.application.results.NIQuerySpaceEfficientVolumeResult;
import com.ibm.storage.ess.ni.ca.sestg.NISefcStorage;
import com.ibm.storage.ess.ni.identifiers.NIEKMServerID;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NIHostID;
import com.ibm.storage.ess.ni.identifiers.NIHostPortID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIMArrayID;
import com.ibm.storage.ess.ni.identifiers.NIResourceGroupID;
import com.ibm.storage.ess.ni.identifiers.NISCSIHostID;
import com.ibm.storage.ess.ni.identifiers.NISCSIHostPortID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeGroupID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.identifiers.hardware.NIHardwareResourceID;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupType;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSI520Map256;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSI520Mask;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSIMap256;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSIMask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CacheUpdater {

  private static final GemLogger log = GemLogUtilities.getGemLogger();

  /**
   * List of NI events recently received that haven't been processed, because the system is still
   * being populated. These will be processed at the end of the population.
   */
  private static List<CacheNIEvent> queuedNIEvents;
  private static Class<CacheNIEvent> queuedNIEventsLock = CacheNIEvent.class;

  /**
   * Flag set to <code>true</code> if incoming NI events should be queued for later processing.
   */
  private static boolean suspendEventProcessing = true;

  private static long lastRepopulationTimestamp_Users = 0;
  /**
   * 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits within an int.
   */
  public static final int CACHE_REPOPULATION_INTERVAL_USERS = 24 * 60 * 60 * 1000; // Every 24 hrs

  /**
   * Helper method which returns the StorageImageContainer with the specified ESS identifier,
   * regardless of which <code>StorageComplexContainer</code> it belongs to.
   *
   * @param essID ESS identifier of the desired StorageImageContainer
   * @return StorageImageContainer (or null if not found)
   */
  public static StorageImageContainer getStorageImageContainer(NIESSID essID) {

    StorageImageContainer container = (CacheManager.getStorageComplexContainer())
        .getStorageImageContainer(essID);
    // In a two-by-two development setup, the second complex container is searched when the first
    // does not hold the image.
    if (container == null && CacheManager.isDevTwoByTwo()) {
      container = CacheManager.getSecondStorageComplexContainer().getStorageImageContainer(essID);
    }

    return container;
  }

  /**
   * Controls whether to perform CIM queries in a way that helps cache integrity while a task is
   * running.
   *
   * @return true if GEM should do tricks to preserve cache integrity while a task is being called.
   */
  public static boolean updateCacheWithQueriesDuringTask() {
    return true; // its enabled by default
  }

  /**
   * Updates the value which is used to control whether or not NI events are processed immediately.
   *
   * @param suspendEventProcessing
   */
  public static void setSuspendEventProcessing(boolean suspendEventProcessing) {
    CacheUpdater.suspendEventProcessing = suspendEventProcessing;
  }

  /**
   * Returns whether or not NI event processing should be suspended.
   *
   * @return True if event processing is suspended
   */
  public static boolean isSuspendEventProcessing() {
    return suspendEventProcessing;
  }

  /**
   * Handles events received from the NI, by queuing or processing them as appropriate.
   *
   * @param event NI Event received
   */
  public static void processNIEvent(NIEvent event) {
    // Wrap the NI event in a GEM event object
    CacheNIEvent queuedEvent = new CacheNIEvent(event);

    // Process or queue the event as appropriate
    if (!isSuspendEventProcessing()) {
      // This event will be processed the same way queued events are
      queuedEvent.processEvent();
    } else {
      // Queue the event in a thread safe manner for later processing
      synchronized (queuedNIEventsLock) {
        // The queue is created lazily under the lock. Until the first suspended event arrives it
        // stays null, and processQueuedEvents treats that as empty.
        if (queuedNIEvents == null) {
          queuedNIEvents = Collections.synchronizedList(new LinkedList<CacheNIEvent>());
        }
        queuedNIEvents.add(new CacheNIEvent(event));
        log.logCacheDebug("Queued " + queuedEvent.toString());
      }
    }
  }

  /**
   * Processes all of the events which have been queued and clears the list.
   */
  public static void processQueuedEvents() {

    // First make sure queuedEvents isn't null so we don't throw a NPE
    int eventsCount = 0;
    if (queuedNIEvents != null) {
      eventsCount = queuedNIEvents.size();
    }

    // If queuedEvents is empty we're done
    if (eventsCount == 0) {
      return;
    }

    // Now create a new list of queued events
    // What can happen is that while we're processing these events,
    // more events may get received.
    List<CacheNIEvent> eventsToProcess = new ArrayList<CacheNIEvent>();

    // synchronize access to the queue
    synchronized (queuedNIEventsLock) {
      Iterator<CacheNIEvent> eventIter = queuedNIEvents.iterator();
      while (eventIter.hasNext()) {
        CacheNIEvent event = eventIter.next();
        eventsToProcess.add(event);
        eventIter.remove();
      }
    }

    // Now process the list of queued events, which is separate from the main queue.
    // Any events received while we are processing these will be placed in the main queue
    // and we will process those after these anyway.
    for (CacheNIEvent event : eventsToProcess) {
      event.processEvent();
    }
  }

  /**
   * Whenever there are objects in cache that are old, repopulate the subset of the data. The
   * workflow of populating the full cache takes too long, so smaller pieces of data are less
   * likely to take so long that they do fail.
   *
   * @param scc StorageComplexContainer
   * @param mInternalException For internal populate error reporting.
   */
  public static void repopulateOldData(StorageComplexContainer scc,
      MultipleInternalExceptions mInternalException) {

    String _METHOD = "repopulateOldData";

    // repopulate users/policy info
    if (System.currentTimeMillis() - lastRepopulationTimestamp_Users
        > CACHE_REPOPULATION_INTERVAL_USERS) {
      log.logEntry(_METHOD + ": It's been a while since we've repopulated users/policy data.  "
          + "Let's do that now.");
      BaseLogic.getAdapter(scc).getESSNIAuthenticationPolicy()
          .populateLocalPolicyAndItsUsersAndActivePolicy(scc, mInternalException);
      BaseLogic.getAdapter(scc).getESSNIUserAccounts()
          .populateUserAccountConnections(scc, mInternalException);
      // The timestamp is updated only after both population calls return, so an exception skips
      // the update and the refresh is retried on the next call.
      lastRepopulationTimestamp_Users = System.currentTimeMillis();
    }

  }

  /**
   * Perform NI queries for resources that were marked as needing an NI query update.
   */
  public static void queryUpdatedResources(MultipleInternalExceptions mie) {

    // Get all EKMs to query and send a single query request
    Set<Integer> keyMgrIds = getEncryptionKeyManagersToUpdate();

    StorageComplexContainer plexContainers = CacheManager.getStorageComplexContainer();

    if (plexContainers != null) {
      ESSNIAdapter_Encryption essniAdapter = BaseLogic.getAdapter(plexContainers).getEncryption();

      // Only query if there are EKMs to query OR the latest query was unable to get ANY EKMs
      if (keyMgrIds.size() > 0
          || (keyMgrIds.size() == 0 && plexContainers.isEncryptionKeyManagerQueryNeeded())) {
        // The flag is cleared before the query, so a failure inside the query does not re-arm it
        // here.
        plexContainers.setEncryptionKeyManagerQueryNeeded(false);
        essniAdapter.queryEncryptionKeyManagers(plexContainers, keyMgrIds, mie, false);
      }
    }

    // Get list of arrays for each image container to check them for updates
    // and send a single query request per container
    Map<StorageImageContainer, Set<Integer>> arrayNumbers = getManagedArraysToUpdate();

    for (StorageImageContainer container : arrayNumbers.keySet()) {

      ESSNIAdapter_ManagedArray arraysAdapter = BaseLogic.getAdapter(container).getManagedArray();

      NIESSID essID = (NIESSID) container.getNIResourceID();
      NIServices niServices = container.getNIServices();

      Set<Integer> containerArrayNumbers = arrayNumbers.get(container);

      // Query to get the Managed Arrays
      arraysAdapter.queryManagedArrays(essID, container, niServices, containerArrayNumbers, mie,
          false);

    }

    // Get list of Extent Pools for each image container to check them for updates
    // and send a single query request per container
    Map<StorageImageContainer, Set<Integer>> poolNumbers = getExtentPoolsToUpdate();

    for (StorageImageContainer container : poolNumbers.keySet()) {

      ESSNIAdapter_ExtentPool poolsAdapter = BaseLogic.getAdapter(container).getExtentPool();

      NIESSID essID = (NIESSID) container.getNIResourceID();
      NIServices niServices = container.getNIServices();

      Set<Integer> containerPoolNumbers = poolNumbers.get(container);

      // Query to get the Extent Pools
      poolsAdapter.queryExtentPools(essID, container, niServices, containerPoolNumbers, mie, false);

    }

    // QUERY HOST SYSTEMS
    // Get list of host systems for each image container to check them for updates
    // and send a single query request per container
    Map<StorageImageContainer, Set<Integer>> hostSystemNumbers = getHostSystemsToUpdate();

    for (StorageImageContainer container : hostSystemNumbers.keySet()) {

      ESSNIAdapter_Host adapter = BaseLogic.getAdapter(container).getHost();

      NIESSID essID = (NIESSID) container.getNIResourceID();
      NIServices niServices = container.getNIServices();

      Set<Integer> containerHostSystemNumbers = hostSystemNumbers.get(container);

      // Query to get the Host systems
      adapter.queryHosts(essID, container, niServices, containerHostSystemNumbers, mie, false);

    }

    // QUERY STORAGE COMPLEXES
    StorageComplexContainer plexContainers1 = CacheManager.getStorageComplexContainer();
    if (plexContainers1 != null && plexContainers1.isNodeAccessStateQueryNeeded()) {

      ESSNIAdapter_StorageComplex adapter = BaseLogic.getAdapter(plexContainers1).getStorageComplex();

      // Query to get the essagent access states
      NIServices niServices = plexContainers1.getNIServicesForSession();
      adapter.queryEssAgentStatus(plexContainers1, niServices, mie, false);

    }

    // Get list of Storage Systems for each image container to check them for updates
    // and send a single query request per container
    Map<StorageImageContainer, String> storageSystems = getStorageSystemsToUpdate();

    for (StorageImageContainer container : storageSystems.keySet()) {

      ESSNIAdapter_HardwareResource adapter = BaseLogic.getAdapter(container).getHardwareResource();

      NIServices niServices = container.getNIServices();
      // this display id is the name appended to hardware resource id of the storage system
      String displayId = storageSystems.get(container);

      // Query to get the Storage Systems
      adapter.queryStorageSystem(displayId, container, niServices, mie);

    }

    if (CacheManager.isPerformanceMonitoringEnabled()) {

      List<StorageImageContainer> containers = CacheManager.getStorageImageContainers();

      for (StorageImageContainer container : containers) {

        // Performance queries skip containers whose Sample data is not yet populated, and
        // containers that have no sample manager or need no sample.
        if (!container.isPopulated(Sample.class)) {
          continue; // Not ready yet for performance sample queries
        }

        NIESSID essID = (NIESSID) container.getNIResourceID();

        PerformanceSampleManager sampleManager = container.getPerformanceSampleManager();

        if (sampleManager == null || !sampleManager.isQueryNeeded()) {
          continue; // No new samples needed
        }

        ESSNIAdapter_Performance adapter = BaseLogic.getAdapter(container).getPerformance();

        // System samples
        adapter.querySystemSamples(container);

        // Port samples
        List<IOPortBean> ioPorts = SystemHealthRPC.getIOPorts();

        // Every cycle requests samples for all IO ports and all pools, not only changed ones. The
        // port list comes from SystemHealthRPC, not from this container.
        int[] interfaceIds = new int[ioPorts.size()];
        int index = 0;
        for (IOPortBean ioPort : ioPorts) {
          interfaceIds[index] = ioPort.getInterfaceID();
          index++;
        }

        adapter.queryPortSamples(container, interfaceIds);

        // Pool samples
        List<ExtentPool> pools = new ArrayList<ExtentPool>(container.getExtentPools());

        int[] poolNumbersForSamples = new int[pools.size()];
        index = 0;
        for (ExtentPool pool : pools) {
          poolNumbersForSamples[index] = pool.getExtentPoolNumber();
          index++;
        }

        adapter.queryPoolSamples(container, poolNumbersForSamples);

        // Remove expired samples as they won't count towards the history anyway
        sampleManager.removeExpiredSamples();
        // All sample queries are done, turn down the query flag
        sampleManager.setPerformanceSampleQueryNeeded(false);

      }
    }
  }

  /**
   * Returns subset of extent pools that need to be queried. This list is grouped by container so
   * each container can perform the query.
   *
   * @return pool numbers to query, grouped by container
   */
  private static Map<StorageImageContainer, Set<Integer>> getExtentPoolsToUpdate() {

    Map<StorageImageContainer, Set<Integer>> poolNumbers =
        new HashMap<StorageImageContainer, Set<Integer>>();

    List<StorageImageContainer> imageContainers = CacheManager.getStorageImageContainers();

    for (StorageImageContainer container : imageContainers) {

      synchronized (container.getExtentPoolLock()) {

        for (ExtentPool pool : container.getExtentPools()) {

          if (pool.isQueryNeeded()) {

            // Pools registered by a running task are left unqueried. Their query-needed flag stays
            // set, so they are picked up on a later cycle.
            if (updateCacheWithQueriesDuringTask()
                && BaseTaskManager.isPoolRegisteredByTask(container, pool.getExtentPoolNumber())) {
              log.log("Pool " + pool.getId() + " is in use by a task, skipping query");
              continue; // don't update pools for running task
            }

            // This one needs an update, so add it to the list
            Set<Integer> containerPoolNumbers = poolNumbers.get(container);
            if (containerPoolNumbers == null) {
              containerPoolNumbers = new HashSet<Integer>();
              poolNumbers.put(container, containerPoolNumbers);
            }
            containerPoolNumbers.add(pool.getExtentPoolNumber());

          }
        }
      }
    }

    return poolNumbers;
  }

  /**
   * Maintains cache of extent pools, adding and updating as necessary based on NI data.
   *
   * @param imageContainer StorageImageContainer containing the extent pool
   * @param niExtentPool NI Extent Pool
   * @param timeStamp NI result timestamp (or NIEvent timestamp)
   * @param initialPopulate If true, represents the initial cache build-up
   */
  public static ExtentPool updateExtentPool(StorageImageContainer imageContainer,
      NIExtentPool niExtentPool, long timeStamp, boolean initialPopulate) {

    // Get pool from container, if exists
    NIExtentPoolID extentPoolId = (NIExtentPoolID) niExtentPool.getID();
    ExtentPool extentPool = null;

    if (imageContainer != null) {
      extentPool = imageContainer.getExtentPool(extentPoolId.getExtentPoolNumber());

      boolean newExtentPoolCreated = false;
      boolean existingExtentPoolUpdated = false;
      boolean extPoolNameUpdated = false;

      // Modify existing extent pool, or add a new one
      if (extentPool != null) {
        synchronized (imageContainer.getExtentPoolLock()) {
          String oldName = extentPool.getNickname();

          existingExtentPoolUpdated =
              extentPool.updatePool_BaseData(niExtentPool, false, timeStamp);

          // A pool rename invalidates every pool and volume row, because pool names appear in many
          // views.
          if (!oldName.equals(extentPool.getNickname())) {
            extPoolNameUpdated = true;
          }

          if (existingExtentPoolUpdated) {
            log.logCache("Existing ExtentPool updated: " + extentPool.getId() + " ("
                + Utils.getFormattedTime(timeStamp) + ")");
          } else {
            log.logCache("No updates needed for existing ExtentPool: " + extentPool.getId());
          }
        }

      } else {
        // Create a new extent pool
        extentPool = new ExtentPool(niExtentPool, imageContainer, timeStamp);

        synchronized (imageContainer.getExtentPoolLock()) {
          imageContainer.addExtentPool(extentPool);
        }

        log.logCache("New ExtentPool " + extentPool.getId() + " added" + " ("
            + Utils.getFormattedTime(timeStamp) + ")");

        newExtentPoolCreated = true;
      }

      // Generate ResourceEvents for client
      if (!initialPopulate) {
        if (existingExtentPoolUpdated) {
          generateResourceEvent_Modified(extentPool);
        } else if (newExtentPoolCreated) {
          generateResourceEvent_Created(extentPool);
        }

        /**
         * Note: pool names are displayed in many places, so on a rename all pools and volumes are
         * invalidated instead of sending individual events.
         */
        if (extPoolNameUpdated) {
          log.logCache("ResourceEvent_INVALIDATE_ALL ExtentPool");
          PollingManager.addEvent(
              new ResourceEvent(imageContainer.getStorageImage().getStorageImageKey(),
                  com.ibm.evo.events.ResourceEvent.EventType.INVALIDATE_ALL,
                  new PoolGridBean(extentPool)));

          log.logCache("ResourceEvent_INVALIDATE_ALL Volume");
          PollingManager.addEvent(
              new ResourceEvent(imageContainer.getStorageImage().getStorageImageKey(),
                  com.ibm.evo.events.ResourceEvent.EventType.INVALIDATE_ALL,
                  new Volume(0, imageContainer)));
        }

      }
    } else {
      throw new NullPointerException(
          "StorageImageContainer is null, unable to update ExtentPool " + extentPoolId);
    }

    return extentPool;
  }

  public static void updateETSettingInPools(StorageImageContainer container) {
    Collection<ExtentPool> allPools = container.getExtentPools();
    for (ExtentPool pool : allPools) {
      pool.setExtentAvailabilityQueryNeeded(true);
    }
  }

  /**
   * This assumes the pool exists. An unknown pool number has no null check here.
   */
  public static void updateETSettingInPool(StorageImageContainer container, int poolNumber) {
    ExtentPool pool = container.getExtentPool(poolNumber);
    pool.setExtentAvailabilityQueryNeeded(true);
  }

  /**
   * Updates cache to match all extent pool data (and removes any missing pools from cache)
   *
   * @param container StorageImageContainer containing the extent pool
   * @param niExtentPools List of NI Extent Pools
   * @param timeStamp NI result timestamp
   * @param initialPopulate If true, represents the initial cache build-up
   */
  public static void updateExtentPools(StorageImageContainer container,
      List<NIExtentPool> niExtentPools, long timeStamp, boolean initialPopulate) {

    Set<Integer> extentPoolIDs = new HashSet<Integer>();

    ExtentPool extentPool;
    Iterator<NIExtentPool> extentPoolIter = niExtentPools.iterator();

    while (extentPoolIter.hasNext()) {

      NIExtentPool niExtentPool = extentPoolIter.next();

      extentPool = updateExtentPool(container, niExtentPool, timeStamp, initialPopulate);

      extentPoolIDs.add(extentPool.getExtentPoolNumber());
    }

    // Check to see if any extent pools were deleted, and if so,
    // remove them from the container
    Collection<ExtentPool> extentPoolList = container.getExtentPools();

    Iterator<ExtentPool> extentPoolIter1 = extentPoolList.iterator();
    while (extentPoolIter1.hasNext()) {
      extentPool = extentPoolIter1.next();
      if (!extentPoolIDs.contains(extentPool.getExtentPoolNumber())) {
        // this DS resource wasn't in the latest query, and its timestamp is fine to be
        // deleted if its older than what was just reported from NI (though it should be
        // an exact match)
        // but do not remove if its newer (e.g., we may have gotten an event that spawned a new
        // object whose report from NI was simply missed in this query)

        if (extentPool.getNiResource_timeStamp() <= timeStamp) {
          synchronized (container.getExtentPoolLock()) {
            container.removeExtentPool(extentPool.getExtentPoolNumber());
            log.logCache("ExtentPool " + extentPool.getId() + " deleted");
          }

          if (!initialPopulate) {
            generateResourceEvent_Deleted(extentPool);
          }
        } else {
          log.logCache("ExtentPool " + extentPool.getId()
              + " wasn't in NI query, but we won't remove it since it's got a newer timestamp, "
              + extentPool.getNiResource_timeStamp());
        }
      }
    }

  }

  /**
   * Updates the extent pool with latest data from extent descriptor query results.
   *
   * @param container StorageImageContainer containing the extent pool
   * @param poolId ID of pool to update
   * @param niExtentPool Updated pool from extent descriptor results.
   * @param result Extent descriptor results
   * @param timeStamp NI result timestamp
   * @param initialPopulate If true, represents the initial cache build-up
   */
  public static void updateExtentPool_extentDescriptors(StorageImageContainer container,
      NIExtentPoolID poolId, NIExtentPool niExtentPool, NIExtentDescriptorsResult result,
      long timeStamp, boolean initialPopulate) {

    if (poolId != null) {
      boolean attributesModified = false;
      ExtentPool pool = container.getExtentPool(poolId.getExtentPoolNumber());

      if (pool != null) {
        synchronized (container.getExtentPoolLock()) {
          attributesModified =
              pool.updatePool_ExtentDescriptors(result, niExtentPool, timeStamp, initialPopulate);
        }

        if (attributesModified && !initialPopulate) {
          log.logCache("ExtentPool " + pool.getId() + " extent descriptors updated ("
              + Utils.getFormattedTime(timeStamp) + ")");
          generateResourceEvent_Modified(pool); // TODO: check if 2-plex broadcast is needed
        }
      } else {
        log.logCache("ExtentPool not found for " + poolId);
      }
    }
  }

  /**
   * Updates extent pool with the latest data from extent availability query results.
   *
   * @param container StorageImageContainer containing the extent pool
   * @param poolId ID of pool to update
   * @param result Extent availability results
   * @param timeStamp NI result timestamp
   * @param initialPopulate If true, represents the initial cache build-up
   */
  public static void updateExtentPool_extentAvailability(StorageImageContainer container,
      NIExtentPoolID poolId, NIExtentAvailabilityResult result, long timeStamp,
      boolean initialPopulate) {

    if (poolId != null) {
      boolean attributesModified = false;
      ExtentPool pool = container.getExtentPool(poolId.getExtentPoolNumber());

      if (pool != null) {
        synchronized (container.getExtentPoolLock()) {
          attributesModified =
              pool.updatePool_ExtentAvailability(result, timeStamp, initialPopulate);
        }

        if (attributesModified && !initialPopulate) {
          log.logCache("ExtentPool " + pool.getId() + " extent availability updated ("
              + Utils.getFormattedTime(timeStamp) + ")");
          generateResourceEvent_Modified(pool); // TODO: check if 2-plex broadcast is needed
        }
      } else {
        log.logCache("ExtentPool not found for " + poolId);
      }
    }

  }

  public static void updateExtentPool_sefcStorage(StorageImageContainer container,
      NIExtentPoolID poolId, NISefcStorage tseRepo, NISefcStorage eseRepo, NISefcStorage vrav,
      long timeStamp, boolean initialPopulate) {

    if (poolId != null) {
      boolean attributesModified = false;
      ExtentPool pool = container.getExtentPool(poolId.getExtentPoolNumber());

      if (pool != null) {
        synchronized (container.getExtentPoolLock()) {
          attributesModified =
              pool.updatePool_SefcStorage(tseRepo, eseRepo, vrav, timeStamp, initialPopulate);
        }

        if (attributesModified && !initialPopulate) {
          log.logCache("ExtentPool " + pool.getId() + " SEFC storage data updated ("
              + Utils.getFormattedTime(timeStamp) + ")");
          generateResourceEvent_Modified(pool); // TODO: check if 2-plex broadcast is needed
        }
      } else {
        log.logCache("ExtentPool not found for " + poolId);
      }
    }

  }

  public static void updateExtentPool_PoolCapacityChangedInDetail(StorageImageContainer container,
      NIExtentPoolID poolId, NISystemEvent niEvent, long receivedTimeStamp) {
    if (poolId != null) {
      boolean attributesModified = false;
      ExtentPool pool = container.getExtentPool(poolId.getExtentPoolNumber());

      if (pool != null) {
        synchronized (container.getExtentPoolLock()) {
          attributesModified = pool.updatePool_PoolCapacityChangedInDetail(niEvent,
              receivedTimeStamp);
        }

        if (attributesModified) {
          long timeStamp = niEvent.getTime().getTimeInMillis();
          log.logCache("ExtentPool " + pool.getId() + " pool capacity updated (" + Utils
              .getFormattedTime(timeStamp) + ")");
          generateResourceEvent_Modified(pool); // TODO: check if 2-plex broadcast is needed
        }
      } else {
        log.logCacheDebug("ExtentPool not found for " + poolId);
      }
    } else {
      log.logCacheDebug("poolId is null.");
    }
  }

  public static void updateExtentPool_TSERepositoryChanged(StorageImageContainer container,
      NIExtentPoolID poolId, NISystemEvent niEvent, long receivedTimeStamp) {
    if (poolId != null) {
      boolean attributesModified = false;
      ExtentPool pool = container.getExtentPool(poolId.getExtentPoolNumber());

      if (pool != null) {
        synchronized (container.getExtentPoolLock()) {
          attributesModified = pool.updatePool_TSERepositoryChanged(niEvent,
              receivedTimeStamp);
        }

        if (attributesModified) {
          long timeStamp = niEvent.getTime().getTimeInMillis();
          log.logCache("ExtentPool " + pool.getId() + " TSE repository data updated ("
              + Utils.getFormattedTime(timeStamp) + ")");
          generateResourceEvent_Modified(pool); // TODO: check if 2-plex broadcast is needed
        }
      } else {
        log.logCache("ExtentPool not found for " + poolId);
      }
    } else {
      log.logCacheDebug("poolId is null.");
    }
  }

  public static void updateExtentPool_ESERepositoryChanged(StorageImageContainer container,
      NIExtentPoolID poolId, NISystemEvent niEvent, long receivedTimeStamp) {
    if (poolId != null) {
      boolean attributesModified = false;
      ExtentPool pool = container.getExtentPool(poolId.getExtentPoolNumber());

      if (pool != null) {
        synchronized (container.getExtentPoolLock()) {
          attributesModified = pool.updatePool_ESERepositoryChanged(niEvent,
              receivedTimeStamp);
        }

        if (attributesModified) {
          long timeStamp = niEvent.getTime().getTimeInMillis();
          log.logCache("ExtentPool " + pool.getId() + " ESE repository data updated ("
              + Utils.getFormattedTime(timeStamp) + ")");
          generateResourceEvent_Modified(pool); // TODO: check if 2-plex broadcast is needed
        }
      } else {
        log.logCache("ExtentPool not found for " + poolId);
      }
    } else {
      log.logCacheDebug("poolId is null.");
    }
  }

  public static void updateExtentPool_AuxVolumeChanged(StorageImageContainer container,
      NIExtentPoolID poolId, NIAuxVolume auxVol, long receivedTimeStamp) {
    if (poolId != null) {
      boolean attributesModified = false;
      ExtentPool pool = container.getExtentPool(poolId.getExtentPoolNumber());

      if (pool != null) {
        synchronized (container.getExtentPoolLock()) {
          attributesModified = pool.updatePool_AuxVolumeChanged(auxVol, receivedTimeStamp);
        }

        if (attributesModified) {

          log.logCache("ExtentPool " + pool.getId() + " Aux volume data updated ("
              + Utils.getFormattedTime(receivedTimeStamp) + ")");
          generateResourceEvent_Modified(pool); // TODO: check if 2-plex broadcast is needed
        }
      } else {
        log.logCache("ExtentPool not found for " + poolId);
      }
    } else {
      log.logCacheDebug("poolId is null.");
    }
  }

  /**
   * Removes an extent pool - used by NI event processing
   *
   * @param imageContainer StorageImageContainer containing the extent pool
   * @param extentPoolNumber Number (not ID) of the pool to remove
   * @param timeStamp NI result timestamp
   * @param initialPopulate If true, represents the initial cache build-up
   */
  public static void removeExtentPool(StorageImageContainer imageContainer, int extentPoolNumber,
      long timeStamp, boolean initialPopulate) {

    ExtentPool extentPool = null;
    try {
      if (imageContainer != null) {
        synchronized (imageContainer.getExtentPoolLock()) {
          extentPool = imageContainer.getExtentPool(extentPoolNumber);
          if (extentPool != null) {
            // do not remove if the cached object is newer than this NI report
            // (e.g., we may have gotten an event that spawned a new object)

            if (extentPool.getNiResource_timeStamp() <= timeStamp) {
              imageContainer.removeExtentPool(extentPoolNumber);
              log.logCache("ExtentPool " + extentPool.getId() + " deleted");
            }
          }
        }

        //generate event outside of sync block
        if (!initialPopulate && extentPool != null) {
          generateResourceEvent_Deleted(extentPool);
        }
      } else {
        throw new NullPointerException(
            "StorageImageContainer is null, unable to remove ExtentPool " + extentPoolNumber);
      }
    } catch (Exception e) {
      log.logUnexpectedError(null, e);
    }
  }

  /**
   * Removes an extent pool - used by NI event processing
   *
   * @param imageContainer StorageImageContainer containing the extent pool
   * @param poolId ID of pool to remove
   * @param timeStamp NI result timestamp
   * @param initialPopulate If true, represents the initial cache build-up
   */
  public static void removeExtentPool(StorageImageContainer imageContainer, NIExtentPoolID poolId,
      long timeStamp, boolean initialPopulate) {
    // Get pool identifier
    int poolNumber = poolId.getExtentPoolNumber();

    // Remove the pool from cache
    removeExtentPool(imageContainer, poolNumber, timeStamp, initialPopulate);
  }

  /* !!! THE METHODS ABOVE ARE FOR EXTENT POOLS, METHODS BELOW ARE FOR MANAGED ARRAYS !!! */

  /**
   * Returns subset of managed arrays that need to be queried. This list is grouped by container so
   * each container can perform the query.
   *
   * @return array numbers to query, grouped by container
   */
  private static Map<StorageImageContainer, Set<Integer>> getManagedArraysToUpdate() {

    Map<StorageImageContainer, Set<Integer>> arrayNumbers =
        new HashMap<StorageImageContainer, Set<Integer>>();

    List<StorageImageContainer> imageContainers = CacheManager.getStorageImageContainers();

    for (StorageImageContainer container : imageContainers) {

      synchronized (container.getManagedArrayLock()) {

        // Get the set of arrays from this particular container that need a query
        Set<Integer> containerArrayNumbers = arrayNumbers.get(container);

        for (ManagedArray array : container.getManagedArrays()) {
          if (array.isQueryNeeded()) {

            if (updateCacheWithQueriesDuringTask()
                && BaseTaskManager.isManagedArrayRegisteredByTask(container, array.getId())) {
              log.log("Array " + array.getId() + " is in use by a task, skipping query");
              continue; // don't update arrays for running task
            }

            if (containerArrayNumbers == null) {
              containerArrayNumbers = new HashSet<Integer>();
              arrayNumbers.put(container, containerArrayNumbers);
            }
            containerArrayNumbers.add(array.getId());
          }
        }

        // Array numbers recorded during the last population are queried even if no cached array
        // exists for them. The record is cleared afterwards under the same lock, including entries
        // skipped because of a task.
        for (int marrayId : container.getManagedArrayToQuery()) {

          if (updateCacheWithQueriesDuringTask()
              && BaseTaskManager.isManagedArrayRegisteredByTask(container, marrayId)) {
            log.log("Array " + marrayId + " is in use by a task, skipping query");
            continue; // don't update arrays for running task
          }

          if (containerArrayNumbers == null) {
            containerArrayNumbers = new HashSet<Integer>();
            arrayNumbers.put(container, containerArrayNumbers);
          }
          containerArrayNumbers.add(marrayId);
        }

        // Clear out the list which was set in the last query population
        container.clearManagedArrayToQuery();
      }
    }

    return arrayNumbers;
  }

  /**
   * Maintains cache of managed arrays, adding and updating as necessary based on NI data. Cache
   * must be populated for extent pools prior to calling this method, so interrelationship can be
   * established.
   *
   * @param imageContainer StorageImageContainer containing the managed array
   * @param niManagedArray NI Managed Array
   * @param timeStamp NI result timestamp (or NIEvent timestamp)
   * @param initialPopulate If true, represents the initial cache build-up
   */
  public static ManagedArray updateManagedArray(StorageImageContainer imageContainer,
      NIMArray niManagedArray, long timeStamp, boolean initialPopulate) {

    // Get array from container, if exists
    NIMArrayID arrayId = (NIMArrayID) niManagedArray.getID();
    ManagedArray array = null;

    if (imageContainer != null) {
      array = imageContainer.getManagedArray(arrayId.getMArrayNumber());

      boolean newManagedArrayCreated = false;
      boolean existingManagedArrayUpdated = false;

      int oldUnassignedArraysCount = imageContainer.getUnassignedArraysCount();
      ManagedArray.ArrayState oldState = null;
      ManagedArray.ArrayState newState = null;

      // Modify existing array, or add a new one
      if (array != null) {
        synchronized (imageContainer.getManagedArrayLock()) {
          oldState = array.getArrayState();
          existingManagedArrayUpdated =
              array.updateManagedArray_BaseData(niManagedArray, false, timeStamp);
          newState = array.getArrayState();

          if (existingManagedArrayUpdated) {
            log.logCache("Existing ManagedArray updated: " + array.getId() + " ("
                + Utils.getFormattedTime(timeStamp) + ")");
          } else {
            log.logCache("No updates needed for existing ManagedArray: " + array.getId());
          }
        }
      } else {
        // Create a new array
        array = new ManagedArray(niManagedArray, imageContainer, timeStamp);

        synchronized (imageContainer.getManagedArrayLock()) {
          imageContainer.addManagedArray(array);
        }

        log.logCache("New ManagedArray " + array.getId() + " added" + " ("
            + Utils.getFormattedTime(timeStamp) + ")");

        newManagedArrayCreated = true;
      }

      // Generate ResourceEvents for client
      if (!initialPopulate) {

        boolean isPoolResourceUpdated = false;

        if (existingManagedArrayUpdated) {
          generateResourceEvent_Modified(array);

          // Only updated the pool info page if the error states changed (array in error etc.)
          boolean wasWarning = ManagedArray.ArrayState.warnings.contains(oldState);
          boolean wasError = ManagedArray.ArrayState.errors.contains(oldState);
          boolean isWarning = ManagedArray.ArrayState.warnings.contains(newState);
          boolean isError = ManagedArray.ArrayState.errors.contains(newState);
          // The pool row is refreshed when the array enters or leaves a warning or error category,
          // or when it moves between two states that are both warnings or both errors. For
          // example, switching from one error state to another still refreshes the pool.
          if (((wasWarning ^ isWarning) || (wasError ^ isError))
              || (!oldState.equals(newState) && (isWarning || isError))) {
            isPoolResourceUpdated = true;
          }

        } else if (newManagedArrayCreated) {
          generateResourceEvent_Created(array);

          isPoolResourceUpdated = true;
        }

        // The pool lookup uses the array's pool ID. A missing pool means no pool event is sent.
        ExtentPool pool = imageContainer.getExtentPool(array.getPoolId());
        if (isPoolResourceUpdated && pool != null) {
          generateResourceEvent_Modified(pool);
        }

        // Generate ResourceEvent for client (Unassigned Arrays Pool)
        int newUnassignedArraysCount = imageContainer.getUnassignedArraysCount();
        if (oldUnassignedArraysCount != newUnassignedArraysCount) {
          log.logCache("Unassigned arrays count changed from " + oldUnassignedArraysCount + " to "
              + newUnassignedArraysCount);

          PoolGridBean unassignedArraysPoolBean =
              PoolGridBean.createUnassignedArraysPoolGridBean(newUnassignedArraysCount);

          log.logCache("ResourceEvent_MODIFIED for Unassigned Arrays PoolGridBean");
          PollingManager.addEvent(
              new ResourceEvent(imageContainer.getStorageImage().getStorageImageKey(),
                  com.ibm.evo.events.ResourceEvent.EventType.MODIFIED, unassignedArraysPoolBean));
        }
      }
    } else {
      throw new NullPointerException(
          "StorageImageContainer is null, unable to update ManagedArray " + arrayId);
    }

    return array;
  }

  /**
   * Updates cache to match all managed array data (and removes any missing arrays from cache).
   * Cache must be populated for extent pools prior to calling this method, so interrelationship can
   * be established.
   *
   * @param container StorageImageContainer containing the managed array
   * @param niManagedArrays List of NI Managed Arrays
   * @param timeStamp NI result timestamp
   * @param initialPopulate If true, represents the initial cache build-up
   */
  public static void updateManagedArrays(StorageImageContainer container,
      List<NIMArray> niManagedArrays, long timeStamp, boolean initialPopulate) {

    Set<Integer> arrayIDs = new HashSet<Integer>();

    ManagedArray array;
    Iterator<NIMArray> arrayIter = niManagedArrays.iterator();

    while (arrayIter.hasNext()) {

      NIMArray niManagedArray = arrayIter.next();

      array = updateManagedArray(container, niManagedArray, timeStamp, initialPopulate);

      arrayIDs.add(array.getId());
    }

    // Check to see if any managed arrays were deleted, and if so,
    // remove them from the container
    Collection<ManagedArray> arrayList = container.getManagedArrays();

    Iterator<ManagedArray> arrayIter1 = arrayList.iterator();
    while (arrayIter1.hasNext()) {
      array = arrayIter1.next();
      if (!arrayIDs.contains(array.getId())) {
        // this DS resource wasn't in the latest query, and its timestamp is fine to be
        // deleted if its older than what was just reported from NI (though it should be
        // an exact match)
        // but do not remove if its newer (e.g., we may have gotten an event that spawned a new
        // object whose report from NI was simply missed in this query)

        if (array.getNiResource_timeStamp() <= timeStamp) {
          synchronized (container.getManagedArrayLock()) {
            container.removeManagedArray(array.getId());
            log.logCache("ManagedArray " + array.getId() + " deleted");
          }

          if (!initialPopulate) {
            generateResourceEvent_Deleted(array);
          }
        } else {
          log.logCache("ManagedArray " + array.getId()
              + " wasn't in NI query, but we won't remove it since it's got a newer timestamp, "
              + array.getNiResource_timeStamp());
        }
      }
    }
  }

  /**
   * Updates the managed array with latest data from managed array extent usage query results.
   *
   * @param container StorageImageContainer containing the array
   * @param arrayId ID of array to update
   * @param result Managed array usage result
   * @param timeStamp NI result timestamp
   * @param initialPopulate If true, represents the initial cache build-up
   */
  public static void updateManagedArray_extentUsage(StorageImageContainer container,
      NIMArrayID arrayId, NIMArrayExtentUsageResult result, long timeStamp,
      boolean initialPopulate) {

    if (arrayId == null) {
      return;
    }
    boolean attributesModified = false;
    ManagedArray array = container.getManagedArray(arrayId.getMArrayNumber());

    if (array != null) {
      // This uses the extent pool lock rather than the managed array lock, because extent usage
      // can change pool data that events also modify.
      synchronized (container.getExtentPoolLock()) { // in case an event also handles the pool tree
        attributesModified =
            array.updateManagedArray_ExtentUsage(result, timeStamp, initialPopulate);
      }

      if (attributesModified && !initialPopulate) {

        log.logCache("ManagedArray" + array.getIdentifier() + " extent usage updated ("
            + Utils.getFormattedTime(timeStamp) + ")");
        generateResourceEvent_Modified(array); // TODO: check if 2-plex broadcast is needed
      }
    } else {
      log.logCache("ManagedArray not found for " + arrayId);
    }
  }

  public static void updateManagedArray_ArrayCapacityChanged(StorageImageContainer container,
      NIMArrayID arrayId, NISystemEvent niEvent, long receivedTimeStamp) {
    if (arrayId != null) {
      boolean attributesModified = false;
      ManagedArray array = container.getManagedArray(arrayId.getMArrayNumber());

      if (array != null) {
        synchronized (container.getManagedArrayLock()) {
          attributesModified = array.updateManagedArray_ArrayCapacityChanged(niEvent,
              receivedTimeStamp);
        }

        if (attributesModified) {
          long timeStamp = niEvent.getTime().getTimeInMillis();
          log.logCache("ManagedArray " + array.getId() + " array capacity updated (" + Utils
              .getFormattedTime(timeStamp) + ")");
          generateResourceEvent_Modified(array); // TODO: check if 2-plex broadcast is needed
        }
      } else {
        log.logCacheDebug("ManagedArray not found for " + arrayId);
      }
    }
  }

  /**
   * Removes a managed array
   *
   * @param imageContainer StorageImageContainer containing the array
   * @param arrayNumber Number (not ID) of array to remove
   * @param timeStamp NI result timestamp
   * @param initialPopulate If true, represents the initial cache build-up
   */
  public static void removeManagedArray(StorageImageContainer imageContainer, int arrayNumber,
      long timeStamp, boolean initialPopulate) {

    ManagedArray array = null;
    try {
      if (imageContainer != null) {
        synchronized (imageContainer.getManagedArrayLock()) {
          array = imageContainer.getManagedArray(arrayNumber);
          if (array != null) {
            // do not remove if the cached object is newer than this NI report
            // (e.g., we may have gotten an event that spawned a new object)

            if (array.getNiResource_timeStamp() <= timeStamp) {
              imageContainer.removeManagedArray(arrayNumber);
              log.logCache("ManagedArray " + array.getId() + " deleted");
            }
          }
        }

        if (!initialPopulate && array != null) {
          generateResourceEvent_Deleted(array);
        }
      } else {
        throw new NullPointerException(
            "StorageImageContainer is null, unable to remove ManagedArray " + arrayNumber);
      }
    } catch (Exception e) {
      log.logUnexpectedError(null, e);
    }
  }

  /* !!! THE METHODS ABOVE ARE FOR MANAGED ARRAYS, METHODS BELOW ARE FOR LICENSE KEYS !!! */

  /**
   * Adds or updates a LicenseKey in cache.
   *
   * @param imageContainer StorageImageContainer containing the license keys
   * @param featureType Consistent, backend index of the feature
   * @param status Status of the feature (csv)
   * @param capacity Capacity for the feature
   * @param storageType Tied to status; storage type of the feature
   * @param key Feature key
   * @param timestamp NI result timestamp
   * @param initialPopulate If true, represents the initial cache build-up
   */
  public static LicenseKey updateLicenseKey(StorageImageContainer imageContainer, int featureType,
      int status, double capacity, int storageType, String key, long timestamp,
      boolean initialPopulate) {

    // If data isn't updated, that means it wasn't different.
    LicenseKey licKey = null;
    boolean keyCreated = false, keyUpdated = false;
    synchronized (imageContainer.getLicenseKeyLock()) {
      // Keys older than the last full key query are discarded. updateLicenseKeys raises the
      // watermark only after the whole batch is applied, so keys within one batch all pass this
      // check.
      if (timestamp >= imageContainer.getLICKeyResource_timestamp()) {

        licKey = imageContainer
            .getLicenseKey(LicenseKey.LicensedFeature.getEnum(featureType).getFeatureType(), false);

        if (licKey != null) {
          keyUpdated = licKey.update(status, capacity, storageType, key, false, timestamp);
        } else {
          licKey = new LicenseKey(featureType, status, capacity, storageType, key, timestamp);

          imageContainer.addLicenseKey(licKey);

          keyCreated = true;

          log.logCache("New LicenseKey " + licKey.getFeature().getFeatureType() + " added" + " ("
              + Utils.getFormattedTime(timestamp) + ")");
        }
      } else {
        log.logCache("Discarding LIC key " + featureType + " with older timestamp "
            + Utils.getFormattedTime(timestamp));
      }
    }

    // A change to the data relocation license flags every pool for a new extent availability
    // query. licKey is non-null here, because either flag being true means a key was found or
    // created.
    if ((keyUpdated || keyCreated)
        && LicenseKey.LicensedFeature.DATA_RELOCATION == licKey.getFeature()) {
      updateETSettingInPools(imageContainer);
    }

    // Generate ResourceEvents for client
    if (!initialPopulate) {
      if (keyUpdated) {
        generateResourceEvent_Modified(licKey);
      } else if (keyCreated) {
        generateResourceEvent_Created(licKey);
      }
    }

    return licKey;
  }

  /**
   * Creates all LIC keys as reported by NI
   *
   * @param container StorageImageContainer containing the keys
   * @param descriptors Array of all LIC keys as reported by the NI
   * @param timestamp NI result timestamp
   * @param initialPopulate If true, represents the initial cache build-up
   */
  public static void updateLicenseKeys(StorageImageContainer container,
      NILICFeatureKeyDescriptor[] descriptors, long timestamp, boolean initialPopulate) {

    if (descriptors != null) {

      for (int i = 0; i < descriptors.length; i++) {

        NILICFeatureKeyDescriptor descriptor = descriptors[i];

        if (descriptor != null) {
          int featureType = descriptor.getFeatureType();
          int status = descriptor.getLICFeatureStatus();
          double capacity = descriptor.getFeatureCapacityTBasDouble();
          int storageType = descriptor.getFeatureStorageType();
          // Feature keys are stored uppercase, so comparisons made during update are not affected
          // by the case the NI returns.
          String key = descriptor.getEncryptedFeatureKey().toUpperCase();

          updateLicenseKey(container, featureType, status, capacity, storageType, key, timestamp,
              initialPopulate);
        }
      }

      // The watermark is set even when some descriptors were null. A null descriptor array leaves
      // the watermark unchanged.
      container.setLICKeyResource_timestamp(timestamp);
    }

  }

  /* !!! THE METHODS ABOVE ARE FOR LIC KEYS, METHODS BELOW ARE FOR LOGICAL SUBSYSTEMS !!! */

  /**
   * Maintains cache of Logical Subsystems, adding and updating as necessary based on NI data.
   *
   * @param imageContainer StorageImageContainer containing the Logical Subsystem
   * @param niLSS NI Logical Subsystem
   * @param timeStamp NI result timestamp
   * @param initialPopulate If true, represents the initial cache build-up
   */
  public static LSS updateLSS(StorageImageContainer imageContainer, NILSS niLSS, long timeStamp,
      boolean initialPopulate) {

    // Get LSS from container, if exists
    NILSSID lssId = (NILSSID) niLSS.getID();
    LSS lss = null;

    if (imageContainer != null) {
      lss = imageContainer.getLSS(lssId.getLSSNumber());

      boolean newLSSCreated = false;
      boolean existingLSSUpdated = false;

      // Modify existing LSS, or add a new one
      if (lss != null) {
        synchronized (imageContainer.getLSSLock()) {
          existingLSSUpdated = lss.updateLSS_BaseData(niLSS, false, timeStamp);
          if (existingLSSUpdated) {
            log.logCache("Existing LSS updated: " + lss.getId() + " ("
                + Utils.getFormattedTime(timeStamp) + ")");
          } else {
            log.logCache("No updates needed for existing LSS: " + lss.getId());
          }
        }

      } else {
        // Create a new LSS
        lss = new LSS(niLSS, imageContainer, timeStamp);

        synchronized (imageContainer.getLSSLock()) {
          imageContainer.addLSS(lss);
        }

        log.logCache("New LSS " + lss.getId() + " added" + " ("
            + Utils.getFormattedTime(timeStamp) + ")");

        newLSSCreated = true;
      }

      // Generate ResourceEvents for client
      if (!initialPopulate) {
        if (existingLSSUpdated) {
          generateResourceEvent_Modified(lss); // TODO: check if 2-plex broadcast is needed
        } else if (newLSSCreated) {
          generateResourceEvent_Created(lss);
        }
      }

    } else {
      throw new NullPointerException("StorageImageContainer is null, unable to update LSS " + lssId);
    }

    return lss;
  }

  /**
   * Updates cache to match all Logical Subsystem data (and removes any missing systems from cache).
   * Any LSSs which are removed will have their volumes removed as well.
   *
   * @param container StorageImageContainer containing the Logical Subsystem
   * @param niLSSs List of NI Logical Subsystems
   * @param timeStamp NI result timestamp
   * @param initialPopulate If true, represents the initial cache build-up
   */
  public static void updateLSSs(StorageImageContainer container, List<NILSS> niLSSs, long timeStamp,
      boolean initialPopulate) {

    Set<Integer> lssIDs = new HashSet<Integer>();

    LSS lss;
    Iterator<NILSS> lssIter = niLSSs.iterator();

    while (lssIter.hasNext()) {

      NILSS niLSS = lssIter.next();

      lss = updateLSS(container, niLSS, timeStamp, initialPopulate);

      lssIDs.add(lss.getLssNumber());
    }

    // Check to see if any LSSs were deleted, and if so,
    // remove them and their DS volumes from the container
    Collection<LSS> lssList = container.getLSSs();

    Iterator<LSS> lssIter1 = lssList.iterator();
    while (lssIter1.hasNext()) {
      lss = lssIter1.next();
      if (!lssIDs.contains(lss.getLssNumber())) {
        // this DS resource wasn't in the latest query, and its timestamp is fine to be
        // deleted if its older than what was just reported from NI (though it should be
        // an exact match)
        // but do not remove if its newer (e.g., we may have gotten an event that spawned a new
        // object whose report from NI was simply missed in this query)

        if (lss.getNiResource_timeStamp() <= timeStamp) {
          // Clean up any volumes still cached for the lss before deleting the lss itself,
          // sending a delete event for each of them too
          Collection<Volume> lssVolumes = container.getVolumes(lss.getLssNumber());
          Iterator<Volume> lssvolIter = lssVolumes.iterator();
          while (lssvolIter.hasNext()) {
            Volume volume = lssvolIter.next();
            synchronized (container.getVolumeLock()) {
              container.removeVolume(volume.getLssNumber(), volume.getVolumeNumber());
              log.logCache("Volume " + volume.getId() + " deleted");
            }

            if (!initialPopulate) {
              // generate event outside of sync block
              if (!volume.isAlias()) {
                generateResourceEvent_Deleted(volume);
              }
            }
          }

          synchronized (container.getLSSLock()) {
            container.removeLSS(lss.getLssNumber());
            log.logCache("LSS " + lss.getId() + " deleted");
          }

          if (!initialPopulate) {
            generateResourceEvent_Deleted(lss);
          }
        } else {
          log.logCache("LSS " + lss.getId()
              + " wasn't in NI query, but we won't remove it since it's got a newer timestamp, "
              + lss.getNiResource_timeStamp());
        }
      }
    }

  }

  /**
   * Removes an LSS (and its children volumes)
   *
   * @param imageContainer StorageImageContainer containing the Logical Subsystem
   * @param lssNumber Total LSS number
   * @param timeStamp NI result timestamp
   * @param initialPopulate If true, represents the initial cache build-up
   */
  public static void removeLSS(StorageImageContainer imageContainer, int lssNumber, long timeStamp,
      boolean initialPopulate) {

    LSS lss = null;
    try {
      if (imageContainer != null) {
        // clean up the child volumes for the lss first
        // note we'll need to fire off another delete event for these volumes too
        Collection<Volume> lssVolumes = imageContainer.getVolumes(lssNumber);
        Iterator<Volume> lssvolIter = lssVolumes.iterator();
        while (lssvolIter.hasNext()) {
          Volume volume = lssvolIter.next();
          synchronized (imageContainer.getVolumeLock()) {
            imageContainer.removeVolume(volume.getLssNumber(), volume.getVolumeNumber());
            log.logCache("Volume " + volume.getId() + " deleted");
          }

          if (!initialPopulate) {
            // generate event outside of sync block
            if (!volume.isAlias()) {
              generateResourceEvent_Deleted(volume);
            }
          }
        }

        synchronized (imageContainer.getLSSLock()) {
          lss = imageContainer.getLSS(lssNumber);
          if (lss != null) {
            imageContainer.removeLSS(lssNumber);
            log.logCache("LSS " + lss.getId() + " deleted");
          }
        }

        if (!initialPopulate && lss != null) {
          generateResourceEvent_Deleted(lss);
        }

      } else {
        throw new NullPointerException("StorageImageContainer is null, unable to remove LSS "
            + LSS.getLSSAddressText(lssNumber));
      }
    } catch (Exception e) {
      log.logUnexpectedError(null, e);
    }
  }

  /**
   * Removes an LSS (and its children volumes)
   *
   * @param imageContainer StorageImageContainer containing the Logical Subsystem
   * @param lssId ID of Logical Subsystem to remove
   * @param timeStamp NI result timestamp
   * @param initialPopulate If true, represents the initial cache build-up
   */
  public static void removeLSS(StorageImageContainer imageContainer, NILSSID lssId, long timeStamp,
      boolean initialPopulate) {

    // Get lss identifier
    int lssNumber = lssId.getLSSNumber();

    // Remove the LSS and its volumes
    removeLSS(imageContainer, lssNumber, timeStamp, initialPopulate);
  }

  /* !!! THE METHODS ABOVE ARE FOR LSSs, METHODS BELOW ARE FOR Volumes !!! */

  /**
   * Maintains cache of volumes, adding and updating as necessary based on NI data. Cache must
   * populated for extent pool (and LSS, if necessary) prior to calling this method, so
   * interrelationship can be established.
   *
   * @param container StorageImageContainer containing the volume
   * @param vol NI Volume
   * @param timeStamp NI result timestamp
   * @param initialPopulate If true, represents the initial cache build-up
   */
  public static Volume updateVolume(StorageImageContainer container, NIVolume vol, long timeStamp,
      boolean initialPopulate) {

    // Get volume from container, if exists
    NIVolumeID volId = (NIVolumeID) vol.getID();
    Volume volume = null;
    volume = container.getVolume(volId.getLSS().getLSSNumber(),
        volId.getVolNumber());

    boolean newVolumeCreated = false;
    boolean existingVolumeUpdated = false;

    Volume.State oldState = null;
    Volume.State newState = null;

    // The volume was looked up before this lock was taken. A concurrent removal between the lookup
    // and the lock still lets the update proceed on that object.
    synchronized (container.getVolumeLock()) { // updateVolume
      // Modify existing volume, or add a new one
      if (volume != null) {
        oldState = volume.getState();

        existingVolumeUpdated = volume.updateVolume_BaseData(vol, false, timeStamp);

        newState = volume.getState();

        if (existingVolumeUpdated) {
          log.logCache("Existing volume updated: " + volume.getId() + " ("
              + Utils.getFormattedTime(timeStamp) + ")");
        }
      } else {
        // Create a new volume
        volume = new Volume(vol, container, timeStamp);

        container.addVolume(volume);

        if (!initialPopulate) {
          log.logCache("New volume " + volume.getId() + " added" + " ("
              + Utils.getFormattedTime(timeStamp) + ")");
        }

        newVolumeCreated = true;
      }
    }

    // Generate ResourceEvents for client
    if (!initialPopulate) {

      boolean isLSSResourceUpdated = false;
      boolean isPoolResourceUpdated = false;

      if (existingVolumeUpdated) {
        generateResourceEvent_Modified(volume);

        // Only updated parent pages if the error states changed (volume in error etc.)
        boolean wasWarning = Volume.State.warnings.contains(oldState);
        boolean wasError = Volume.State.errors.contains(oldState);
        boolean isWarning = Volume.State.warnings.contains(newState);
        boolean isError = Volume.State.errors.contains(newState);
        // The LSS row is refreshed only on entry to or exit from the warning or error categories.
        // The pool row, in the next test, also refreshes on a change within those categories.
        if ((wasWarning ^ isWarning) || (wasError ^ isError)) {
          isLSSResourceUpdated = true;
        }
        if (((wasWarning ^ isWarning) || (wasError ^ isError))
            || (!oldState.equals(newState) && (isWarning || isError))) {
          isPoolResourceUpdated = true;
        }

      } else if (newVolumeCreated) {
        // An alias volume has no row of its own. Its creation is shown as a modification of the
        // base volume, looked up by base volume number in the same LSS.
        if (volume.isAlias()) {
          Volume baseVolume = container.getVolume(volume.getLssNumber(), volume.getBaseVolNumber());
          // The base volume lookup may return null, for example when the alias arrives before its
          // base. In that case the modified call does nothing, because it ignores null.
          generateResourceEvent_Modified(baseVolume);

        } else {
          generateResourceEvent_Created(volume);
        }

        isLSSResourceUpdated = true;
        isPoolResourceUpdated = true;
      }

      ExtentPool pool = container.getExtentPool(volume.getPoolNumber());
      if (isPoolResourceUpdated && pool != null) {
        generateResourceEvent_Modified(pool);
      }

      LSS lss = container.getLSS(volume.getLssNumber());
      if (isLSSResourceUpdated && lss != null) {
        generateResourceEvent_Modified(lss);
      }
    }

    return volume;
  }

  /**
   * Updates cache to match all volume data of a Logical Subsystem (and removes any missing volumes
   * from cache). Extent pools must be populated prior to calling this method, so interrelationship
   * can be established.
   *
   * @param container StorageImageContainer containing the Logical Subsystem
   * @param lssNumber Total LSS number
   * @param volumes List of NI volumes
   * @param timeStamp NI result timestamp
   * @param initialPopulate If true, represents the initial cache build-up
   */
  public static void updateVolumes(StorageImageContainer container, int lssNumber,
      List<NIVolume> volumes, long timeStamp, boolean initialPopulate) {

    Set<String> volumeIDs = new HashSet<String>();

    Volume volume;
    Iterator<NIVolume> volIter = volumes.iterator();

    while (volIter.hasNext()) {

      NIVolume niVolume = volIter.next();

      volume = updateVolume(container, niVolume, timeStamp, initialPopulate);

      volumeIDs.add(volume.getId());
    }

    // Check to see if any volumes were deleted, and if so, remove them from the container
    Collection<Volume> lssVolumes = container.getVolumes(lssNumber);

    Iterator<Volume> lssvolIter = lssVolumes.iterator();
    while (lssvolIter.hasNext()) {
      volume = lssvolIter.next();

      if (!volumeIDs.contains(volume.getId())) {
        // this DS resource wasn't in the latest query, and its timestamp is fine to be
        // deleted if its older than what was just reported from NI (though it should be
        // an exact match)
        // but do not remove if its newer (e.g., we may have gotten an event that spawned a new
        // object whose report from NI was simply missed in this query)

        if (volume.getNiResource_timeStamp() <= timeStamp) {
          synchronized (container.getVolumeLock()) {
            container.removeVolume(volume.getLssNumber(), volume.getVolumeNumber());
            log.logCache("Volume " + volume.getId() + " deleted");
          }

          if (!initialPopulate) {
            // generate event outside of sync block
            if (!volume.isAlias()) {
              generateResourceEvent_Deleted(volume);
            } else { // it was an alias volume, so the base volume needs an update instead
              Volume baseVolume = container
                  .getVolume(volume.getLssNumber(), volume.getBaseVolNumber());
              if (baseVolume != null) {
                generateResourceEvent_Modified(baseVolume);
              }
            }

          }
        } else {
          log.logCache("Volume " + volume.getId()
              + " wasn't in NI query, but we won't remove it since it's got a newer timestamp, "
              + volume.getNiResource_timeStamp());
        }
      }
    }

    // The LSS row always gets a modified event after a non-initial volume resync, even when
    // nothing changed.
    if (!initialPopulate) {
      LSS lss = container.getLSS(lssNumber);
      if (lss != null) {
        generateResourceEvent_Modified(lss);
      }
    }
  }

  /**
   * Updates the volume with latest data from extent summary query results.
   *
   * @param container StorageImageContainer containing the volume
   * @param volId ID of volume to update
   * @param result Extent summary results
   * @param timeStamp NI result timestamp
   * @param initialPopulate If true, represents the initial cache build-up
   */
  public static void updateVolume_extentSummary(StorageImageContainer container, NIVolumeID volId,
      NIExtentSummaryResult result, long timeStamp, boolean initialPopulate) {

    boolean attributesModified = false;
    Volume volume = container.getVolume(volId.getLSS().getLSSNumber(), volId.getVolNumber());

    if (volume != null) {
      synchronized (container.getVolumeLock()) {
        attributesModified = volume.updateVolume_ExtentSummary(result, timeStamp, initialPopulate);
      }

      if (attributesModified && !initialPopulate) {
        log.logCache("Volume " + volume.getId() + " extent summary updated ("
            + Utils.getFormattedTime(timeStamp) + ")");
        generateResourceEvent_Modified(volume); // TODO: check if 2-plex broadcast is needed
      }
    } else {
      log.logCache("Volume not found for " + Volume.getVolumeAddress(volId));
    }

  }

  /**
   * Updates the volume with latest data from space efficient volume query results.
   *
   * @param container StorageImageContainer containing the volume
   * @param volId ID of volume to update
   * @param result Space efficient volume query results
   * @param timeStamp NI result timestamp
   * @param initialPopulate If true, represents the initial cache build-up
   */
  public static void updateVolume_spaceEfficient(StorageImageContainer container, NIVolumeID volId,
      NIQuerySpaceEfficientVolumeResult result, long timeStamp, boolean initialPopulate) {

    boolean attributesModified = false;
    Volume volume = container.getVolume(volId.getLSS().getLSSNumber(), volId.getVolNumber());

    if (volume != null) {
      synchronized (container.getVolumeLock()) {
        attributesModified = volume.updateVolume_SpaceEfficient(result, timeStamp, initialPopulate);
      }

      if (attributesModified && !initialPopulate) {
        log.logCache("Volume " + volume.getId() + " space efficient data updated ("
            + Utils.getFormattedTime(timeStamp) + ")");
        generateResourceEvent_Modified(volume); // TODO: check if 2-plex broadcast is needed
      }
    } else {
      log.logCache("Volume not found for " + Volume.getVolumeAddress(volId));
    }

  }

  public static void updateVolume_VOLSER(StorageImageContainer container, NILSSID lssId,
      int volNumber, String newVOLSER, long timeStamp, boolean initialPopulate) {
    boolean attributeModified = false;
    Volume volume = container.getVolume(lssId.getLSSNumber(), volNumber);

    if (volume != null) {
      synchronized (container.getVolumeLock()) {
        attributeModified = volume.updateVolume_VOLSER(newVOLSER, timeStamp, initialPopulate);
      }

      if (attributeModified && !initialPopulate) {
        log.logCache("Volume " + volume.getId() + " VOLSER updated (" + Utils
            .getFormattedTime(timeStamp) + ")");
        generateResourceEvent_Modified(volume); // TODO: check if 2-plex broadcast is needed
      }
    } else {
      log.logCache("Volume not found for " + Volume.getVolumeAddressText(lssId.getLSSNumber(),
          volNumber));
    }

  }

  public static void updateVolume_ESEVolumeChangedAllocatedCapacity(StorageImageContainer container,
      NIVolumeID volId, NISystemEvent niEvent, long receivedTimeStamp) {
    if (volId != null) {
      boolean attributesModified = false;
      Volume volume = container.getVolume(volId.getLSS().getLSSNumber(), volId.getVolNumber());

      if (volume != null) {
        synchronized (container.getVolumeLock()) {
          attributesModified = volume.updateVolume_ESEVolumeChangedAllocatedCapacity(niEvent,
              receivedTimeStamp);
        }

        if (attributesModified) {
          long timeStamp = niEvent.getTime().getTimeInMillis();
          log.logCache("Volume " + volume.getId() + " ESE allocated capacity updated (" + Utils
              .getFormattedTime(timeStamp) + ")");
          generateResourceEvent_Modified(volume); // TODO: check if 2-plex broadcast is needed
        }
      } else {
        log.logCache("Volume not found for " + volId);
      }
    }
  }

  public static void updateVolume_TSEVolumeChangedAllocatedCapacity(StorageImageContainer container,
      NIVolumeID volId, NISystemEvent niEvent, long receivedTimeStamp) {
    if (volId != null) {
      boolean attributesModified = false;
      Volume volume = container.getVolume(volId.getLSS().getLSSNumber(), volId.getVolNumber());

      if (volume != null) {
        synchronized (container.getVolumeLock()) {
          attributesModified = volume.updateVolume_TSEVolumeChangedAllocatedCapacity(niEvent,
              receivedTimeStamp);
        }

        if (attributesModified) {
          long timeStamp = niEvent.getTime().getTimeInMillis();
          log.logCache("Volume " + volume.getId() + " TSE allocated capacity updated (" + Utils
              .getFormattedTime(timeStamp) + ")");
          generateResourceEvent_Modified(volume); // TODO: check if 2-plex broadcast is needed
        }
      } else {
        log.logCache("Volume not found for " + volId);
      }
    }
  }

  public static void updateVolume_VolumeMigrationUpdate(StorageImageContainer container,
      NIVolumeID volId, NISystemEvent niEvent, long receivedTimeStamp) {
    if (volId != null) {
      boolean attributesModified = false;
      Volume volume = container.getVolume(volId.getLSS().getLSSNumber(), volId.getVolNumber());

      if (volume != null) {
        synchronized (container.getVolumeLock()) {
          attributesModified = volume.updateVolume_VolumeMigrationUpdate(niEvent,
              receivedTimeStamp);
        }

        if (attributesModified) {
          long timeStamp = niEvent.getTime().getTimeInMillis();
          log.logCache("Volume " + volume.getId() + " migrating capacity updated (" + Utils
              .getFormattedTime(timeStamp) + ")");
          generateResourceEvent_Modified(volume); // TODO: check if 2-plex broadcast is needed
        }
      } else {
        log.logCache("Volume not found for " + volId);
      }
    }
  }

  public static void updateVolume_VolumeVOLSERset(StorageImageContainer container,
      NIVolumeID volId, NISystemEvent niEvent, long receivedTimeStamp) {
    if (volId != null) {
      boolean attributesModified = false;
      Volume volume = container.getVolume(volId.getLSS().getLSSNumber(), volId.getVolNumber());

      if (volume != null) {
        synchronized (container.getVolumeLock()) {
          attributesModified = volume.updateVolume_VolumeVOLSERset(niEvent, receivedTimeStamp);
        }

        if (attributesModified) {
          long timeStamp = niEvent.getTime().getTimeInMillis();
          log.logCache("Volume " + volume.getId() + " VOLSER updated (" + Utils
              .getFormattedTime(timeStamp) + ")");
          generateResourceEvent_Modified(volume); // TODO: check if 2-plex broadcast is needed
        }
      } else {
        log.logCache("Volume not found for " + volId);
      }
    }
  }

  /**
   * Removes a volume
   *
   * @param imageContainer StorageImageContainer containing the volume (and volume's LSS)
   * @param volumeId ID of volume to remove
   * @param timeStamp NI result timestamp
   * @param initialPopulate If true, represents the initial cache build-up
   */
  public static void removeVolume(StorageImageContainer imageContainer, NIVolumeID volumeId,
      long timeStamp, boolean initialPopulate) {

    Volume volume = null;
    try {
      if (imageContainer != null) {
        synchronized (imageContainer.getVolumeLock()) {
          int lssNumber = volumeId.getLSS().getLSSNumber();
          int volNumber = volumeId.getVolNumber();

          volume = imageContainer.getVolume(lssNumber, volNumber);
          if (volume != null) {
            // the volume is removed regardless of timestamp
            imageContainer.removeVolume(lssNumber, volNumber);
            log.logCache("Volume " + volume.getId() + " deleted");

            // Volume group membership is cleared using the removed volume's own number.
            imageContainer.removeVolumeFromAllVolumeGroups(volume.getLssNumber(),
                volume.getVolumeNumber());
          }
        }

        //generate outside of synchronized block
        if (!initialPopulate && volume != null) {
          if (!volume.isAlias()) {
            generateResourceEvent_Deleted(volume);
          } else {
            Volume baseVolume = imageContainer
                .getVolume(volume.getLssNumber(), volume.getBaseVolNumber());
            if (baseVolume != null) {
              generateResourceEvent_Modified(baseVolume);
            }
          }
          LSS lss = imageContainer.getLSS(volume.getLssNumber());
          if (lss != null) {
            generateResourceEvent_Modified(lss);
          }
        }
      } else {
        throw new NullPointerException(
            "StorageImageContainer is null, unable to remove volume " + volumeId);
      }
    } catch (Exception e) {
      log.logUnexpectedError(null, e);
    }
  }

  /**
   * Returns subset of host systems that need to be queried. This list is grouped by container so
   * each container can perform the query.
   *
   * @return host numbers to query, grouped by container
   */
  private static Map<StorageImageContainer, Set<Integer>> getHostSystemsToUpdate() {

    Map<StorageImageContainer, Set<Integer>> hostNumbers =
        new HashMap<StorageImageContainer, Set<Integer>>();

    List<StorageImageContainer> imageContainers = CacheManager.getStorageImageContainers();

    for (StorageImageContainer container : imageContainers) {

      synchronized (container.getHostAndHostPortLock()) {

        // Get the set of hosts from this particular container that need a query
        Set<Integer> containerHostNumbers = hostNumbers.get(container);

        for (HostSystem hostSystem : container.getHosts()) {
          if (hostSystem.isQueryNeeded()) {
            if (containerHostNumbers == null) {
              containerHostNumbers = new HashSet<Integer>();
              hostNumbers.put(container, containerHostNumbers);
            }
            containerHostNumbers.add(hostSystem.getHostId());
          }
        }
      }
    }

    return hostNumbers;
  }

  /**
   * Maintains cache of host systems, adding and updating as necessary based on NI data.
   *
   * @param imageContainer StorageImageContainer containing the host system
   * @param niHost NI host
   * @param niPortMask NI port mask of the host (may be null)
   * @param timeStamp NI result timestamp (or NIEvent timestamp)
   * @param initialPopulate If true, represents the initial cache build-up
   * @param isHostStateValid If true, coming from a valid source (like a query not from an event)
   */
  public static HostSystem updateHostSystem(StorageImageContainer imageContainer, NISCSIHost niHost,
      NIPortMask niPortMask, long timeStamp, boolean initialPopulate, boolean isHostStateValid) {

    HostSystem hostSystem = null;
    NIHostID niHostID = (NIHostID) niHost.getID();

    if (imageContainer != null) {
      hostSystem = imageContainer.getHost(niHostID.getHostIdentifier());

      boolean newHostCreated = false;
      boolean existingHostUpdated = false;
      boolean hostNameUpdated = false;

      // Modify existing host system, or add a new one
      if (hostSystem != null) {
        synchronized (imageContainer.getHostAndHostPortLock()) {
          String oldName = hostSystem.getName();

          existingHostUpdated =
              hostSystem.updateHostSystem_BaseData(niHost, timeStamp, isHostStateValid);

          // The port mask update always runs. Its result is combined with OR so that either change
          // marks the host updated.
          existingHostUpdated =
              hostSystem.updateIOPortMask(niPortMask, timeStamp) || existingHostUpdated;

          // A host rename invalidates all host rows instead of sending one modified event.
          if (!oldName.equals(hostSystem.getName())) {
            hostNameUpdated = true;
          }

          if (existingHostUpdated) {
            log.logCache("Existing HostSystem updated: " + hostSystem.getId() + " ("
                + Utils.getFormattedTime(timeStamp) + "):" + hostSystem);
          } else {
            log.logCache("No updates needed for existing HostSystem: " + hostSystem.getId());
          }

          // A missing port mask leaves the host flagged for a separate port mask query.
          if (niPortMask == null) {
            hostSystem.setIOPortMaskQueryNeeded(true);
          }
        }
      } else {
        // Create a new DS host
        hostSystem = new HostSystem(niHost, niPortMask, imageContainer, timeStamp);

        synchronized (imageContainer.getHostAndHostPortLock()) {
          imageContainer.addHost(hostSystem);
          log.logCache("New HostSystem " + hostSystem.getId() + " added" + " ("
              + Utils.getFormattedTime(timeStamp) + "):" + hostSystem);
          if (niPortMask == null) {
            hostSystem.setIOPortMaskQueryNeeded(true);
          }
          newHostCreated = true;
        }
      }

      // Generate ResourceEvents for client
      if (!initialPopulate) {
        if (existingHostUpdated) {
          generateResourceEvent_Modified(hostSystem);
        } else if (newHostCreated) {
          generateResourceEvent_Created(hostSystem);
        }

        /**
         * Note: DS host names are displayed in many places, so on a rename all host systems are
         * invalidated instead of sending individual modify events.
         */
        if (hostNameUpdated) {
          log.logCache("ResourceEvent_INVALIDATE_ALL HostSystems");
          PollingManager.addEvent(
              new ResourceEvent(imageContainer.getStorageImage().getStorageImageKey(),
                  com.ibm.evo.events.ResourceEvent.EventType.INVALIDATE_ALL,
                  new HostGridBean(hostSystem)));
        }
      }
    } else {
      throw new NullPointerException(
          "StorageImageContainer is null, unable to update HostSystem " + niHostID);
    }
    return hostSystem;
  }

  public static void updateHostSystem_HostStateChanged(StorageImageContainer container,
      NIHostID hostId, NISystemEvent niEvent, long receivedTimeStamp) {

    if (hostId != null) {

      boolean attributesModified = false;
      HostSystem host = container.getHost(hostId.getHostIdentifier());

      if (host != null) {
        synchronized (container.getHostAndHostPortLock()) {
          attributesModified = host.updateHostSystem_HostStateChanged(niEvent, receivedTimeStamp);
        }

        if (attributesModified) {
          long timeStamp = niEvent.getTime().getTimeInMillis();
          log.logCache("HostSystem " + host.getId() + " HostState updated (" + Utils
              .getFormattedTime(timeStamp) + ")");
          generateResourceEvent_Modified(host); // TODO: check if 2-plex broadcast is needed
        }
      } else {
        log.logCache("HostSystem not found for " + hostId);
      }
    }
  }

  public static void updateHostPort_HostPortStateChanged(StorageImageContainer container,
      NIHostPortID hostPortId, NISystemEvent niEvent, long receivedTimeStamp) {

    if (hostPortId != null) {
      boolean attributesModified = false;
      HostPort hostPort = container.getHostPort(hostPortId.getPortID());

      if (hostPort != null) {
        synchronized (container.getHostAndHostPortLock()) {
          attributesModified = hostPort
              .updateHostPort_HostPortStateChanged(niEvent, receivedTimeStamp);
        }

        if (attributesModified) {
          long timeStamp = niEvent.getTime().getTimeInMillis();
          log.logCache("HostPort " + hostPort.getId() + " HostPortState updated (" + Utils
              .getFormattedTime(timeStamp) + ")");
          generateResourceEvent_Modified(hostPort);
        }
      } else {
        log.logCache("HostPort not found for " + hostPortId);
      }
    }
  }

  /**
   * Removes an host system
   *
   * @param imageContainer StorageImageContainer containing the host system
   * @param hostNumber Number of host system to remove
   * @param timeStamp NI result timestamp
   * @param initialPopulate If true, represents the initial cache build-up
   */
  public static void removeHostSystem(StorageImageContainer imageContainer, int hostNumber,
      long timeStamp, boolean initialPopulate) {

    HostSystem host = null;
    try {
      if (imageContainer != null) {
        synchronized (imageContainer.getHostAndHostPortLock()) {
          host = imageContainer.getHost(hostNumber);
          if (host != null) {
            // do not remove if the cached object is newer than this NI report
            // (e.g., we may have gotten an event that spawned a new object)

            if (host.getNiResource_timeStamp() <= timeStamp) {
              imageContainer.removeHost(hostNumber);
              log.logCache("HostSystem " + host.getId() + " deleted");
            }
          }
        }

        if (!initialPopulate && host != null) {
          generateResourceEvent_Deleted(host);
        }
      } else {
        throw new NullPointerException(
            "StorageImageContainer is null, unable to remove HostSystem " + hostNumber);
      }
    } catch (Exception e) {
      log.logUnexpectedError(null, e);
    }
  }

  /**
   * Removes an host system
   *
   * @param imageContainer StorageImageContainer containing the host system
   * @param hostId ID of host system to remove
   * @param timeStamp NI result timestamp
   * @param initialPopulate If true, represents the initial cache build-up
   */
  public static void removeHostSystem(StorageImageContainer imageContainer, NISCSIHostID hostId,
      long timeStamp, boolean initialPopulate) {

    // Get host ID
    int hostNumber = hostId.getHostIdentifier();

    // Remove the host
    removeHostSystem(imageContainer, hostNumber, timeStamp, initialPopulate);
  }

  /**
   * Maintains cache of host ports, adding and updating as necessary based on NI data.
   *
   * @param imageContainer StorageImageContainer containing the host system
   * @param niHostPort NI host port
   * @param timeStamp NI result timestamp (or NIEvent timestamp)
   * @param initialPopulate If true, represents the initial cache build-up
   * @param isHostPortStateValid If true, coming from a valid source (like a query not from an
   * event)
   */
  public static HostPort updateHostPort(StorageImageContainer imageContainer, NISCSIHostPort niHostPort,
      long timeStamp, boolean initialPopulate, boolean isHostPortStateValid) {

    HostPort hostPort = null;
    NIHostPortID niHostPortID = (NIHostPortID) niHostPort.getID();

    if (imageContainer != null) {
      hostPort = imageContainer.getHostPort(niHostPortID.getPortID());

      boolean newHostPortCreated = false;
      boolean existingHostPortUpdated = false;
      boolean hostPortVGUpdated = false;
      boolean isAddUnassignedHostPortsToHost = false;
      boolean isAddHostPortToUnassigned = false;

      HashSet<HostSystem> hostsModified = new HashSet<HostSystem>();

      // Modify existing host port, or add a new one
      if (hostPort != null) {
        synchronized (imageContainer.getHostAndHostPortLock()) {
          int oldVGNumber = hostPort.getVolumeGroupNumber();
          int oldHostID = hostPort.getHostID();

          // Do this before the update so that if a new HostPort is found for a host, we can modify
          // that host
          Map<Integer, List<HostPort>> oldHostPortsByHostMap =
              imageContainer.getHostPortsByHosts();

          existingHostPortUpdated = hostPort.updateHostPort_BaseData(niHostPort, timeStamp,
              isHostPortStateValid);

          if (existingHostPortUpdated) {
            int newVGNumber = hostPort.getVolumeGroupNumber();
            int newHostID = hostPort.getHostID();

            if (oldVGNumber != newVGNumber) {
              hostPortVGUpdated = true;
            }

            // -4 marks an unassigned host port
            if (oldHostID == HostSystem.hostId_UNASSIGNED_HOST_PORT && oldHostID != newHostID) {
              isAddUnassignedHostPortsToHost = true;
            }

            // Moving onto the unassigned marker may make this the first unassigned port, which
            // triggers the created event for the unassigned pseudo-host below.
            if (newHostID == HostSystem.hostId_UNASSIGNED_HOST_PORT && oldHostID != newHostID) {
              isAddHostPortToUnassigned = true;
            }

            log.logCache("Existing HostPort updated: " + hostPort.getId() + " ("
                + Utils.getFormattedTime(timeStamp) + ")");

            Map<Integer, List<HostPort>> newHostPortsByHostMap =
                imageContainer.getHostPortsByHosts();

            // Only host IDs present in the new grouping are checked. A host that lost its last
            // port shows up only if it still has an entry. A host whose count changed, or that had
            // no entry before, gets a modified event.
            for (Integer hostId : newHostPortsByHostMap.keySet()) {

              List<HostPort> newList = newHostPortsByHostMap.get(hostId);
              List<HostPort> oldList = oldHostPortsByHostMap.get(hostId);

              if (oldList == null || newList.size() != oldList.size()) {
                hostsModified.add(imageContainer.getHost(hostId));

                log.logCache("The number of host ports changed for host " + hostId + ". Count="
                    + newList.size());
              }
            }
          } else {
            log.logCache("No updates needed for existing HostPort: " + hostPort.getId());
          }
        }
      } else {
        hostPort = new HostPort(niHostPort, imageContainer, timeStamp);

        // A volume group number of -1 is treated as "no volume group", so a new port with any
        // other number counts as a volume group change.
        if (hostPort.getVolumeGroupNumber() != -1) {
          hostPortVGUpdated = true;
        }

        synchronized (imageContainer.getHostAndHostPortLock()) {
          imageContainer.addHostPort(hostPort);

          if (!hostPort.isHostPortUnassigned()) {
            HostSystem hs = imageContainer.getHost(hostPort.getHostID());
            if (hs != null) { // must not be a new system
              hostsModified.add(hs);
            } else {
              log.logCache("The host port " + hostPort.getId()
                  + " belongs to a host (id=" + hostPort.getHostSystemId()
                  + ") that wasn't in cache.");
            }
          }

        }

        log.logCache("New HostPort " + hostPort.getId() + " added" + " ("
            + Utils.getFormattedTime(timeStamp) + ")");

        newHostPortCreated = true;
      }

      if (!initialPopulate) {
        Collection<HostPort> unassignedHostPorts = imageContainer.getUnassignedHostPorts();

        // A size of exactly one means the unassigned group was empty before this port arrived, so
        // its row is created now. Later arrivals only modify it.
        if ((newHostPortCreated || isAddHostPortToUnassigned)
            && unassignedHostPorts.size() == 1) { // 0 isn't possible
          log.logCache("ResourceEvent_CREATED Unassigned HostPort");
          PollingManager.addEvent(
              new ResourceEvent(imageContainer.getStorageImage().getStorageImageKey(),
                  com.ibm.evo.events.ResourceEvent.EventType.CREATED,
                  HostGridBean.createUnassignedHostGridBean()));
        }

        // Generate ResourceEvents for client
        if (existingHostPortUpdated) {
          generateResourceEvent_Modified(hostPort);
        } else if (newHostPortCreated) {
          generateResourceEvent_Created(hostPort);
        }

        // must send hostsystem modified when hostport changes to correctly associate hostport to
        // a host
        for (HostSystem hostSystem : hostsModified) {
          generateResourceEvent_Modified(hostSystem);
        }

        // the volume group change touches many views, so invalidate all host systems
        if (hostPortVGUpdated) {
          log.logCache("ResourceEvent_INVALIDATE_ALL HostSystems");
          PollingManager.addEvent(
              new ResourceEvent(imageContainer.getStorageImage().getStorageImageKey(),
                  com.ibm.evo.events.ResourceEvent.EventType.INVALIDATE_ALL,
                  HostGridBean.createUnassignedHostGridBean()));
        }

        // The unassigned pseudo-host row is removed only when the last unassigned port has moved
        // to a real host.
        if (isAddUnassignedHostPortsToHost && unassignedHostPorts.size() == 0) {
          log.logCache("ResourceEvent_DELETE Unassigned HostPort");
          PollingManager.addEvent(
              new ResourceEvent(imageContainer.getStorageImage().getStorageImageKey(),
                  com.ibm.evo.events.ResourceEvent.EventType.DELETED,
                  HostGridBean.createUnassignedHostGridBean()));
        }
      }
    } else {
      throw new NullPointerException(
          "StorageImageContainer is null, unable to update HostPort " + niHostPortID);
    }
    return hostPort;
  }

  /**
   * Updates cache to match all host port data (and removes any missing ports from cache).
   *
   * @param container StorageImageContainer containing the host port
   * @param niHostPorts List of NI host ports
   * @param timeStamp NI result timestamp
   * @param initialPopulate If true, represents the initial cache build-up
   * @param isHostPortStateValid If true, coming from a valid source (like a query not from an
   * event)
   */
  public static void updateHostPorts(StorageImageContainer container,
      List<NISCSIHostPort> niHostPorts, long timeStamp, boolean initialPopulate,
      boolean isHostPortStateValid) {

    Set<Integer> hostPortIDs = new HashSet<Integer>();

    HostPort hostPort;
    Iterator<NISCSIHostPort> hostPortIter = niHostPorts.iterator();

    while (hostPortIter.hasNext()) {

      NISCSIHostPort niHostPort = hostPortIter.next();

      hostPort =
          updateHostPort(container, niHostPort, timeStamp, initialPopulate, isHostPortStateValid);

      hostPortIDs.add(hostPort.getPortID());
    }

    // Check to see if any host ports were deleted, and if so,
    // remove them from the container
    Collection<HostPort> hostPortList = container.getHostPorts();

    Iterator<HostPort> hostPortIter1 = hostPortList.iterator();
    while (hostPortIter1.hasNext()) {
      hostPort = hostPortIter1.next();
      if (!hostPortIDs.contains(hostPort.getPortID())) {

        // this DS resource wasn't in the latest query, and its timestamp is fine to be
        // deleted if its older than what was just reported from NI (though it should be
        // an exact match)
        // but do not remove if its newer (e.g., we may have gotten an event that spawned a new
        // object whose report from NI was simply missed in this query)

        if (hostPort.getNiResource_timeStamp() <= timeStamp) {
          synchronized (container.getHostAndHostPortLock()) {
            container.removeHostPort(hostPort.getPortID());
            log.logCache("HostPort " + hostPort.getId() + " deleted");
          }

          if (!initialPopulate) {
            generateResourceEvent_Deleted(hostPort);

            HostSystem modifiedHostSystem = container.getHost(hostPort.getHostID());
            if (modifiedHostSystem != null) {
              generateResourceEvent_Modified(modifiedHostSystem);
            }
          }
        } else {
          log.logCache("HostPort " + hostPort.getId()
              + " wasn't in NI query, but we won't remove it since it's got a newer timestamp, "
              + hostPort.getNiResource_timeStamp());
        }
      }
    }
  }

  /**
   * Removes a host port
   *
   * @param imageContainer StorageImageContainer containing the host system
   * @param hostPortNumber Number (not id) of host port to remove
   * @param timeStamp NI result timestamp
   * @param initialPopulate If true, represents the initial cache build-up
   */
  public static void removeHostPort(StorageImageContainer imageContainer, int hostPortNumber,
      long timeStamp, boolean initialPopulate) {

    HostPort hostPort = null;
    try {
      if (imageContainer != null) {
        synchronized (imageContainer.getHostAndHostPortLock()) {
          hostPort = imageContainer.getHostPort(hostPortNumber);
          if (hostPort != null) {
            // do not remove if the cached object is newer than this NI report
            // (e.g., we may have gotten an event that spawned a new object)

            if (hostPort.getNiResource_timeStamp() <= timeStamp) {
              imageContainer.removeHostPort(hostPortNumber);
              log.logCache("HostPort " + hostPort.getId() + " deleted");
            }
          }
        }

        if (!initialPopulate && hostPort != null) {
          generateResourceEvent_Deleted(hostPort);

          Collection<HostPort> unassignedHostPorts = imageContainer.getUnassignedHostPorts();

          // After any port deletion, the unassigned pseudo-host row is dropped once no unassigned
          // ports remain. This check does not depend on whether the deleted port itself was
          // unassigned.
          if (unassignedHostPorts.size() == 0) {
            log.logCache("ResourceEvent_DELETE Unassigned HostPort");
            PollingManager.addEvent(
                new ResourceEvent(imageContainer.getStorageImage().getStorageImageKey(),
                    com.ibm.evo.events.ResourceEvent.EventType.DELETED,
                    HostGridBean.createUnassignedHostGridBean()));
          }
        }
      } else {
        throw new NullPointerException(
            "StorageImageContainer is null, unable to remove HostPort " + hostPortNumber);
      }
    } catch (Exception e) {
      log.logUnexpectedError(null, e);
    }
  }

  /**
   * Removes a host port
   *
   * @param imageContainer StorageImageContainer containing the host system
   * @param hostPortId ID of host port to remove
   * @param timeStamp NI result timestamp
   * @param initialPopulate If true, represents the initial cache build-up
   */
  public static void removeHostPort(StorageImageContainer imageContainer, NISCSIHostPortID hostPortId,
      long timeStamp, boolean initialPopulate) {

    // Get host port ID
    int hostPortNumber = hostPortId.getPortID();

    // Remove the host port
    removeHostPort(imageContainer, hostPortNumber, timeStamp, initialPopulate);
  }

  /**
   * Adds or updates a VolumeGroup in cache.
   *
   * @param imageContainer StorageImageContainer containing the volume group
   * @param niVolumeGroup NI Volume group
   * @param timeStamp NI result timestamp
   * @param initialPopulate If true, represents the initial cache build-up
   */
  public static VolumeGroup updateVolumeGroup(StorageImageContainer imageContainer, NIVolumeGroup niVolumeGroup, long timeStamp,
      boolean initialPopulate) {

    NIVolumeGroupID volumeGroupId = (NIVolumeGroupID) niVolumeGroup.getID();
    NIVolumeGroupType niVolumeGroupType = niVolumeGroup.getType();
    VolumeGroup volumeGroup = null;

    // Only SCSI mask or map volume groups are cached. Others return null, so updateVolumeGroups
    // leaves their IDs out of the kept set, and any cached entry for them is removed.
    if (!(niVolumeGroupType instanceof NIVolumeGroupTypeSCSIMask)
        && !(niVolumeGroupType instanceof NIVolumeGroupTypeSCSIMap256)
        && !(niVolumeGroupType instanceof NIVolumeGroupTypeSCSI520Mask)
        && !(niVolumeGroupType instanceof NIVolumeGroupTypeSCSI520Map256)) {
      log.logCache("Skipping NIVolumeGroup not of map or mask type: VG"
          + volumeGroupId.getVolumeGroupNumber() + ", type=" + niVolumeGroupType);
      return null;
    }

    if (imageContainer != null) {
      volumeGroup = imageContainer.getVolumeGroup(volumeGroupId.getVolumeGroupNumber());

      Map<VolumeList.VolumeListVersion, VolumeList> volumeLists = null;
      boolean newVolumeGroupCreated = false;
      boolean existingVolumeGroupUpdated = false;

      // Modify existing volume group, or add a new one
      if (volumeGroup != null) {
        synchronized (imageContainer.getVolumeGroupLock()) {

          volumeLists = volumeGroup.updateVolumeGroup_BaseData(niVolumeGroup, false, timeStamp);

          existingVolumeGroupUpdated = (volumeLists != null);
          if (existingVolumeGroupUpdated) {
            log.logCache("Existing VolumeGroup updated: " + volumeGroup.getVolumeGroupNumber()
                + " (" + Utils.getFormattedTime(timeStamp) + ")");
          } else {
            log.logCache("No updates needed for existing VolumeGroup: "
                + volumeGroup.getVolumeGroupNumber());
          }

        }
      } else if (niVolumeGroupType instanceof NIVolumeGroupTypeSCSIMask
          || niVolumeGroupType instanceof NIVolumeGroupTypeSCSIMap256
          || niVolumeGroupType instanceof NIVolumeGroupTypeSCSI520Mask
          || niVolumeGroupType instanceof NIVolumeGroupTypeSCSI520Map256) {

        // Create a new Volume Group (note:can happen before the host has been created)
        volumeGroup = new VolumeGroup(niVolumeGroup, imageContainer, timeStamp);

        synchronized (imageContainer.getVolumeGroupLock()) {
          imageContainer.addVolumeGroup(volumeGroup);
        }

        log.logCache("New VolumeGroup " + volumeGroup.getVolumeGroupNumber() + " added" + " ("
            + Utils.getFormattedTime(timeStamp) + ")");

        newVolumeGroupCreated = true;
      } else {
        log.logCache("NIVolumeGroup with incompatible type skipped: " + niVolumeGroup);
      }

      // Generate ResourceEvent for client
      // Volume Group can have a change of the hosts and hence we don't know which hosts
      // have been modified by this change. Just blast the whole host system table
      if (!initialPopulate) {
        log.logCache("ResourceEvent_INVALIDATE_ALL HostSystems");
        PollingManager.addEvent(
            new ResourceEvent(imageContainer.getStorageImage().getStorageImageKey(),
                com.ibm.evo.events.ResourceEvent.EventType.INVALIDATE_ALL,
                HostGridBean.createUnassignedHostGridBean()));
      }
    } else {
      throw new NullPointerException(
          "StorageImageContainer is null, unable to update VolumeGroup " + volumeGroupId);
    }

    return volumeGroup;
  }

  /**
   * Updates cache to match all Volume Group data (and removes any missing volume groups from
   * cache).
   *
   * @param container StorageImageContainer containing the volume groups
   * @param niVolumeGroups List of VolumeGroups queried from NI
   * @param timeStamp NI result timestamp
   * @param initialPopulate If true, represents the initial cache build-up
   */
  public static void updateVolumeGroups(StorageImageContainer container,
      List<NIVolumeGroup> niVolumeGroups, long timeStamp, boolean initialPopulate) {

    Set<Integer> volumeGroupIDs = new HashSet<Integer>();

    VolumeGroup volumeGroup;
    Iterator<NIVolumeGroup> volumeGroupIter = niVolumeGroups.iterator();

    while (volumeGroupIter.hasNext()) {

      NIVolumeGroup niVolumeGroup = volumeGroupIter.next();

      volumeGroup = updateVolumeGroup(container, niVolumeGroup, timeStamp, initialPopulate);

      // Null results from skipped types are excluded, so the deletion pass below may remove cached
      // groups with those numbers.
      if (volumeGroup != null) {
        volumeGroupIDs.add(volumeGroup.getVolumeGroupNumber());
      }
    }

    Collection<VolumeGroup> volumeGroupList = container.getVolumeGroups();

    Iterator<VolumeGroup> volumeGroupIter1 = volumeGroupList.iterator();
    while (volumeGroupIter1.hasNext()) {

      volumeGroup = volumeGroupIter1.next();
      if (!volumeGroupIDs.contains(volumeGroup.getVolumeGroupNumber())) {

        // this DS resource wasn't in the latest query, and its timestamp is fine to be
        // deleted if its older than what was just reported from NI (though it should be
        // an exact match)
        // but do not remove if its newer (e.g., we may have gotten an event that spawned a new
        // object whose report from NI was simply missed in this query)

        if (volumeGroup.getNiResource_timeStamp() <= timeStamp) {
          synchronized (container.getVolumeGroupLock()) {
            container.removeVolumeGroup(volumeGroup.getVolumeGroupNumber());
            log.logCache("VolumeGroup " + volumeGroup.getVolumeGroupNumber() + " deleted");
          }

          if (!initialPopulate) {
            generateResourceEvent_Deleted(volumeGroup);
          }
        } else {
          log.logCache("VolumeGroup " + volumeGroup.getVolumeGroupNumber()
              + " wasn't in NI query, but we won't remove it since it's got a newer timestamp, "
              + volumeGroup.getNiResource_timeStamp());
        }
      }
    }
  }

  /**
   * Removes a volume group
   *
   * @param imageContainer StorageImageContainer containing the volume group
   * @param volumeGroupNumber ID of volume group to remove
   * @param timeStamp NI result timestamp
   */
  public static void removeVolumeGroup(StorageImageContainer imageContainer, int volumeGroupNumber,
      long timeStamp, boolean initialPopulate) {

    VolumeGroup volumeGroup = null;
    try {
      if (imageContainer != null) {
        synchronized (imageContainer.getVolumeGroupLock()) {
          volumeGroup = imageContainer.getVolumeGroup(volumeGroupNumber);
          if (volumeGroup != null) {
            // do not remove if the cached object is newer than this NI report
            // (e.g., we may have gotten an event that spawned a new object)

            if (volumeGroup.getNiResource_timeStamp() <= timeStamp) {
              imageContainer.removeVolumeGroup(volumeGroupNumber);
              log.logCache("VolumeGroup " + volumeGroup.getVolumeGroupNumber() + " deleted");
            }
          }
        }

        if (!initialPopulate && volumeGroup != null) {
          generateResourceEvent_Deleted(volumeGroup);
        }
      } else {
        throw new NullPointerException(
            "StorageImageContainer is null, unable to remove VolumeGroup " + volumeGroupNumber);
      }
    } catch (Exception e) {
      log.logUnexpectedError(null, e);
    }
  }

  /**
   * Removes a VolumeGroup
   *
   * @param imageContainer StorageImageContainer containing the volume group
   * @param volumeGroupId ID of VolumeGroup to remove
   * @param timeStamp NI result timestamp
   * @param initialPopulate If true, represents the initial cache build-up
   */
  public static void removeVolumeGroup(StorageImageContainer imageContainer,
      NIVolumeGroupID volumeGroupId, long timeStamp, boolean initialPopulate) {

    // Get volume group identifier
    int volumeGroupNumber = volumeGroupId.getVolumeGroupNumber();

    // Remove the volume group
    removeVolumeGroup(imageContainer, volumeGroupNumber, timeStamp, initialPopulate);
  }

  /**
   * Maintains cache of resource groups, adding and updating as necessary based on NI data.
   *
   * @param imageContainer StorageImageContainer containing the resource group
   * @param niResourceGroup NI Resource Group
   * @param timeStamp NI result timestamp (or NIEvent timestamp)
   * @param initialPopulate If true, represents the initial cache build-up
   */
  public static ResourceGroup updateResourceGroup(StorageImageContainer imageContainer,
      NIResourceGroup niResourceGroup, long timeStamp, boolean initialPopulate) {

    NIResourceGroupID resourceGroupId = (NIResourceGroupID) niResourceGroup.getID();
    ResourceGroup resourceGroup = null;

    if (imageContainer != null) {
      // Get resource group from container, if exists
      resourceGroup = imageContainer.getResourceGroup(resourceGroupId.getResourceGroupNumber());

      boolean newResourceGroupCreated = false;
      boolean existingResourceGroupUpdated = false;

      // Modify existing resource group, or add a new one
      if (resourceGroup != null) {
        synchronized (imageContainer.getResourceGroupLock()) {
          existingResourceGroupUpdated =
              resourceGroup.updateResourceGroup_BaseData(niResourceGroup, false, timeStamp);

          if (existingResourceGroupUpdated) {
            log.logCache("Existing ResourceGroup updated: " + resourceGroup.getResourceGroupNumber()
                + " (" + Utils.getFormattedTime(timeStamp) + ")");
          } else {
            log.logCache("No updates needed for existing ResourceGroup: "
                + resourceGroup.getResourceGroupNumber());
          }

        }
      } else {
        // Create a new resource group
        resourceGroup = new ResourceGroup(niResourceGroup, imageContainer, timeStamp);

        synchronized (imageContainer.getResourceGroupLock()) {
          imageContainer.addResourceGroup(resourceGroup);
        }

        log.logCache("New ResourceGroup " + resourceGroup.getResourceGroupNumber() + " added"
            + " (" + Utils.getFormattedTime(timeStamp) + ")");

        newResourceGroupCreated = true;
      }

      // Generate ResourceEvent for client
      if (!initialPopulate) {
        if (existingResourceGroupUpdated) {
          generateResourceEvent_Modified(resourceGroup);
        } else if (newResourceGroupCreated) {
          generateResourceEvent_Created(resourceGroup);
        }
      }
    } else {
      throw new NullPointerException(
          "StorageImageContainer is null, unable to update ResourceGroup " + resourceGroupId);
    }
    return resourceGroup;
  }

  /**
   * Removes a resource group
   *
   * @param imageContainer StorageImageContainer containing the resource group
   * @param resourceGroupNumber ID of resource group to remove
   * @param timeStamp NI result timestamp
   */
  public static void removeResourceGroup(StorageImageContainer imageContainer,
      int resourceGroupNumber, long timeStamp, boolean initialPopulate) {
    ResourceGroup resourceGroup = null;
    try {
      if (imageContainer != null) {
        synchronized (imageContainer.getResourceGroupLock()) {
          resourceGroup = imageContainer.getResourceGroup(resourceGroupNumber);
          if (resourceGroup != null) {
            if (resourceGroup.getNiResource_timeStamp() <= timeStamp) {
              // This path removes the entry through removeResourceGroup, using the resource group
              // number, and sends the delete event below regardless of the timestamp check.
              imageContainer.removeResourceGroup(resourceGroupNumber);
              log.logCache("ResourceGroup " + resourceGroupNumber + " deleted");
            }
          }
        }
        //generate outside of sync block; TODO: check if 2-plex broadcast is needed
        if (!initialPopulate && resourceGroup != null) {
          generateResourceEvent_Deleted(resourceGroup);
        }
      } else {
        throw new NullPointerException(
            "StorageImageContainer is null, unable to remove ResourceGroup " + resourceGroupNumber);
      }
    } catch (Exception e) {
      log.logUnexpectedError(null, e);
    }
  }

  public static void updateHardware(StorageImageContainer container, NIHardwareResource newResource,
      long timeStamp, boolean initialPopulate, boolean recursive) {
    try {
      NIHardwareResourceID resId = (NIHardwareResourceID) newResource.getID();
      NIESSID essId = resId.getESS();
      StorageImageContainer imageContainer = getStorageImageContainer(essId);
      if (imageContainer == null) {
        log.logCache("imageContainer is null for " + resId.getESS());
        return;
      }

      List<HardwareStatusEvent> eventsToClient;
      synchronized (imageContainer.getHardwareResourceLock()) {
        HardwareResourceManager hrm = imageContainer.getHardwareResourceManager();

        List<StorageSystem> hrs = hrm.getHardwareResourceByType(StorageSystem.class);
        if (hrs.size() > 0) {
          // Only the first StorageSystem of the type is used as the freshness reference for every
          // hardware resource in this image.
          StorageSystem storageSystem = hrs.get(0);
          if (!initialPopulate) {
            // Hardware reports older than the cached storage system's timestamp are dropped,
            // except during initial population, which always applies them and overwrites the
            // timestamp.
            if (timeStamp < storageSystem.getNiResource_timeStamp()) {
              log.logCache("Discarding NIHardwareResource " + resId + " with older timestamp " + Utils
                  .getFormattedTime(timeStamp));
              return;
            }
          }
          // The storage system timestamp advances on every accepted hardware update, including
          // updates to child resources.
          storageSystem.setNIResource_timeStamp(timeStamp);
        }  else {
          log.logCache("There is no StorageSystem in cache, will try to update hardware resource anyway.");
        }

        eventsToClient = hrm.updateHardware_BaseData(newResource, recursive);
      }

      for (HardwareStatusEvent event : eventsToClient) {
        PollingManager.addEvent(event);
      }
    } catch (Exception e) {
      log.logUnexpectedError(null, e);
    }
  }

  /**
   * Returns storage image containers that need to be queried. This map maps from storage image container
   * to displayID (the name appended to hardware resource ID) of the storage system.
   * This map is based on the status of the storage system.
   *
   * @return map storage image containers that need to be queried mapping to it's storage system displayID.
   */
  private static Map<StorageImageContainer, String> getStorageSystemsToUpdate() {

    Map<StorageImageContainer, String> storageSystems = new HashMap<StorageImageContainer, String>();

    List<StorageImageContainer> imageContainers = CacheManager.getStorageImageContainers();

    for (StorageImageContainer container : imageContainers) {
      synchronized (container.getHardwareResourceLock()) {
        HardwareResourceManager hrm = container.getHardwareResourceManager();
        List<StorageSystem> sss = hrm.getHardwareResourceByType(StorageSystem.class);
        if (sss.size() > 0) {
          StorageSystem ss = sss.get(0);
          // Only storage systems in power-transition or offline-service states are re-queried each
          // cycle. Systems in steady states rely on events.
          if (ss.getState() == StorageSystem.StorageSystemState.powering_down
              || ss.getState() == StorageSystem.StorageSystemState.power_off
              || ss.getState() == StorageSystem.StorageSystemState.powering_up
              || ss.getState() == StorageSystem.StorageSystemState.service_required_offline) {
            log.logCache("StorageSystem in " + container + " is " + ss.getState());
            // do a query
            storageSystems.put(container, ss.getDisplayID());
          }
        }
      }
    }
    return storageSystems;
  }

  /**
   * Updates the StorageImage with data from NIStorageImage
   *
   * @param imageContainer StorageImageContainer containing the StorageImage
   * @param ess new NIESS data
   * @param timeStamp NI result timestamp
   * @param initialPopulate If true, represents the initial cache build-up
   */
  public static StorageImage updateStorageImage(StorageImageContainer imageContainer, NIESS ess, long timeStamp,
      boolean initialPopulate) {

    StorageImage si = null;
    if (imageContainer != null) {
      si = imageContainer.getStorageImage();
      boolean existingExtentPoolUpdated = false;

      // Modify the existing storage image
      if (si != null) {
        HardwareResourceBean bean = null;
        String sfiName = null;
        // The base data update and the Easy Tier comparison run under the container monitor
        // itself, not a per-resource lock.
        synchronized (imageContainer) {
          Constants.EasyTierAutoMode oldETAutoMode = si.getEasyTierAutoMode();
          Constants.EasyTierMonitor oldETMonitor = si.getEasyTierMonitor();

          existingExtentPoolUpdated = si.updateStorageImage_BaseData(ess, timeStamp);
          if (existingExtentPoolUpdated) {
            log.logCache("Existing StorageImage updated: " + si.getKey() + " ("
                + Utils.getFormattedTime(timeStamp) + ")");
          } else {
            log.logCache("No updates needed for StorageImage: " + si.getKey());
          }

          sfiName = imageContainer.getStorageImage().getActualNickname();
          // If the nickname is null or blank, the hardware resource is named with the image's NI
          // resource ID string.
          if (sfiName==null  || "".equals(sfiName)) {
            sfiName = imageContainer.getNIResourceID().toString();
          }

          // An Easy Tier mode or monitor change flags all pools for a new extent availability
          // query.
          if ((oldETAutoMode != si.getEasyTierAutoMode())
              || (oldETMonitor != si.getEasyTierMonitor())) {
            updateETSettingInPools(imageContainer);
          }
        }

        // The hardware lock is taken after the container monitor is released, so the two are never
        // held together here.
        synchronized (imageContainer.getHardwareResourceLock()) {
          // Update the name of the associated hardware resource
          List<StorageSystem> hrs = imageContainer.getHardwareResourceManager()
              .getHardwareResourceByType(StorageSystem.class);
          if (hrs.size() > 0) {
            StorageSystem ss = hrs.get(0);
            if (ss != null) {
              ss.setName(sfiName);
              log.logCache("nick name of storage system is set to " + sfiName);
              bean = ss.getBean();
            }
          }
        }

        // Generate event *outside* of the cache locks
        if (!initialPopulate && bean != null) {
          PollingManager.addEvent(new HardwareStatusEvent(
              imageContainer.getStorageImage().getStorageImageKey(),
              bean, HardwareStatusEvent.EventType.MODIFIED));
        }

        if (!initialPopulate && existingExtentPoolUpdated) {
          generateResourceEvent_Modified(si); // TODO: check if 2-plex broadcast is needed
        }

      } else {
        throw new NullPointerException("StorageImage is null, unable to update StorageImage.");
      }
    } else {
      throw new NullPointerException("StorageImageContainer is null, unable to update StorageImage.");
    }

    return si;
  }

  private static Set<Integer> getEncryptionKeyManagersToUpdate() {

    Set<Integer> keyMgrIds = new HashSet<Integer>();

    StorageComplexContainer container = CacheManager.getStorageComplexContainer();

    // Without a storage complex container there are no key managers to query.
    if (container == null) {
      return keyMgrIds;
    }

    synchronized (container.getEncryptionKeyManagerLock()) {

      // Per-EKM IDs are gathered only when no full query is pending. An empty set with a pending
      // full query makes queryUpdatedResources fetch all EKMs.
      if (!container.isEncryptionKeyManagerQueryNeeded()) {
        for (EncryptionKeyManager keyMgr : container.getEncryptionKeyManagers()) {
          if (keyMgr.isQueryNeeded()) {
            keyMgrIds.add(keyMgr.getId());
          }
        }
      }
    }

    return keyMgrIds;
  }

  public static void updateEncryptionKeyManagers(StorageComplexContainer suc,
      Collection<NIEKMServer> niEKMs, long timeStamp, boolean initialPopulate) {

    List<Integer> keyMgrIds = new ArrayList<Integer>();

    for (NIEKMServer niEKM : niEKMs) {

      EncryptionKeyManager keyMgr =
          updateEncryptionKeyManager(suc, niEKM, timeStamp, initialPopulate);

      if (keyMgr != null) {
        keyMgrIds.add(keyMgr.getId());
      }
    }

    // Check to see if any key managers were deleted, and if so,
    // remove them from the container
    synchronized (suc.getEncryptionKeyManagerLock()) {
      Collection<EncryptionKeyManager> existingKeyMgrs = suc.getEncryptionKeyManagers();

      // Removal happens while iterating the container's collection under the EKM lock. Delete
      // events here are sent inside the lock, unlike the other resource types.
      for (EncryptionKeyManager existKeyMgr : existingKeyMgrs) {
        if (!keyMgrIds.contains(existKeyMgr.getId())) {

          // this DS resource wasn't in the latest NIEKMServer query, and its timestamp is fine to be
          // deleted if its older than what was just reported from NI (though it should be
          // an exact match)
          // but do not remove if its newer (e.g., we may have gotten an event that spawned a new
          // object whose report from NI was simply missed in this query)

          if (existKeyMgr.getNiResource_timeStamp() <= timeStamp) {
            suc.removeEncryptionKeyManager(existKeyMgr.getId());
            log.logCache("EncryptionKeyManager " + existKeyMgr.getId() + " deleted");

            if (!initialPopulate) {
              PollingManager.addEvent(new ResourceEvent(existKeyMgr.getStorageImageKey(),
                  com.ibm.evo.events.ResourceEvent.EventType.DELETED,
                  new EncryptionKeyManagerBean(existKeyMgr)));
            }

          } else {
            log.logCache("EncryptionKeyManager " + existKeyMgr.getId()
                + " wasn't in NI query, but we won't remove it since it's got a newer timestamp, "
                + existKeyMgr.getNiResource_timeStamp());
          }
        }
      }

    }

  }

  public static EncryptionKeyManager updateEncryptionKeyManager(StorageComplexContainer suc,
      NIEKMServer niEkm, long timeStamp, boolean initialPopulate) {

    NIEKMServerID ekmId = (NIEKMServerID) niEkm.getID();
    int ekmIdValue = ekmId.getEKMNumber();

    EncryptionKeyManager keyMgr = null;

    synchronized (suc.getEncryptionKeyManagerLock()) {
      keyMgr = suc.getEncryptionKeyManager(ekmIdValue);
      if (keyMgr != null) {
        boolean attributesModified =
            keyMgr.updateEncryptionKeyManager_BaseData(niEkm, false, timeStamp);

        // EKM events are sent even during initial population, unlike most resources in this class.
        if (attributesModified) {
          log.logCache("Existing Encryption Key Manager updated: " + keyMgr.getId() + " ("
              + Utils.getFormattedTime(timeStamp) + ")");

          // Generate event, even if initial population (TODO: might need to revisit)

          PollingManager.addEvent(new ResourceEvent(keyMgr.getStorageImageKey(),
              com.ibm.evo.events.ResourceEvent.EventType.MODIFIED,
              new EncryptionKeyManagerBean(keyMgr)));
        }

      } else {
        // Create a new Encryption Key Manager
        keyMgr = new EncryptionKeyManager(niEkm, suc, timeStamp);

        suc.addEncryptionKeyManager(keyMgr);

        if (!initialPopulate) {
          log.logCache("New Encryption Key Manager " + keyMgr.getId() + " added" + " ("
              + Utils.getFormattedTime(timeStamp) + ")");
        }

        // generate event, even if initial population (TODO: might need to revisit)
        PollingManager.addEvent(new ResourceEvent(keyMgr.getStorageImageKey(),
            com.ibm.evo.events.ResourceEvent.EventType.CREATED,
            new EncryptionKeyManagerBean(keyMgr)));
      }
    }

    return keyMgr;
  }

  /**
   * Removes an EKM
   *
   * @param imageContainer StorageImageContainer (technically a Storage Complex Container) in which
   * to remove the EKM
   * @param ekmId Total EKM number, which is equivalent to the index in the list of keyMgrs in the
   * container
   * @param timeStamp NI result timestamp
   * @param initialPopulate If true, represents the initial cache build-up
   */
  public static void removeEncryptionKeyManager(StorageComplexContainer imageContainer, int ekmId,
      long timeStamp, boolean initialPopulate) {

    EncryptionKeyManager keyMgr = null;
    try {
      if (imageContainer != null) {
        synchronized (imageContainer.getEncryptionKeyManagerLock()) {
          keyMgr = imageContainer.getEncryptionKeyManager(ekmId);

          if (keyMgr != null) {

            // do not remove if the cached object is newer than this NI report
            // (e.g., we may have gotten an event that spawned a new object)

            if (keyMgr.getNiResource_timeStamp() <= timeStamp) {
              imageContainer.removeEncryptionKeyManager(ekmId);
              log.logCache("EncryptionKeyManager " + keyMgr.getId() + " deleted");
            }
          }
        }

        // Generate event outside of sync block
        if (!initialPopulate && keyMgr != null) {
          generateResourceEvent_Deleted(keyMgr);
        }
      } else {
        throw new NullPointerException(
            "StorageImageContainer is null, unable to remove EncryptionKeyManager " + ekmId);
      }
    } catch (Exception e) {
      log.logUnexpectedError(null, e);
    }
  }

  public static void updateEncryptionGroup(StorageImageContainer imageContainer,
      NIEncryptionGroup niGroup, Integer numPools, Integer numRanks, long timeStamp) {

    int groupId = niGroup.getEncryptionGroupID();

    boolean attributesModified = false;
    EncryptionGroup group = null;

    synchronized (imageContainer.getEncryptionGroupLock()) {
      group = imageContainer.getEncryptionGroup(groupId);

      if (group != null) {
        attributesModified =
            group.updateEncryptionGroup_BaseData(niGroup, numPools, numRanks, false, timeStamp);

        // Only send an event when the group actually changed
        if (attributesModified) {
          log.logCache("Existing Encryption Group updated: " + group.getId() + " ("
              + Utils.getFormattedTime(timeStamp) + ")");
          // The group is re-fetched with the extra flag after a change, and that object is what
          // the label update and event use.
          group = imageContainer.getEncryptionGroup(groupId, true);
        }
      } else {
        group = new EncryptionGroup(niGroup, imageContainer, numPools, numRanks, timeStamp);

        imageContainer.addEncryptionGroup(group);
      }

      log.logCache("Updated Encryption Group:" + group.toString());
    }

    // A newly created group sends no event and does not touch labels, because attributesModified
    // stays false.
    if (attributesModified) {
      // Key labels are read only in state 3. Any other state after a change deletes the stored
      // primary and secondary labels for this group ID.
      if (group.getState() == EncryptionGroup.STATE_NOT_CONFIGURED) {

        // Only look for key labels when we know there are keys
        String label = SettingsLogic.getEncryptionKeyLabel(String.valueOf(groupId));
        String label2 = SettingsLogic.getEncryptionSecondKeyLabel(String.valueOf(groupId));
        group.setLabel(label);
        group.setSecondaryLabel(label2);
      } else {
        // Cleanup keylabels if we enter a state where they do not exist
        SettingsLogic.removeEncryptionKeyLabel(String.valueOf(groupId));
        SettingsLogic.removeEncryptionSecondKeyLabel(String.valueOf(groupId));
      }

      PollingManager.addEvent(new ResourceEvent(group.getStorageImageKey(),
          com.ibm.evo.events.ResourceEvent.EventType.MODIFIED, new EncryptionGroupBean(group)));
    }
  }

  /**
   * Generates a ResourceEvent (Created) and adds it to the PollingManager's event queue based on
   * the supplied resource.
   *
   * @param resource DSResource that was created which we need to send an event for
   */
  private static void generateResourceEvent_Created(DSResource resource) {

    JSONAble resourceToSend = resource;

    if (resource != null) {

      // Explicitly convert the Resource to the Bean used during the initial table population.
      if (resource instanceof ExtentPool) {
        // Grid resources are converted to the same bean types used for the initial table load, so
        // client rows match. Other resources are sent as they are.
        resourceToSend = new PoolGridBean((ExtentPool) resource);
      } else if (resource instanceof ManagedArray) {
        resourceToSend = new MArrayGridBean((ManagedArray) resource);
      } else if (resource instanceof HostSystem) {
        resourceToSend = new HostGridBean((HostSystem) resource);
      } else if (resource instanceof HostPort) {
        resourceToSend = new HostPortGridBean((HostPort) resource);
      }

      log.logDebug("ResourceEvent_CREATED for " + resourceToSend.getClass().getName());
      PollingManager.addEvent(
          new ResourceEvent(resource.getStorageImageKey(),
              com.ibm.evo.events.ResourceEvent.EventType.CREATED, resourceToSend));

      if (resource instanceof Volume) {
        //Special handling for Host Volumes view that has Mapping column
        Volume volume = (Volume) resource;
        // A cloned copy flagged as a host volume bean is sent as a second event. It carries the
        // same resource object id, so the "HostVolume" resource type keeps the UI tables apart.
        Volume hostVolume = (Volume) volume.clone();
        hostVolume.setHostVolumeBean(true);
        // -2 is the host identifier used on the host-volume copy for created and deleted events.
        // Modified events instead carry each real mapped host's identifier.
        hostVolume.setHostIdentifier(HostSystem.hostId_UNMAPPED_VOLUMES);
        ResourceEvent e = new ResourceEvent(hostVolume.getStorageImageKey(),
            com.ibm.evo.events.ResourceEvent.EventType.CREATED, hostVolume);
        // because the hostVolume bean has the same resource object id
        // we use the property resourcetype to diff them into their own tables on the UI
        e.setResourceType("HostVolume");
        PollingManager.addEvent(e);
      }
    }
  }

  /**
   * Generates a ResourceEvent (Modified) and adds it to the PollingManager's event queue based on
   * the supplied resource.
   *
   * @param resource DSResource that was modified which we need to send an event for
   */
  private static void generateResourceEvent_Modified(DSResource resource) {

    JSONAble resourceToSend = resource;

    if (resource != null) {

      // Explicitly convert the Resource to the Bean used during the initial table population.
      if (resource instanceof ExtentPool) {
        resourceToSend = new PoolGridBean((ExtentPool) resource);
      } else if (resource instanceof ManagedArray) {
        resourceToSend = new MArrayGridBean((ManagedArray) resource);
      } else if (resource instanceof HostSystem) {
        resourceToSend = new HostGridBean((HostSystem) resource);
      } else if (resource instanceof HostPort) {
        resourceToSend = new HostPortGridBean((HostPort) resource);
      }

      log.logDebug("ResourceEvent_MODIFIED for " + resourceToSend.getClass().getName());
      PollingManager.addEvent(
          new ResourceEvent(resource.getStorageImageKey(),
              com.ibm.evo.events.ResourceEvent.EventType.MODIFIED, resourceToSend));

      if (resource instanceof Volume) {
        //Special handling for Host Volumes view that has Mapping column:
        //one event per host the volume is mapped to
        Volume volume = (Volume) resource;
        StorageImageContainer container = volume.getStorageImageContainer();
        if (container != null) {
          Map<Integer, List<Volume>> volumeSetsByHosts = container.getVolumeSetsByHosts();
          Set<Integer> keys = volumeSetsByHosts.keySet();
          // -999 is the local "no host matched" marker. It is reset after every inner iteration,
          // so one host volume event is sent per host whose list holds a volume at the same
          // address.
          int hostIdentifier = -999;
          for (Integer key : keys) {
            List<Volume> volumes = volumeSetsByHosts.get(key);
            for (int i = 0; i < volumes.size(); i++) {
              Volume _v = volumes.get(i);
              // Volumes are matched by address, not by object identity, because the per-host lists
              // can hold distinct Volume objects for the same device.
              if (_v.getVolumeAddress() == volume.getVolumeAddress()) {
                hostIdentifier = key;
                if (hostIdentifier != -999) {
                  Volume hostVolume = (Volume) volume.clone();
                  hostVolume.setHostVolumeBean(true);
                  hostVolume.setHostIdentifier(hostIdentifier);
                  ResourceEvent e = new ResourceEvent(hostVolume.getStorageImageKey(),
                      com.ibm.evo.events.ResourceEvent.EventType.MODIFIED, hostVolume);
                  // because the hostVolume bean has the same resource object id
                  // we use the property resourcetype to diff them into their own tables on the UI
                  e.setResourceType("HostVolume");
                  PollingManager.addEvent(e);
                }
              }
              hostIdentifier = -999;
            }
          }
        }
      }
    }
  }

  /**
   * Generates a ResourceEvent (Deleted) and adds it to the PollingManager's event queue based on
   * the supplied resource.
   *
   * @param resource DSResource that was removed which we need to send an event for
   */
  private static void generateResourceEvent_Deleted(DSResource resource) {

    JSONAble resourceToSend = resource;

    if (resource != null) {

      // Explicitly convert the Resource to the Bean used during the initial table population.
      if (resource instanceof ExtentPool) {
        resourceToSend = new PoolGridBean((ExtentPool) resource);
      } else if (resource instanceof ManagedArray) {
        resourceToSend = new MArrayGridBean((ManagedArray) resource);
      } else if (resource instanceof HostSystem) {
        resourceToSend = new HostGridBean((HostSystem) resource);
      } else if (resource instanceof HostPort) {
        resourceToSend = new HostPortGridBean((HostPort) resource);
      }

      log.logDebug("ResourceEvent_DELETED for " + resourceToSend.getClass().getName());
      PollingManager.addEvent(
          new ResourceEvent(resource.getStorageImageKey(),
              com.ibm.evo.events.ResourceEvent.EventType.DELETED, resourceToSend));

      if (resource instanceof Volume) {
        //Special handling for Host Volumes view that has Mapping column
        Volume volume = (Volume) resource;
        Volume hostVolume = (Volume) volume.clone();
        hostVolume.setHostVolumeBean(true);
        hostVolume.setHostIdentifier(HostSystem.hostId_UNMAPPED_VOLUMES);
        ResourceEvent e = new ResourceEvent(hostVolume.getStorageImageKey(),
            com.ibm.evo.events.ResourceEvent.EventType.DELETED, hostVolume);
        // because the hostVolume bean has the same resource object id
        // we use the property resourcetype to diff them into their own tables on the UI
        e.setResourceType("HostVolume");
        PollingManager.addEvent(e);
      }
    }
  }
  
  public static void updateHMCNIConnectionState(StorageComplexContainer suc, HMC.HMCState state, int hmcNum) {
    for (StorageImageContainer container: suc.getStorageImageContainers() ) {
      List<HardwareStatusEvent> eventsToClient;
      synchronized (container.getHardwareResourceLock()) {
        HardwareResourceManager hrm = container.getHardwareResourceManager();
        Collection<HMC> hmcs = hrm.getHardwareResourceByType(HMC.class);
        for (HMC hmc: hmcs) {
          // Each image container's HMC with the matching number gets the new NI state, then all
          // HMC states in that container are recomputed to build client events.
          if (hmc.getId() == hmcNum) {
            log.logCache("Setting ni connnection state of HMC " + hmcNum + " to " + state);
            hmc.setNiState(state);
          }
        }
        eventsToClient = hrm.updateHMCStates();
      }
      for (HardwareStatusEvent hsEvent : eventsToClient) {
        PollingManager.addEvent(hsEvent);
      }
    }

  }

}
