/*
 * Works out one availability status for a storage image view: a forced logout, a power or node
 * state, a cache that is still loading with a progress figure, a system that cannot be queried
 * with per-type error messages, or online. The public entry method checks session services first.
 * When no image container matches the key, it checks complex-wide readiness next. It then reads
 * hardware state under the image container's lock, and finally the populate states of the complex
 * and image. The first condition met decides the returned event; private helpers fold per-type
 * query states into one state and collect failure messages into a shared map keyed by type name.
 */
package com.ibm.gem.cache;

import com.ibm.gem.cache.ResourceQueryStatus.QueryState;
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
import com.ibm.gem.cache.resource.ManagedArray;
import com.ibm.gem.cache.resource.ResourceGroup;
import com.ibm.gem.cache.resource.StorageComplex;
import com.ibm.gem.cache.resource.StorageFacility;
import com.ibm.gem.cache.resource.StorageImage;
import com.ibm.gem.cache.resource.SystemEvent;
import com.ibm.gem.cache.resource.SystemEventProcessing;
import com.ibm.gem.cache.resource.Volume;
import com.ibm.gem.cache.resource.VolumeGroup;
import com.ibm.gem.cache.resource.hardware.HardwareResource;
import com.ibm.gem.cache.resource.hardware.Node;
import com.ibm.gem.cache.resource.hardware.StorageSystem;
import com.ibm.gem.cache.resource.performance.Sample;
import com.ibm.gem.events.SystemAvailabilityEvent;
import com.ibm.gem.events.SystemAvailabilityEvent.AvailabilityStatus;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.logic.BaseLogic;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

import java.util.ArrayList;
import java.util.List;

public class SystemAvailabilityManager {
    private final static GemLogger log = GemLogUtilities.getGemLogger();

    /**
     * Created lazily by instance() and never reset, so every caller shares the same object.
     */
    private static SystemAvailabilityManager m_instance = null;
    /**
     * Key under which refresh task failures are stored in the error message map, next to the
     * simple names of resource types.
     */
    private final static String globalClassName = "Global";
    /**
     * Keyed by exact Class, so a subclass of a listed type finds no entry and gets no progress
     * figure; only the static initializer writes to it.
     */
    private final static java.util.Map<Class<?>, int[]> resourcePopulatePercentages =
            new java.util.HashMap<Class<?>, int[]>();
    /**
     * Synchronized on the class so that concurrent first calls create only one instance.
     */
    public synchronized static SystemAvailabilityManager instance() {
        if (m_instance == null) {
            m_instance = new SystemAvailabilityManager();
        }

        return m_instance;
    }

    private SystemAvailabilityManager() {
    }
    /**
     * Returns as soon as one check decides the status, so the order of the checks below sets which
     * status wins when several conditions hold at once; every path but the logout path logs the
     * event it returns.
     */
    public SystemAvailabilityEvent getSystemAvailabilityStatusEvent(String storageImageKey) {
        StorageComplexContainer plexContainer = CacheManager.getStorageComplexContainer();
        // A missing container or missing session services ends the check here with user_disconnect
        // and a null key, before any cache state is read.
        if (plexContainer == null || plexContainer.getNIServicesForSession() == null) {
            log.log("No NIServices found for current user session, requesting logout of user");
            return new SystemAvailabilityEvent(null, SystemAvailabilityEvent.AvailabilityStatus.user_disconnect);
        }

        // Used for logging and the no-image branch; the image branch fetches it again later.
        ResourceQueryStatus refreshTaskStatus = CacheManager.getRefreshTaskStatus();
        log.log("RefreshTaskStatus = " + refreshTaskStatus.getCurrentQueryStatus());

        // Shared by every getStatusOfResources call in this request, so failures from both
        // complexes or from complex and image land in one map keyed by type simple name.
        java.util.Map<String, List<String>> errorMessages = new java.util.HashMap<String, List<String>>();

        StorageImageContainer imageContainer = CacheManager.getStorageImageContainer(storageImageKey);
        SystemAvailabilityEvent event;

        // No container matches the key: check complex-wide readiness first, then either answer for
        // the whole grid or fall back to the default image container.
        if (imageContainer == null) {
            event = new SystemAvailabilityEvent("");

            // get resource status
            StorageComplexContainer complexContainer = CacheManager.getStorageComplexContainer();
            StorageComplex complex = complexContainer.getStorageComplex();
            String complexName = complex.getPlexName();

            java.util.Map<Class<?>, ResourceQueryStatus> plxStates = complexContainer.getPopulateStateDetail_StorageSystem();
            QueryState resourcesStatus = getStatusOfResources(plxStates, errorMessages, complexName);

            QueryState resourcesStatus2 = QueryState.success;
            // The second complex is checked only when the first reports success, so
            // resourcesStatus2 stays success whenever the first is failed, queued or pending.
            if (resourcesStatus == QueryState.success && CacheManager.isDevTwoByTwo()) {
                StorageComplexContainer secondaryContainer = CacheManager.getSecondStorageComplexContainer();
                StorageComplex secondaryComplex = secondaryContainer.getStorageComplex();
                complexName = secondaryComplex.getPlexName();

                plxStates = secondaryContainer.getPopulateStateDetail_StorageSystem();
                resourcesStatus2 = getStatusOfResources(plxStates, errorMessages, complexName);
            }

            // Failure is tested before queued here, but getStatusOfResources already ranks queued
            // above failed within one map, so a map holding both yields queued and takes the
            // cache_updating path.
            if (resourcesStatus == QueryState.failed || resourcesStatus2 == QueryState.failed) {
                log.log("System not queriable:[" + resourcesStatus + ":" + resourcesStatus2 + "]");
                event.setAvailabilityStatus(SystemAvailabilityEvent.AvailabilityStatus.system_not_queriable);

                java.util.Map<String, java.util.Map<String,List<String>>> extraInfo = new java.util.HashMap<String, java.util.Map<String, List<String>>>();
                extraInfo.put("errorMessages", errorMessages);
                event.setExtraInfo(extraInfo);

                log.log("no system selected, failed resources: " + event);

                return event;
            }

            boolean refreshTaskFailed = refreshTaskStatus.isFailed();
            if (refreshTaskFailed) {
                event.setAvailabilityStatus(SystemAvailabilityEvent.AvailabilityStatus.system_not_queriable);

                // The refresh task's own exceptions are stored under the Global key, alongside any
                // per-type messages gathered above.
                updateErrorMessages(globalClassName, refreshTaskStatus, errorMessages);

                java.util.Map<String, java.util.Map<String,List<String>>> extraInfo = new java.util.HashMap<String, java.util.Map<String, List<String>>>();
                extraInfo.put("errorMessages", errorMessages);
                event.setExtraInfo(extraInfo);

                log.log("Unexpected internal error occurred: " + event);

                return event;
            }

            if (resourcesStatus == QueryState.queued || resourcesStatus2 == QueryState.queued) {
                log.log("Cache update queued:[" + resourcesStatus + ":" + resourcesStatus2 + "]");

                java.util.Map<String, String> extraInfo = new java.util.HashMap<>();

                // get the populating resource type
                Class<?> currentPopulatingResource = complexContainer.getCurrentPopulatingResource();
                // Only the type's start percent is reported here, with no in-type completion
                // added; for example StorageImage gives progress 3, and a type missing from the
                // table leaves out populatingType and progress.
                if (currentPopulatingResource != null) {
                    int[] resourcePercentInfo = resourcePopulatePercentages.get(currentPopulatingResource);
                    if (resourcePercentInfo != null) {
                        extraInfo.put("populatingType", currentPopulatingResource.getSimpleName());
                        int populatingPercent = resourcePercentInfo[0];
                        extraInfo.put("progress", String.valueOf(populatingPercent));
                    }
                }
                // The user who asked for the cache invalidation is sent with every cache_updating
                // event.
                extraInfo.put("user", CacheManager.getInvalidateUser());
                event.setExtraInfo(extraInfo);
                event.setAvailabilityStatus(SystemAvailabilityEvent.AvailabilityStatus.cache_updating);

                log.log("no system selected; queued resources: " + event);

                return event;
            }
            else if (resourcesStatus == QueryState.pending || resourcesStatus2 == QueryState.pending) {
                log.log("Cache update pending:[" + resourcesStatus + ":" + resourcesStatus2 + "]");

                java.util.Map<String, String> extraInfo = new java.util.HashMap<>();
                extraInfo.put("user", CacheManager.getInvalidateUser());

                event.setAvailabilityStatus(SystemAvailabilityEvent.AvailabilityStatus.cache_updating);
                event.setExtraInfo(extraInfo);

                log.log("no system selected; pending resources: " + event);

                return event;
            }
            else if (CacheManager.isInvalidateCache()) {
                java.util.Map<String, String> extraInfo = new java.util.HashMap<>();
                extraInfo.put("user", CacheManager.getInvalidateUser());

                event.setAvailabilityStatus(SystemAvailabilityEvent.AvailabilityStatus.cache_updating);
                event.setExtraInfo(extraInfo);

                log.log("no system selected; cache refresh requested: " + event);

                return event;
            }

            // In a two-by-two layout no single system is chosen, so the event stays keyed by an
            // empty string and reports online.
            if (CacheManager.isTwoByTwo()) {
                event.setAvailabilityStatus(AvailabilityStatus.online);
                log.log("no system selected, 2x2 grid view to be displayed: " + event);

                return event;
            }
            // Otherwise fall through to the default image container; the event built below is
            // still keyed by the requested storageImageKey, not by that container's key.
            imageContainer = CacheManager.getDefaultStorageImageContainer();
        }

        StorageComplexContainer complexContainer = imageContainer.getStorageComplexContainer();
        StorageComplex complex = complexContainer.getStorageComplex();
        String complexName = complex.getPlexName();
        String imageKey = imageContainer.getStorageImage().getKey();

        event = new SystemAvailabilityEvent(storageImageKey);

        // Both hardware lists are read while this lock is held; each return inside the block
        // releases it as control leaves.
        synchronized(imageContainer.getHardwareResourceLock()) {
            List<StorageSystem> hrs =
                imageContainer.getHardwareResourceManager().
                getHardwareResourceByType(StorageSystem.class);

            StorageSystem ss =null;
            // Only the first StorageSystem is examined; with none, the power checks are skipped
            // but the node checks still run.
            if(hrs.size()>0){
                ss = hrs.get(0);
            } else {
                log.log("There is no StorageSystem in cache.");
            }

            if(ss!=null){
                // Each power state maps to its own event status and returns at once; any other
                // state goes on to the node checks.
                if(ss.getState() == StorageSystem.StorageSystemState.powering_down){
                    event.setAvailabilityStatus(SystemAvailabilityEvent.AvailabilityStatus.powering_down);
                    log.log(""+event);
                    return(event);
                }
                else if(ss.getState() == StorageSystem.StorageSystemState.power_off){
                    event.setAvailabilityStatus(SystemAvailabilityEvent.AvailabilityStatus.powered_down);

                    java.util.Map<String, String> extraInfo = new java.util.HashMap<>();
                    // getPowerControlMode() must not be null here, since toString is called on it.
                    extraInfo.put("powerControlMode", ss.getPowerControlMode().toString());
                    event.setExtraInfo(extraInfo);

                    log.log(""+event);
                    return(event);
                }
                else if(ss.getState() == StorageSystem.StorageSystemState.powering_up){
                    event.setAvailabilityStatus(SystemAvailabilityEvent.AvailabilityStatus.powering_up);
                    log.log(""+event);
                    return(event);
                }
                else if(ss.getState() == StorageSystem.StorageSystemState.service_required_offline){
                     event.setAvailabilityStatus(SystemAvailabilityEvent.AvailabilityStatus.system_fenced);
                     log.log(""+event);
                     return(event);
                 }
            }

            // true only when every node is offline for service
            boolean twoNodesOffline = false;
            List<Node> nodes = imageContainer.getHardwareResourceManager().
            getHardwareResourceByType(Node.class);
            // An empty node list leaves the flag false, so having no nodes is not treated as all
            // nodes offline.
            if(nodes.size()>0){
               twoNodesOffline = true;
               for(Node n : nodes){
                   if(n.getState() != Node.NodeState.service_required_offline){
                       twoNodesOffline = false;
                       break;
                   }
               }
            }
            // Either the container marking nodes inaccessible or every node being offline for
            // service gives nodes_inaccessible.
            if((imageContainer.getNodeAccessState()== StorageImageContainer.NodeAccessState.Inaccessible) || twoNodesOffline){
                event.setAvailabilityStatus(SystemAvailabilityEvent.AvailabilityStatus.nodes_inaccessible);
                log.log(""+event);
                return(event);
            }
        }
        // Uses the full populate details, where the no-image branch looked only at the
        // storage-system subset.
        java.util.Map<Class<?>, ResourceQueryStatus> plxStates = complexContainer.getPopulateStateDetail();
        java.util.Map<Class<?>, ResourceQueryStatus> imgStates = imageContainer.getPopulateStateDetail();

        QueryState plexResourcesStatus = getStatusOfResources(plxStates, errorMessages, complexName);
        QueryState imageResourcesStatus = getStatusOfResources(imgStates, errorMessages, imageKey);
        // Fetched again so this check sees the refresh status as it is now rather than as logged
        // on entry.
        refreshTaskStatus = CacheManager.getRefreshTaskStatus();

        // The order here differs from the no-image branch: refresh failure first, then queued,
        // failed, pending and invalidation, and only then online.
        if (refreshTaskStatus.isFailed()) {
            event.setAvailabilityStatus(SystemAvailabilityEvent.AvailabilityStatus.system_not_queriable);

            updateErrorMessages(globalClassName, refreshTaskStatus, errorMessages);
            java.util.Map<String, java.util.Map<String,List<String>>> extraInfo = new java.util.HashMap<String, java.util.Map<String, List<String>>>();
            extraInfo.put("errorMessages", errorMessages);
            event.setExtraInfo(extraInfo);

            log.log("Unexpected internal error occurred: " + event);

            return event;
        }
        else if (plexResourcesStatus == QueryState.queued || imageResourcesStatus == QueryState.queued) {
            java.util.Map<String, String> extraInfo = new java.util.HashMap<>();

            // get the populating resource type
            Class<?> currentPopulatingResource = complexContainer.getCurrentPopulatingResource();
            // A populating type on the complex takes precedence over one on the image, and only
            // its start percent is used.
            if (currentPopulatingResource != null) {
                int[] resourcePercentInfo = resourcePopulatePercentages.get(currentPopulatingResource);
                if (resourcePercentInfo != null) {
                    extraInfo = new java.util.HashMap<>();
                    extraInfo.put("populatingType", currentPopulatingResource.getSimpleName());
                    int populatingPercent = resourcePercentInfo[0];
                    extraInfo.put("progress", String.valueOf(populatingPercent));
                }
            }
            else {
                // With nothing populating on the complex, the image's populating type supplies the
                // figure, refined by its own completion.
                currentPopulatingResource = imageContainer.getCurrentPopulatingResource();
                if (currentPopulatingResource != null) {
                    int[] resourcePercentInfo = resourcePopulatePercentages.get(currentPopulatingResource);
                    if (resourcePercentInfo != null) {
                        extraInfo.put("populatingType", currentPopulatingResource.getSimpleName());
                        int populatingPercent = resourcePercentInfo[0];
                        int currentResourceCompletePercent = imageContainer.getCurrentPopulatingResourceCompletePercent();
                        // The type's share is scaled by its completion with integer arithmetic and
                        // added to its start; a completion of zero or below leaves only the start.
                        // Volume {52, 35} at 40% gives 52 + 35*40/100 = 52 + 14 = 66, and LSS {25,
                        // 10} at 37% gives 25 + 370/100 = 28.
                        if (currentResourceCompletePercent > 0) {
                            populatingPercent += (resourcePercentInfo[1] * currentResourceCompletePercent / 100);
                        }
                        extraInfo.put("progress", String.valueOf(populatingPercent));
                    }
                }
            }
            extraInfo.put("user", CacheManager.getInvalidateUser());

            event.setExtraInfo(extraInfo);
            event.setAvailabilityStatus(SystemAvailabilityEvent.AvailabilityStatus.cache_updating);

            log.log("queued resources: " + event);

            return event;
        }
        else if (plexResourcesStatus == QueryState.failed || imageResourcesStatus == QueryState.failed) {
            event.setAvailabilityStatus(SystemAvailabilityEvent.AvailabilityStatus.system_not_queriable);

            java.util.Map<String, java.util.Map<String,List<String>>> extraInfo = new java.util.HashMap<String, java.util.Map<String, List<String>>>();
            extraInfo.put("errorMessages", errorMessages);
            event.setExtraInfo(extraInfo);

            log.log("failed resources: " + event);

            return event;
        }
        else if (plexResourcesStatus == QueryState.pending || imageResourcesStatus == QueryState.pending) {
            java.util.Map<String, String> extraInfo = new java.util.HashMap<>();
            extraInfo.put("user", CacheManager.getInvalidateUser());

            event.setAvailabilityStatus(AvailabilityStatus.cache_updating);
            event.setExtraInfo(extraInfo);

            log.log("pending resources: " + event);

            return event;
        }
        else if (CacheManager.isInvalidateCache()) {
            java.util.Map<String, String> extraInfo = new java.util.HashMap<>();
            extraInfo.put("user", CacheManager.getInvalidateUser());

            event.setAvailabilityStatus(SystemAvailabilityEvent.AvailabilityStatus.cache_updating);
            event.setExtraInfo(extraInfo);

            log.log("cache refresh requested: " + event);

            return event;
        }
        // Reached only when session, hardware and every populate check have passed and no
        // invalidation is requested.
        event.setAvailabilityStatus(SystemAvailabilityEvent.AvailabilityStatus.online);
        return event;
    }

    /**
     * Folds a map of per-type query states into one state and records error messages for each
     * failed type; an empty map yields success.
     */
    private QueryState getStatusOfResources(java.util.Map<Class<?>, ResourceQueryStatus> resourceStates, java.util.Map<String, List<String>> errorMessages, String containerKey) {
        boolean failed = false;
        boolean queued = false;
        boolean pending = false;

        for (Class<?> cls : resourceStates.keySet()) {
            ResourceQueryStatus status = resourceStates.get(cls);

            // Each entry counts in only the first category it matches, checked in the order
            // failed, queued, pending; an entry matching none adds nothing.
            if (status.isFailed()) {
                log.logDebug(containerKey + " resource " + cls.getSimpleName() + " populate failed");

                failed = true;
                // Messages are recorded for every failed type, even when the overall result turns
                // out queued.
                updateErrorMessages(cls.getSimpleName(), status, errorMessages);
            }
            else if (status.isQueued()) {
                log.logDebug(containerKey + " resource " + cls.getSimpleName() + " populate queued");
                queued = true;
            }
            else if (status.isPending()) {
                log.logDebug(containerKey + " resource " + cls.getSimpleName() + " populate pending");
                pending = true;
            }
        }

        // Ranking is queued, then failed, then pending, then success; for example {Volume: failed,
        // LSS: queued} returns queued, though Volume's messages are still recorded.
        if (queued) {
            return QueryState.queued;
        }
        if (failed) {
            return QueryState.failed;
        }
        if (pending) {
            return QueryState.pending;
        }

        return QueryState.success;
    }

    /**
     * Builds one message list from the status's failed exceptions and stores it under className in
     * the shared map.
     */
    @SuppressWarnings("unchecked")
    private void updateErrorMessages(String className, ResourceQueryStatus status, java.util.Map<String, List<String>>errorMessages) {
        List<String> msgs = new ArrayList<>();
        // Every element must be an InternalException, otherwise the cast below throws
        // ClassCastException.
        List exceptions = status.getFailedExceptions();
        if (exceptions != null && exceptions.size() > 0) {
            for (Object e : exceptions) {
                msgs.add(((InternalException)e).getExceptionMessage());
            }
        }
        // A null or empty exception list still stores an empty list, so the type appears with no
        // messages; put replaces any list already stored under the same name, so only the latest
        // call's messages remain for it.
        errorMessages.put(className, msgs);
    }
    /**
     * Checks only the overall populate states of the current image and its complex, not the
     * per-type details or the refresh task; true when either has failed.
     */
    public boolean isSystemNotQueriable() {
        StorageImageContainer imageContainer = BaseLogic.getCurrentStorageImageContainer();
        StorageComplexContainer complexContainer = imageContainer.getStorageComplexContainer();

        ResourceQueryStatus plxState = complexContainer.getPopulateState();
        ResourceQueryStatus imgState = imageContainer.getPopulateState();

        return plxState.isFailed() || imgState.isFailed();
    }
    // resource type -> {progress percent at start of its populate, percent share of that populate}
    static {
        // Starts follow the populate order listed here, and most equal the previous start plus its
        // share, for example SystemEvent starts at 8 = 5 + 3; the last entry, 96 + 4, reaches 100.
        resourcePopulatePercentages.put(StorageComplex.class, new int[] { 0, 1});
        resourcePopulatePercentages.put(StorageFacility.class, new int[] { 1, 2});

        resourcePopulatePercentages.put(StorageImage.class, new int[] { 3, 1});
        resourcePopulatePercentages.put(EncryptionKeyManager.class, new int[] { 4, 1});
        resourcePopulatePercentages.put(AuthenticationPolicy.class, new int[] { 5, 3});
        resourcePopulatePercentages.put(SystemEvent.class, new int[] { 8, 6});

        resourcePopulatePercentages.put(ResourceGroup.class, new int[] { 14, 1});
        resourcePopulatePercentages.put(ManagedArray.class, new int[] { 15, 5});
        resourcePopulatePercentages.put(ExtentPool.class, new int[] { 20, 5});
        resourcePopulatePercentages.put(LSS.class, new int[] { 25, 10});

        resourcePopulatePercentages.put(HostSystem.class, new int[] { 35, 5});
        resourcePopulatePercentages.put(HostPort.class, new int[] { 40, 5});

        resourcePopulatePercentages.put(VolumeGroup.class, new int[] { 45, 7});
        // Volume holds the largest share, so its in-type completion moves the reported figure
        // most.
        resourcePopulatePercentages.put(Volume.class, new int[] { 52, 35});

        resourcePopulatePercentages.put(EncryptionGroup.class, new int[] { 87, 1});
        resourcePopulatePercentages.put(LicenseKey.class, new int[] { 89, 1});
        resourcePopulatePercentages.put(HardwareResource.class, new int[] { 90, 5});
        resourcePopulatePercentages.put(Sample.class, new int[] { 95, 1});
        resourcePopulatePercentages.put(SystemEventProcessing.class, new int[] { 96, 4});
    }
}
