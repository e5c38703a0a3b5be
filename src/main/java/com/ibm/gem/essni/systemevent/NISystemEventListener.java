/*
 * Turns storage-side system events into updates of the server's in-memory cache and into
 * ResourceEvent notices queued on PollingManager for clients. Three public entry points handle an
 * event being created, changing severity, or expiring. The created path first runs
 * processSystemEvent, which finds a private processSystemEvent overload by reflection from the
 * event's interface class, applies any hardware-resource update, and only then caches displayable
 * events and queues them. Handlers share the StorageComplexContainer from CacheManager and its
 * locks for system events, extent pools, hardware and policy/user accounts. Most change cache
 * objects while holding a lock and queue client events after releasing it.
 */
package com.ibm.gem.essni.systemevent;

import com.ibm.evo.events.PollingManager;
import com.ibm.gem.cache.CacheManager;
import com.ibm.gem.cache.CacheUpdater;
import com.ibm.gem.cache.DSResource;
import com.ibm.gem.cache.PerformanceSampleManager;
import com.ibm.gem.cache.container.StorageComplexContainer;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.AuthenticationPolicy;
import com.ibm.gem.cache.resource.EssLDAPAuthenticationPolicy;
import com.ibm.gem.cache.resource.ExtentPool;
import com.ibm.gem.cache.resource.HardwareSystemEvent;
import com.ibm.gem.cache.resource.LocalAuthenticationPolicy;
import com.ibm.gem.cache.resource.LoginPreference;
import com.ibm.gem.cache.resource.SystemEvent;
import com.ibm.gem.cache.resource.UserAccount;
import com.ibm.gem.cache.resource.hardware.HardwareResource;
import com.ibm.gem.constants.GemMessageConstants;
import com.ibm.gem.essni.ESSNIAdapter_Encryption;
import com.ibm.gem.events.ResourceEvent;
import com.ibm.gem.events.UserDisconnectEvent;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.logic.BaseLogic;
import com.ibm.gem.logic.pool.beans.PoolGridBean;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.event.extensions.NISystemEventCreatedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NISystemEventExpiredEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NISystemEventSeverityChangedEvent;
import com.ibm.storage.ess.ni.application.resource.NIAuthenticationPolicy;
import com.ibm.storage.ess.ni.application.resource.NIEssAuthenticationPolicy;
import com.ibm.storage.ess.ni.application.resource.NIGroupedSystemEvent;
import com.ibm.storage.ess.ni.application.resource.NILocalAuthenticationPolicy;
import com.ibm.storage.ess.ni.application.resource.NISystemEvent;
import com.ibm.storage.ess.ni.identifiers.NIAuthenticationPolicyID;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NIHostID;
import com.ibm.storage.ess.ni.identifiers.NIHostPortID;
import com.ibm.storage.ess.ni.identifiers.NIMArrayID;
import com.ibm.storage.ess.ni.identifiers.NISystemEventID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.identifiers.hardware.NIHardwareResourceID;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * NISystemEventListener processes NISystemEvents. When a new event is
 * received, it is passed to the internal cache of the server. Also when new
 * events are added to the cache, they are added as events to the
 * PollingManager to send to the client.
 */
public class NISystemEventListener {

    /**
     * One static logger serves every handler; debug, cache and unexpected-error output from all
     * event types goes through it.
     */
    private static final GemLogger log = GemLogUtilities.getGemLogger();

    /**
     * Reads the container from CacheManager on each call rather than keeping a reference, so each
     * event works against whatever container is current when it arrives; the result may be null,
     * and callers check for that.
     */
    private static StorageComplexContainer getPlexContainer() {
        return CacheManager.getStorageComplexContainer();
    }

    /**
     * Received an event indicating that a new system event has been created,
     * displayable or not. This hands it off to another method which performs
     * post processing, then adds the event to the cache and the polling
     * manager.
     *
     * @param niEvent
     *            contains the event which was sent.
     */
    public static void processSystemEventCreatedEvent(NISystemEventCreatedEvent niEvent,
            long receivedTimeStamp) {
        // The wrapped NISystemEvent carries the event data; the outer event object is not used
        // after this.
        NISystemEvent niSEEvent = niEvent.getSystemEvent();
        String systemEventName = SystemEvent.getSystemEventName(niSEEvent);
        log.logCacheDebug("NISystemEvent." + systemEventName + " received: " + niSEEvent);

        // Fetched once and reused for both the type-specific processing and the cache insert, so
        // both steps act on the same container even if CacheManager's container changes meanwhile.
        StorageComplexContainer plexContainer = getPlexContainer();

        // Starts empty; the grouped branch replaces it with the converter's list, while the
        // single-event branch appends one entry, which may be null if conversion yields nothing.
        List<SystemEvent> seList = new ArrayList<SystemEvent>();

        // process system event, regardless of whether or not we want to display it...
        processSystemEvent(niSEEvent, plexContainer, receivedTimeStamp);
        // convert it so it can be added to the cache and sent to the gui.
        if (niSEEvent instanceof NIGroupedSystemEvent) {
            // A grouped event converts to a list rather than a single SystemEvent; the loop below
            // treats each element the same way, so group members and the group itself follow the
            // same display and cache rules.
            seList = NISystemEventConverter.convertNISystemEvent((NIGroupedSystemEvent)niSEEvent);
        } else {
            // The converter is called again here, separately from the conversion inside
            // processSystemEvent, so the object cached below is not the one used for the hardware
            // update.
            SystemEvent se = NISystemEventConverter.convertNISystemEvent(niSEEvent);
            seList.add(se);
        }

        // Index loop over the converted events; null entries and entries whose isDisplayed is
        // false are skipped entirely, so non-displayable events never reach the cache or the
        // client.
        for (int i = 0; i < seList.size(); i++) {
            SystemEvent se = seList.get(i);
            if (se != null && se.isDisplayed()) {
                if (plexContainer != null) {
                    // The system event lock guards the container's event collection; the
                    // severity-change path reads and mutates events under the same lock, so a new
                    // event cannot be half-added while a severity update looks it up.
                    synchronized (plexContainer.getSystemEventLock()) {
                        plexContainer.addSystemEvent(se);
                    }
                } else {
                    // A missing container only skips the cache insert; a displayable non-grouped
                    // event still gets a CREATED notice below, so the client can learn of an event
                    // the server cache does not hold.
                    log.logCache("plexContainer is null");
                }

                // Send the event to the client only if it is displayable and
                // this is not a grouped event.
                if (!se.isGrouped()) {
                    // The null first argument means the ResourceEvent carries no storage image
                    // key, unlike the extent-pool updates that pass one; system events are posted
                    // at the complex level.
                    PollingManager.addEvent(new ResourceEvent(
                            null,
                            ResourceEvent.EventType.CREATED,
                            se));
                }
            }
        }
    }

    /**
     * Received an event indicating that the severity of a system event has
     * changed. Only the system event ID is sent in this event, so the system
     * event already in the cache is updated and, if displayed, sent to the
     * client.
     *
     * @param niEvent
     *            contains the event which was sent.
     */
    public static void processSystemEventSeverityChangedEvent(
            NISystemEventSeverityChangedEvent niEvent) {
        // Only the ID and the old and new severities arrive here; the cached SystemEvent is found
        // by its event number, so an event never cached (for example a non-displayable one) cannot
        // be updated.
        NISystemEventID id = niEvent.getSystemEventID();
        StorageComplexContainer plexContainer = getPlexContainer();
        // Both severities are converted to the cache's enum for logging; only the new one is
        // applied below.
        SystemEvent.Severity oldSeverity = NISystemEventConverter.fromNISeverity(niEvent.getOldSeverity());
        SystemEvent.Severity newSeverity = NISystemEventConverter.fromNISeverity(niEvent.getNewSeverity());
        log.logCacheDebug("NISystemEventSeverityChangedEvent received, ID: " + id + ", old severity: " + oldSeverity + ", new severity" + newSeverity + ", changedBy:" + niEvent.getChangedBy());

        // With no container the event is dropped without any log line.
        if (plexContainer!=null) {
            // Holds the event to publish so the PollingManager call can run after the system event
            // lock is released.
            SystemEvent event = null;
            synchronized (plexContainer.getSystemEventLock()) {
                // Lookup, severity change and the auto-deactivation flag all happen under one lock
                // acquisition, so readers of the cache never see the new severity without the
                // flag.
                SystemEvent se = plexContainer.getSystemEvent(id.getEventNumber());
                if (se != null) {
                    // Update the system event severity
                    se.setSeverity(newSeverity);

                    // Check for system events which became auto-deactivated
                    if (niEvent.getChangedBy() == 2) {
                        // The auto-deactivated flag is set only when changedBy is 2 and the new
                        // severity is one of the two inactive values; an active severity with
                        // changedBy 2 leaves the flag untouched, and the flag is never cleared
                        // here.
                        if (newSeverity == SystemEvent.Severity.inactive_error ||
                                newSeverity == SystemEvent.Severity.inactive_warning) {
                            se.setAutoDeactivated(true);
                        }
                    }

                    // Visibility is checked after the severity is set, so if isDisplayed depends
                    // on severity the decision reflects the new value.
                    if (se.isDisplayed()) {
                        event = se;
                    }

                } else {
                    log.logCacheDebug("System event " + id.getEventNumber() + " not in cache");
                }
            }

            // MODIFIED is queued outside the synchronized block; the event object queued is the
            // cached instance itself, not a copy made here.
            if (event!=null) {
                PollingManager.addEvent(new ResourceEvent(
                        null,
                        ResourceEvent.EventType.MODIFIED,
                        event));
            }
        }
    }

    /**
     * Received an event indicating that a system event has expired and can be
     * removed from the cache and the client that is subscribed.
     *
     * @param niEvent
     *            contains the event which was sent.
     */
    public static void processSystemEventExpiredEvent(
            NISystemEventExpiredEvent niEvent) {
        // Expiry, like severity change, identifies the event only by ID; the event number is the
        // cache key.
        NISystemEventID id = niEvent.getSystemEventID();
        StorageComplexContainer plexContainer = getPlexContainer();
        log.logCacheDebug("NISystemEventExpiredEvent received, ID: " + id);

        if (plexContainer!=null) {
            // The event is removed from the cache whether or not it is displayed; the returned
            // object is used only to decide what the client is told. This removal runs without the
            // system event lock that the add and severity paths take.
            SystemEvent se = plexContainer.removeSystemEvent(id.getEventNumber());
            // Only display to the end user if the event should be displayed
            if (se!=null && se.isDisplayed()) {
                // For a grouped event, no DELETED notice is sent for the group itself, matching
                // the created path, which never sends CREATED for grouped events.
                if (se.isGrouped()) {
                    // A displayable grouped event means that we need to send
                    // deletion events for all the sub-events
                    Object[] subSEIds = se.getParameters();
                    // The null check sits in the loop condition, so a grouped event with no
                    // parameters removes nothing further; each parameter's toString must parse as
                    // an int, otherwise NumberFormatException leaves this method uncaught and
                    // later sub-events are not removed.
                    for ( int i = 0; subSEIds != null && i < subSEIds.length; i++) {
                        // each parameter is the event number of a constituent event;
                        // removes the system event from the cache
                        SystemEvent subSE = plexContainer.removeSystemEvent(Integer.parseInt(subSEIds[i].toString()));
                        // send a deletion event to GEM client for every individual system event (which makes up a grouped event)
                        if (subSE != null && subSE.isDisplayed()) {
                            // Each sub-event is removed from the cache even if it is not
                            // displayed; only displayed ones produce a DELETED notice.
                            PollingManager.addEvent(new ResourceEvent(
                                    null,
                                    ResourceEvent.EventType.DELETED,
                                    subSE));
                        }
                    }
                } else {
                    // Send the event to the client only if it is displayable
                    // and this is not a grouped event.
                    PollingManager.addEvent(new ResourceEvent(
                            null,
                            ResourceEvent.EventType.DELETED,
                            se));
                }
            }
        }
    }

    /**
     * This method dispatches to a specific system event processing method based
     * upon the interface class passed in.
     *
     * If you have a new system event you want to process, you must add it to
     * NISystemEvent and also a new overloaded processSystemEvent method here.
     *
     * @param niEvent
     *            the event object to process an event for
     * @param plexContainer
     *            the storage complex container to use for updating the complex
     */
    public static void processSystemEvent(NISystemEvent niEvent,
            StorageComplexContainer plexContainer, long receivedTimeStamp) {
        // getEventClass returns the interface that names the event type; it is used as the first
        // parameter type of the overload to look up, so a handler must declare exactly that
        // interface, as getDeclaredMethod matches parameter types exactly and ignores subtypes.
        Class<?> eventItfc = niEvent.getEventClass();
        try {
            // getDeclaredMethod also finds the private overloads below; invoking them succeeds
            // because the caller is the declaring class itself.
            Method m = NISystemEventListener.class.getDeclaredMethod(
                    "processSystemEvent", new Class[] { eventItfc,
                            NISystemEvent.class, StorageComplexContainer.class,
                            long.class });
            // The first argument is ignored because the handlers are static, and null is passed
            // for the interface parameter since it only selects the overload and no handler reads
            // it.
            m.invoke(NISystemEventListener.class, null, niEvent, plexContainer,
                    receivedTimeStamp);
        } catch (SecurityException e) {
        } catch (NoSuchMethodException e) {
            // no specific handler exists for this event type
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
            // Exceptions thrown by a handler arrive wrapped here; handlers that cast parameters or
            // dereference IDs outside their own try blocks, such as the pool and array handlers,
            // surface their failures through this log call instead of stopping the caller.
            log.logUnexpectedError(e);
        }

        // process the event a system event (always)
        SystemEvent se = NISystemEventConverter.convertNISystemEvent(niEvent);
        // The null check comes after the reflective call, so handlers can receive a null
        // container; several of them check for it themselves.
        if (plexContainer!=null) {
            if (se!=null && se instanceof HardwareSystemEvent) {
                // process the event as a hardware system event only if this is
                // a hardware system event
                NIHardwareResourceID hardwareId = ((HardwareSystemEvent)se).getNIHardwareID();
                processHardwareSystemEvent(hardwareId, niEvent, plexContainer, receivedTimeStamp);
            }
        } else {
            // Throwing here propagates out of processSystemEventCreatedEvent before conversion, so
            // with no container a created event is neither cached nor sent to the client.
            throw new NullPointerException("StorageComplexContainer is null, unable to process NISystemEvent. "+niEvent+": " + niEvent.getID().toString());
        }
    }


    /**
     * Process a hardware system event, update associated cache object.
     * @param hardwareId  the resource id of the hardware resource
     */
    private static void processHardwareSystemEvent(NIHardwareResourceID hardwareId, NISystemEvent niEvent, StorageComplexContainer plexContainer, long receivedTimeStamp) {
        // getESS on the hardware ID selects which storage image's container holds the resource; a
        // null container is not checked before the try, so it surfaces as a NullPointerException
        // caught and logged below.
        StorageImageContainer imageContainer = plexContainer.getStorageImageContainer(hardwareId.getESS());
        try {
            // The hardware resource lock of that image container is held while the resource is
            // found by display ID and updated, so lookups and other hardware updates see the
            // resource either before or after the event is applied.
            synchronized (imageContainer.getHardwareResourceLock()) {
                HardwareResource hardwareResource = imageContainer.getHardwareResourceManager().getHardwareResourceByDisplayID(hardwareId.getDisplayID());

                if (hardwareResource!=null) {
                    // The resource applies the raw NISystemEvent itself; this method only locates
                    // it.
                    hardwareResource.updateByNISystemEvent(niEvent);
                } else {
                    log.logCache("No hardware with id: " + hardwareId.getDisplayID());
                }
            }
        } catch (Exception e) {
            // Any failure, including a missing image container, is logged and the event's hardware
            // effect is dropped; the caller continues as normal.
            log.logUnexpectedError(null, e);
            // The return is the last statement anyway; control would leave the method here with or
            // without it.
            return;
        }
    }

    /**
     * Process a login message setting event
     */
    private static void processSystemEvent(
            NISystemEvent.LoginMessageSetting eventItfc,
            NISystemEvent niEvent,
            StorageComplexContainer plexContainer, long receivedTimeStamp) {

        log.logEntry("LoginMessageSetting");
        // The login preference is the complex-wide object, not per storage image; a null container
        // throws here and reaches the dispatcher as an InvocationTargetException.
        LoginPreference loginPref = plexContainer.getStorageComplex().getLoginPref();

        if (loginPref != null) {
            // Formatted parameter 0 is parsed with Boolean's String constructor, which yields true
            // only for "true" ignoring case; any other text, including null, gives false.
            Boolean isPromptEnabled = new Boolean(niEvent.getFormattedParam(0));
            // Formatted parameter 1 is the message; a null message is stored as an empty string
            // and any other value is trimmed, so " Welcome " becomes "Welcome".
            String promptMessage = niEvent.getFormattedParam(1);

            // Update Login Pref obj
            loginPref.setLoginPromptEnabled(isPromptEnabled);
            loginPref.setPromptMessage(promptMessage == null ? "" : promptMessage.trim());

            // Generate resource event to update client side cache
            PollingManager.addEvent(new ResourceEvent(null, ResourceEvent.EventType.CREATED, loginPref));
        }
    }

    /**
     * Process a Performance Metrics Updated Event
     */
    private static void processSystemEvent(
            NISystemEvent.PerformanceMetricsUpdated eventItfc,
            NISystemEvent niEvent,
            StorageComplexContainer plexContainer, long receivedTimeStamp) {

        // The two branches refresh different data: with sample monitoring on, only the image named
        // in the event is flagged for a sample query, otherwise I/O port entries are refreshed
        // synchronously for all image containers.
        log.logEntry("PerformanceMetricsUpdated");
        // If performance sample monitoring enabled, set a flag to query for any
        // new performance samples
        if (CacheManager.isPerformanceMonitoringEnabled() == true){
            // Parameter 0 is cast to NIESSID; if it is null the event changes nothing, and a
            // parameter of another type throws ClassCastException to the dispatcher.
            NIESSID essId = (NIESSID) niEvent.getParameter(0);//the essid associated with the event.
            if (essId != null) {
                log.logDebug("PerformanceMetricsUpdated: NIESSID=" + essId.toString());
                StorageImageContainer imageContainer = plexContainer.getStorageImageContainer(essId);

                // If the storage image container is not null update the sample
                // manager
                if (imageContainer != null){
                    PerformanceSampleManager sampleManager = imageContainer.getPerformanceSampleManager();
                    if (sampleManager != null) {
                        // Only a flag is set; the actual query happens wherever the sample
                        // manager's flag is read, not on this event thread.
                        sampleManager.setPerformanceSampleQueryNeeded(true);
                    }
                }
            }
        // Otherwise, update the I/O port performance entries of all storage images
        } else {
            // Every known image container is refreshed, not just the one the event came from,
            // because this branch does not read the event's parameters.
            List<StorageImageContainer> containers = CacheManager.getStorageImageContainers();
            for (StorageImageContainer imageContainer : containers) {
                // Each container has its own try, so one container's InternalException or
                // unexpected failure is logged and the loop moves on to the next container.
                try {
                    BaseLogic.getAdapter(imageContainer).getHost()
                          .updateIOPortPerformanceEntries(imageContainer);
                } catch (InternalException ie) {
                    log.logError(ie);
                } catch (Exception e) {
                    log.logUnexpectedError("Unexpected exception",e);
                }
            }

        }
    }

    /**
     * Process a Pool Capacity Changed In Detail Event
     */
    private static void processSystemEvent(
            NISystemEvent.PoolCapacityChangedInDetail eventItfc,
            NISystemEvent niEvent,
            StorageComplexContainer plexContainer, long receivedTimeStamp) {

        log.logEntry("PoolCapacityChangedInDetail");
        // The pool ID is cast and dereferenced outside the try, so a missing or wrongly typed
        // parameter reaches the dispatcher's InvocationTargetException logging instead of the
        // catch below.
        NIExtentPoolID poolId = (NIExtentPoolID) niEvent.getParameter(0);//the extent pool associated with the event.

        StorageImageContainer imageContainer = plexContainer.getStorageImageContainer(poolId.getESS());
        try {
            // Although the message names the complex container, it is the image container for the
            // pool's ESS that is missing; the thrown exception is caught just below and only
            // logged.
            if (imageContainer == null) {
                throw new NullPointerException("StorageComplexContainer is null, unable to process NISystemEvent: " + niEvent.getID().toString());
            }

            // CacheUpdater does the pool update; this handler only resolves the image container
            // and passes the event and its received timestamp through.
            CacheUpdater.updateExtentPool_PoolCapacityChangedInDetail(imageContainer, poolId, niEvent, receivedTimeStamp);
        } catch (Exception e) {
            log.logUnexpectedError(null, e);
            return;
        }
    }

    /**
     * Process a TSE Repository Added To Pool Event
     */
    private static void processSystemEvent(
            NISystemEvent.TSERepositoryAddedToPool eventItfc,
            NISystemEvent niEvent,
            StorageComplexContainer plexContainer, long receivedTimeStamp) {

        log.logEntry("TSERepositoryAddedToPool");
        NIExtentPoolID poolId = (NIExtentPoolID) niEvent.getParameter(0);//the extent pool associated with the event.

        StorageImageContainer imageContainer = plexContainer.getStorageImageContainer(poolId.getESS());
        try {
            if (imageContainer == null) {
                throw new NullPointerException("StorageComplexContainer is null, unable to process NISystemEvent: " + niEvent.getID().toString());
            }

            // Added and removed TSE repository events share one CacheUpdater method, which works
            // out the change from the event itself.
            CacheUpdater.updateExtentPool_TSERepositoryChanged(imageContainer, poolId, niEvent, receivedTimeStamp);
        } catch (Exception e) {
            log.logUnexpectedError(null, e);
            return;
        }
    }

    /**
     * Process a TSE Repository Removed From Pool Event
     */
    private static void processSystemEvent(
            NISystemEvent.TSERepositoryRemovedFromPool eventItfc,
            NISystemEvent niEvent,
            StorageComplexContainer plexContainer, long receivedTimeStamp) {

        log.logEntry("TSERepositoryRemovedFromPool");
        NIExtentPoolID poolId = (NIExtentPoolID) niEvent.getParameter(0);//the extent pool associated with the event.

        StorageImageContainer imageContainer = plexContainer.getStorageImageContainer(poolId.getESS());
        try {
            if (imageContainer == null) {
                throw new NullPointerException("StorageComplexContainer is null, unable to process NISystemEvent: " + niEvent.getID().toString());
            }

            CacheUpdater.updateExtentPool_TSERepositoryChanged(imageContainer, poolId, niEvent, receivedTimeStamp);
        } catch (Exception e) {
            log.logUnexpectedError(null, e);
            return;
        }
    }

    /**
     * Process an ESE Repository Created On Pool Event
     */
    private static void processSystemEvent(
            NISystemEvent.ESERepositoryCreatedOnPool eventItfc,
            NISystemEvent niEvent,
            StorageComplexContainer plexContainer, long receivedTimeStamp) {

        log.logEntry("ESERepositoryCreatedOnPool");
        NIExtentPoolID poolId = (NIExtentPoolID) niEvent.getParameter(0);//the extent pool associated with the event.

        StorageImageContainer imageContainer = plexContainer.getStorageImageContainer(poolId.getESS());
        try {
            if (imageContainer == null) {
                throw new NullPointerException("StorageComplexContainer is null, unable to process NISystemEvent: " + niEvent.getID().toString());
            }

            // The three ESE repository events (created, removed, resized) all go through
            // updateExtentPool_ESERepositoryChanged with the same arguments.
            CacheUpdater.updateExtentPool_ESERepositoryChanged(imageContainer, poolId, niEvent, receivedTimeStamp);
        } catch (Exception e) {
            log.logUnexpectedError(null, e);
            return;
        }
    }

    /**
     * Process an ESE Repository Removed From Pool Event
     */
    private static void processSystemEvent(
            NISystemEvent.ESERepositoryRemovedFromPool eventItfc,
            NISystemEvent niEvent,
            StorageComplexContainer plexContainer, long receivedTimeStamp) {

        log.logEntry("ESERepositoryRemovedFromPool");
        NIExtentPoolID poolId = (NIExtentPoolID) niEvent.getParameter(0);//the extent pool associated with the event.

        StorageImageContainer imageContainer = plexContainer.getStorageImageContainer(poolId.getESS());
        try {
            if (imageContainer == null) {
                throw new NullPointerException("StorageComplexContainer is null, unable to process NISystemEvent: " + niEvent.getID().toString());
            }

            CacheUpdater.updateExtentPool_ESERepositoryChanged(imageContainer, poolId, niEvent, receivedTimeStamp);
        } catch (Exception e) {
            log.logUnexpectedError(null, e);
            return;
        }
    }

    /**
     * Process an ESE Repository Resized On Pool Event
     */
    private static void processSystemEvent(
            NISystemEvent.ESERepositoryResizedOnPool eventItfc,
            NISystemEvent niEvent,
            StorageComplexContainer plexContainer, long receivedTimeStamp) {

        log.logEntry("ESERepositoryResizedOnPool");
        NIExtentPoolID poolId = (NIExtentPoolID) niEvent.getParameter(0);//the extent pool associated with the event.

        StorageImageContainer imageContainer = plexContainer.getStorageImageContainer(poolId.getESS());
        try {
            if (imageContainer == null) {
                throw new NullPointerException("StorageComplexContainer is null, unable to process NISystemEvent: " + niEvent.getID().toString());
            }

            CacheUpdater.updateExtentPool_ESERepositoryChanged(imageContainer, poolId, niEvent, receivedTimeStamp);
        } catch (Exception e) {
            log.logUnexpectedError(null, e);
            return;
        }
    }

    /**
     * Update the TSE or ESE repository capacity status of an extent pool
     */
    private static void updateRepositoryStatus(
            NIExtentPoolID poolId,
            int newStatus,
            NISystemEvent niEvent,
            StorageComplexContainer plexContainer, long receivedTimeStamp) {

        // Shared by the four repository capacity-status handlers; newStatus is the already unboxed
        // status value, and the event class decides whether the TSE or ESE status is updated.
        StorageImageContainer imageContainer = plexContainer.getStorageImageContainer(poolId.getESS());
        try {
            if (imageContainer == null) {
                throw new NullPointerException("StorageImageContainer is null, unable to process NISystemEvent: " + niEvent.getID().toString());
            }

            // Built inside the lock but posted after it is released, so the extent pool lock is
            // not held while queuing the client event.
            PoolGridBean bean = null;
            // The extent pool lock guards reading the pool, comparing event info and writing the
            // status, so two status events for the same pool cannot interleave their check and
            // update.
            synchronized (imageContainer.getExtentPoolLock()) {
                ExtentPool extentPool = imageContainer.getExtentPool(poolId.getExtentPoolNumber());
                // getEventClass returns the interface, so equals compares classes exactly.
                Class<?> eventClass = niEvent.getEventClass();
                // Only the two TSE event classes set isTSE; every other class, including both ESE
                // variants, is treated as ESE.
                boolean isTSE = NISystemEvent.PoolTSERepositoryCapacityStatusChanged.class.equals(eventClass) ||
                                NISystemEvent.PoolOverProvisionedTSERepositoryCapacityStatusChanged.class.equals(eventClass);
                if (extentPool != null) {
                    // The previous event info is looked up by the event object here, unlike
                    // updatePoolCapacityStatus and the threshold handlers, which look it up by a
                    // fixed class.
                    DSResource.EventInfo oldInfo = extentPool.getEventInfo(niEvent);
                    DSResource.EventInfo eventInfo = DSResource.EventInfo.createEventInfo(niEvent);
                    // isEventEligibleForResourceUpdate compares the event with the stored info;
                    // when it returns false the status is left unchanged and no bean is built, so
                    // no client event is sent.
                    if (extentPool.isEventEligibleForResourceUpdate(niEvent, oldInfo)) {
                        // The raw status integer is mapped with the aux-volume converter, not the
                        // extent converter used for pool capacity status.
                        ExtentPool.CapacityStatus repoStatus = ExtentPool.CapacityStatus.convertNIAuxVolumeStatusToEnum(newStatus);
                        if (isTSE) {
                            extentPool.setTseRepositoryStatus(repoStatus, eventInfo);
                        } else {
                            extentPool.setEseRepositoryStatus(repoStatus, eventInfo);
                        }
                        log.logCache("Updated ExtentPool: poolId=" + extentPool.getExtentPoolNumber() + ", " + (isTSE ? "tseRepositoryStatus=" : "eseRepositoryStatus=") + repoStatus);
                        bean = new PoolGridBean(extentPool);
                    }
                    // Event info is recorded whether or not the status was applied, and always
                    // under the plain TSE or ESE class key, so over-provisioned and regular events
                    // of one kind share one stored entry.
                    extentPool.updateEventInfo((isTSE ? NISystemEvent.PoolTSERepositoryCapacityStatusChanged.class : NISystemEvent.PoolESERepositoryCapacityStatusChanged.class), eventInfo);
                } else {
                    log.logCache("extentPool "+poolId.getExtentPoolNumber() + " is null");
                }
            }
            if (bean != null) {
                // Unlike system-event notices, pool updates carry the storage image key, so the
                // client can attribute the PoolGridBean to its image.
                PollingManager.addEvent(new ResourceEvent(imageContainer.getStorageImage().getStorageImageKey(), ResourceEvent.EventType.MODIFIED, bean));
            }
        } catch (Exception e) {
            // Any exception, including the thrown NullPointerException for a missing image
            // container, is logged and the update is abandoned with nothing sent to the client.
            log.logUnexpectedError(null, e);
            return;
        }
    }

    /**
     * Process a TSERepositoryCapacityStatusChanged Event
     */
    private static void processSystemEvent(
            NISystemEvent.PoolTSERepositoryCapacityStatusChanged eventItfc,
            NISystemEvent niEvent,
            StorageComplexContainer plexContainer, long receivedTimeStamp) {

        log.logEntry("PoolTSERepositoryCapacityStatusChanged");
        NIExtentPoolID poolId = (NIExtentPoolID) niEvent.getParameter(0);//the extent pool associated with the event.
        // Parameters 1 and 2 are cast to Integer; the old status is only logged, and
        // newStatus.intValue() throws NullPointerException outside any try if parameter 2 is null.
        Integer oldStatus = (Integer) niEvent.getParameter(1);//the old status of the tse repository on the extent pool.
        Integer newStatus = (Integer) niEvent.getParameter(2);//the new status of the tse repository on the extent pool.

        log.log("PoolTSERepositoryCapacityStatusChanged: poolId=" + poolId + ", oldStatus=" + oldStatus + ", newStatus=" + newStatus);

        // Both regular repository capacity-status events reach the shared helper, which
        // distinguishes TSE from ESE by the event class, not by the handler that called it.
        updateRepositoryStatus(poolId, newStatus.intValue(), niEvent, plexContainer, receivedTimeStamp);
    }

    /**
     * Process a ESERepositoryCapacityStatusChanged Event
     */
    private static void processSystemEvent(
            NISystemEvent.PoolESERepositoryCapacityStatusChanged eventItfc,
            NISystemEvent niEvent,
            StorageComplexContainer plexContainer, long receivedTimeStamp) {

        log.logEntry("PoolESERepositoryCapacityStatusChanged");
        NIExtentPoolID poolId = (NIExtentPoolID) niEvent.getParameter(0);//the extent pool associated with the event.
        Integer oldStatus = (Integer) niEvent.getParameter(1);//the old status of the ese repository on the extent pool.
        Integer newStatus = (Integer) niEvent.getParameter(2);//the new status of the ese repository on the extent pool.

        log.log("PoolESERepositoryCapacityStatusChanged: poolId=" + poolId + ", oldStatus=" + oldStatus + ", newStatus=" + newStatus);

        updateRepositoryStatus(poolId, newStatus.intValue(), niEvent, plexContainer, receivedTimeStamp);
    }

    /**
     * Process a PoolOverProvisionedTSERepositoryCapacityStatusChanged Event
     */
    private static void processSystemEvent(
            NISystemEvent.PoolOverProvisionedTSERepositoryCapacityStatusChanged eventItfc,
            NISystemEvent niEvent,
            StorageComplexContainer plexContainer, long receivedTimeStamp) {

        log.logEntry("PoolOverProvisionedTSERepositoryCapacityStatusChanged");
        NIExtentPoolID poolId = (NIExtentPoolID) niEvent.getParameter(0);//the extent pool associated with the event.
        // Over-provisioned events carry only the new status at index 1, not old and new at 1 and 2
        // as the regular events do.
        Integer newStatus = (Integer) niEvent.getParameter(1);//the new status of the tse repository on the extent pool.

        //Log the event.
        log.log("PoolOverProvisionedTSERepositoryCapacityStatusChanged: poolId=" + poolId + ", newStatus=" + newStatus);

        // The Integer is auto-unboxed to int in this call, so a null parameter throws
        // NullPointerException before the helper runs.
        updateRepositoryStatus(poolId, newStatus, niEvent, plexContainer, receivedTimeStamp);
    }

    /**
     * Process a PoolOverProvisionedESERepositoryCapacityStatusChanged Event
     */
    private static void processSystemEvent(
            NISystemEvent.PoolOverProvisionedESERepositoryCapacityStatusChanged eventItfc,
            NISystemEvent niEvent,
            StorageComplexContainer plexContainer, long receivedTimeStamp) {

        log.logEntry("PoolOverProvisionedESERepositoryCapacityStatusChanged");
        NIExtentPoolID poolId = (NIExtentPoolID) niEvent.getParameter(0);//the extent pool associated with the event.
        Integer newStatus = (Integer) niEvent.getParameter(1);//the new status of the ese repository on the extent pool.

        //Log the event.
        log.log("PoolOverProvisionedESERepositoryCapacityStatusChanged: poolId=" + poolId + ", newStatus=" + newStatus);

        updateRepositoryStatus(poolId, newStatus, niEvent, plexContainer, receivedTimeStamp);
    }

    /**
     * Update the capacity status of an extent pool
     */
    private static void updatePoolCapacityStatus(
            NIExtentPoolID poolId,
            int newStatus,
            NISystemEvent niEvent,
            StorageComplexContainer plexContainer, long receivedTimeStamp) {

        // Shared by the regular and over-provisioned pool capacity status handlers; newStatus is
        // mapped with the extent-status converter.
        StorageImageContainer imageContainer = plexContainer.getStorageImageContainer(poolId.getESS());
        try {
            if (imageContainer == null) {
                throw new NullPointerException("StorageImageContainer is null, unable to process NISystemEvent: " + niEvent.getID().toString());
            }

            PoolGridBean bean = null;
            synchronized (imageContainer.getExtentPoolLock()) {
                ExtentPool extentPool = imageContainer.getExtentPool(poolId.getExtentPoolNumber());
                // A fixed class key is used for both callers, so regular and over-provisioned
                // capacity events compete for the same stored event info and a newer event of
                // either kind makes older ones of both ineligible.
                Class<?> eventClass = NISystemEvent.PoolCapacityStatusChanged.class;
                if (extentPool != null) {
                    DSResource.EventInfo oldInfo = extentPool.getEventInfo(eventClass);
                    // Eligibility is judged against the stored info for that shared key; an
                    // ineligible event leaves the status alone and sends nothing.
                    if (extentPool.isEventEligibleForResourceUpdate(niEvent, oldInfo)) {
                        DSResource.EventInfo eventInfo = DSResource.EventInfo.createEventInfo(niEvent);
                        extentPool.setPoolCapacityStatus(ExtentPool.CapacityStatus.convertNIExtentStatusToEnum(newStatus), eventInfo);

                        log.logCache("Updated ExtentPool: poolId=" + extentPool.getExtentPoolNumber() + ", poolCapacityStatus=" + extentPool.getPoolCapacityStatus());
                        bean = new PoolGridBean(extentPool);
                    }
                    // The stored info is replaced only when it is older than this event, so a
                    // late-arriving older event never overwrites the record of a newer one; if
                    // getEventInfo returned null, this call throws and the catch below logs it.
                    if (oldInfo.isOlder(niEvent)) {
                        extentPool.setEventInfo(eventClass, DSResource.EventInfo.createEventInfo(niEvent));
                    }
                } else {
                    log.logCache("extentPool "+poolId.getExtentPoolNumber() + " is null");
                }
            }
            if (bean != null) {
                PollingManager.addEvent(new ResourceEvent(imageContainer.getStorageImage().getStorageImageKey(), ResourceEvent.EventType.MODIFIED, bean));
            }
        } catch (Exception e) {
            log.logUnexpectedError(null, e);
        }
        // Reached on both success and failure, since the catch above does not return.
        return;
    }

    /**
     * Process a PoolOverProvisionedCapacityStatusChanged Event
     */
    private static void processSystemEvent(
            NISystemEvent.PoolOverProvisionedCapacityStatusChanged eventItfc,
            NISystemEvent niEvent,
            StorageComplexContainer plexContainer, long receivedTimeStamp) {

        log.logEntry("PoolOverProvisionedCapacityStatusChanged");
        NIExtentPoolID poolId = (NIExtentPoolID) niEvent.getParameter(0);//the extent pool associated with the event.
        Integer newStatus = (Integer) niEvent.getParameter(1);//the new capacity status of the extent pool.

        //Log the event.
        log.log("PoolOverProvisionedCapacityStatusChanged: poolId=" + poolId + ", newStatus=" + newStatus);

        updatePoolCapacityStatus(poolId, newStatus, niEvent, plexContainer, receivedTimeStamp);
    }

    /**
     * Process a PoolCapacityStatusChanged Event
     */
    private static void processSystemEvent(
            NISystemEvent.PoolCapacityStatusChanged eventItfc,
            NISystemEvent niEvent,
            StorageComplexContainer plexContainer, long receivedTimeStamp) {

        log.logEntry("PoolCapacityStatusChanged");
        NIExtentPoolID poolId = (NIExtentPoolID) niEvent.getParameter(0);//the extent pool associated with the event.
        Integer oldStatus = (Integer) niEvent.getParameter(1);
        Integer newStatus = (Integer) niEvent.getParameter(2);

        //Log the event.
        log.log("PoolCapacityStatusChanged: poolId=" + poolId + ", oldStatus=" + oldStatus + ", newStatus=" + newStatus);

        updatePoolCapacityStatus(poolId, newStatus.intValue(), niEvent, plexContainer, receivedTimeStamp);
    }

    /**
     * Process a Pool TSE Repository Threshold Modified Event
     */
    private static void processSystemEvent(
            NISystemEvent.PoolTSERepositoryThresholdModified eventItfc,
            NISystemEvent niEvent,
            StorageComplexContainer plexContainer, long receivedTimeStamp) {

        log.logEntry("PoolTSERepositoryThresholdModified");
        NIExtentPoolID poolId = (NIExtentPoolID) niEvent.getParameter(0);//the extent pool associated with the event.
        // poolId.toString() runs outside the try, so a null pool parameter fails through the
        // dispatcher rather than the catch here.
        log.logDebug("PoolTSERepositoryThresholdModified: poolId=" + poolId.toString());

        StorageImageContainer imageContainer = plexContainer.getStorageImageContainer(poolId.getESS());
        try {
            if (imageContainer == null) {
                throw new NullPointerException("StorageImageContainer is null, unable to process NISystemEvent: " + niEvent.getID().toString());
            }

            PoolGridBean bean = null;
            synchronized (imageContainer.getExtentPoolLock()) {
                ExtentPool extentPool = imageContainer.getExtentPool(poolId.getExtentPoolNumber());
                if (extentPool != null) {
                    // Threshold events have their own event-info key, separate from the
                    // capacity-status keys, so a threshold change is not judged stale by a newer
                    // status event.
                    DSResource.EventInfo oldInfo = extentPool.getEventInfo(NISystemEvent.PoolTSERepositoryThresholdModified.class);
                    if (extentPool.isEventEligibleForResourceUpdate(niEvent, oldInfo)) {
                        DSResource.EventInfo eventInfo = DSResource.EventInfo.createEventInfo(niEvent);
                        // Parameter 1 is a Float extent threshold that ExtentPool converts to a
                        // used-threshold percentage; a non-Float parameter throws
                        // ClassCastException, caught below.
                        Integer thresh = ExtentPool.getUsedThresholdPercentFromExtentThreshold((Float) niEvent.getParameter(1));
                        // Unlike the capacity-status helpers, no event info is stored here apart
                        // from what the setter receives; the stored info advances only when the
                        // update is applied.
                        extentPool.setTseRepositoryThreshold(thresh.intValue(), eventInfo);
                        bean = new PoolGridBean(extentPool);
                        log.logCache("Updated ExtentPool: poolId=" + poolId.toString() + ", tseRepositoryThreshold=" + extentPool.getTseRepositoryThreshold());
                    }
                } else {
                    log.logCache("extentPool "+poolId.getExtentPoolNumber() + " is null");
                }
            }
            if (bean != null) {
                PollingManager.addEvent(new ResourceEvent(imageContainer.getStorageImage().getStorageImageKey(), ResourceEvent.EventType.MODIFIED, bean));
            }
        } catch (Exception e) {
            log.logUnexpectedError(null, e);
        }
    }

    /**
     * Process a Pool ESE Repository Threshold Modified Event
     */
    private static void processSystemEvent(
            NISystemEvent.PoolESERepositoryThresholdModified eventItfc,
            NISystemEvent niEvent,
            StorageComplexContainer plexContainer, long receivedTimeStamp) {

        log.logEntry("PoolESERepositoryThresholdModified");
        NIExtentPoolID poolId = (NIExtentPoolID) niEvent.getParameter(0);//the extent pool associated with the event.
        log.logDebug("PoolESERepositoryThresholdModified: poolId=" + poolId.toString());

        StorageImageContainer imageContainer = plexContainer.getStorageImageContainer(poolId.getESS());
        try {
            if (imageContainer == null) {
                throw new NullPointerException("StorageImageContainer is null, unable to process NISystemEvent: " + niEvent.getID().toString());
            }

            PoolGridBean bean = null;
            synchronized (imageContainer.getExtentPoolLock()) {
                ExtentPool extentPool = imageContainer.getExtentPool(poolId.getExtentPoolNumber());
                if (extentPool != null) {
                    DSResource.EventInfo oldInfo = extentPool.getEventInfo(NISystemEvent.PoolESERepositoryThresholdModified.class);
                    if (extentPool.isEventEligibleForResourceUpdate(niEvent, oldInfo)) {

                        DSResource.EventInfo eventInfo = DSResource.EventInfo.createEventInfo(niEvent);
                        // Same conversion as the TSE threshold handler; the Integer result is
                        // passed straight to the ESE setter without unboxing.
                        Integer thresh = ExtentPool.getUsedThresholdPercentFromExtentThreshold((Float) niEvent.getParameter(1));
                        extentPool.setEseRepositoryThreshold(thresh, eventInfo);
                        bean = new PoolGridBean(extentPool);
                        log.logCache("Updated ExtentPool: poolId=" + poolId.toString() + ", eseRepositoryThreshold=" + extentPool.getEseRepositoryThreshold());
                    }
                } else {
                    log.logCache("extentPool "+poolId.getExtentPoolNumber() + " is null");
                }
            }
            if (bean != null) {
                PollingManager.addEvent(new ResourceEvent(imageContainer.getStorageImage().getStorageImageKey(), ResourceEvent.EventType.MODIFIED, bean));
            }
        } catch (Exception e) {
            log.logUnexpectedError(null, e);
        }
    }


    /**
     * Process an Array Installed event.
     *
     */
    private static void processSystemEvent(
            NISystemEvent.ArrayInstalled eventItfc,
            NISystemEvent niEvent,
            StorageComplexContainer plexContainer, long receivedTimeStamp) {

        log.logEntry("ArrayInstalled");
        NIMArrayID arrayId = (NIMArrayID) niEvent.getParameter(0); // The array
                                                                   // id of the
                                                                   // added
                                                                   // array.
        log.logDebug("ArrayInstalled: NIMArrayID=" + arrayId.toString());
        // The array ID's ESS selects the storage image container; a missing container means the
        // event is ignored without logging.
        StorageImageContainer imageContainer = plexContainer.getStorageImageContainer(arrayId.getESS());
        if (imageContainer != null) {
            // No array data is read from the event; the array number is queued with the received
            // timestamp so a later query refreshes it.
            imageContainer.addManagedArrayToQuery(arrayId.getMArrayNumber(), receivedTimeStamp);
        }
    }


    /**
     * Process an Array Removed event.
     *
     */
    private static void processSystemEvent(
            NISystemEvent.ArrayRemoved eventItfc,
            NISystemEvent niEvent,
            StorageComplexContainer plexContainer, long receivedTimeStamp) {

        log.logEntry("ArrayRemoved");
        NIMArrayID arrayId = (NIMArrayID) niEvent.getParameter(0); // The array
                                                                   // id of the
                                                                   // removed
                                                                   // array.
        log.logDebug("ArrayRemoved: NIMArrayID=" + arrayId.toString());
        StorageImageContainer imageContainer = plexContainer.getStorageImageContainer(arrayId.getESS());
        if (imageContainer != null) {
            // Removal queues the same re-query as installation, so the later query decides whether
            // the array still exists.
            imageContainer.addManagedArrayToQuery(arrayId.getMArrayNumber(), receivedTimeStamp);
        }
     }

    /**
     * Process an Array Capacity Changed event.
     *
     */
    private static void processSystemEvent(
            NISystemEvent.ArrayCapacityChanged eventItfc,
            NISystemEvent niEvent,
            StorageComplexContainer plexContainer, long receivedTimeStamp) {

        log.logEntry("ArrayCapacityChanged");
        NIMArrayID arrayId = (NIMArrayID) niEvent.getParameter(0); // The array
                                                                   // id of the
                                                                   // changed
                                                                   // array.
        log.logDebug("ArrayCapacityChanged: NIMArrayID=" + arrayId.toString());

        StorageImageContainer imageContainer = plexContainer.getStorageImageContainer(arrayId.getESS());
        try {
            if (imageContainer == null) {
                throw new NullPointerException("StorageComplexContainer is null, unable to process NISystemEvent: " + niEvent.getID().toString());
            }

            // Capacity changes are applied by CacheUpdater from the event's own data, not by
            // queuing a query as installed and removed do.
            CacheUpdater.updateManagedArray_ArrayCapacityChanged(imageContainer, arrayId, niEvent, receivedTimeStamp);
        } catch (Exception e) {
            log.logUnexpectedError(null, e);
            return;
        }
    }

    /**
     * Process an Array Overdriven event.
     *
     */
    private static void processSystemEvent(
            NISystemEvent.ArrayOverdriven eventItfc,
            NISystemEvent niEvent,
            StorageComplexContainer plexContainer, long receivedTimeStamp) {

        log.logEntry("ArrayOverdriven");
        NIMArrayID arrayId = (NIMArrayID) niEvent.getParameter(0); // The array
                                                                   // id of the
                                                                   // overdriven
                                                                   // array.

        //Log the event.
        log.logDebug("ArrayOverdriven: NIMArrayID=" + arrayId.toString() + " - The ManagedArray is not updated based on this event type.");
    }


    /**
     * Volume Changed Capacity Event (type:
     * ESEVolumeChangedAllocatedCapacityEvent)
     *
     * Update the capacity of a single ESE volume.
     */
    private static void processSystemEvent(
            NISystemEvent.ESEVolumeChangedAllocatedCapacity eventItfc,
            NISystemEvent niEvent,
            StorageComplexContainer plexContainer, long receivedTimeStamp) {

        log.logEntry("ESEVolumeChangedAllocatedCapacity");
        NIVolumeID volumeId = (NIVolumeID) niEvent.getParameter(0); // The volume
                                                                    // id of the
                                                                    // changed
                                                                    // volume.
        log.logDebug("ESEVolumeChangedAllocatedCapacity: NIVolumeID=" + volumeId.toString());

        // Volume IDs carry their ESS, which picks the storage image holding the volume.
        StorageImageContainer imageContainer = plexContainer.getStorageImageContainer(volumeId.getESS());
        try {
            if (imageContainer == null) {
                throw new NullPointerException("StorageComplexContainer is null, unable to process NISystemEvent: " + niEvent.getID().toString());
            }

            CacheUpdater.updateVolume_ESEVolumeChangedAllocatedCapacity(imageContainer, volumeId, niEvent, receivedTimeStamp);
        } catch (Exception e) {
            log.logUnexpectedError(null, e);
            return;
        }
    }

    /**
     * Volume Changed Capacity Event (type:
     * TSEVolumeChangedAllocatedCapacityEvent)
     *
     * Update the capacity of a single TSE volume.
     */
    private static void processSystemEvent(
            NISystemEvent.TSEVolumeChangedAllocatedCapacity eventItfc,
            NISystemEvent niEvent,
            StorageComplexContainer plexContainer, long receivedTimeStamp) {

        // This TSE handler logs under the ESE event name, so log lines do not tell the two volume
        // capacity events apart; the call below is the TSE-specific updater.
        log.logEntry("ESEVolumeChangedAllocatedCapacity");
        NIVolumeID volumeId = (NIVolumeID) niEvent.getParameter(0); // The volume
                                                                    // id of the
                                                                    // changed
                                                                    // volume.
        log.logDebug("ESEVolumeChangedAllocatedCapacity: NIVolumeID=" + volumeId.toString());

        StorageImageContainer imageContainer = plexContainer.getStorageImageContainer(volumeId.getESS());
        try {
            if (imageContainer == null) {
                throw new NullPointerException("StorageComplexContainer is null, unable to process NISystemEvent: " + niEvent.getID().toString());
            }

            CacheUpdater.updateVolume_TSEVolumeChangedAllocatedCapacity(imageContainer, volumeId, niEvent, receivedTimeStamp);
        } catch (Exception e) {
            log.logUnexpectedError(null, e);
            return;
        }
    }


    /**
     * Process Volume Migration Update event:
     *
     * Update the volume status.
     */
    private static void processSystemEvent(
            NISystemEvent.VolumeMigrationUpdate eventItfc,
            NISystemEvent niEvent,
            StorageComplexContainer plexContainer, long receivedTimeStamp) {

        log.logEntry("VolumeMigrationUpdate");
        NIVolumeID volumeId = (NIVolumeID) niEvent.getParameter(0); // The volume
                                                                    // id of the
                                                                    // migrating
                                                                    // volume.
        log.logDebug("VolumeMigrationUpdate: NIVolumeID=" + volumeId.toString());

        StorageImageContainer imageContainer = plexContainer.getStorageImageContainer(volumeId.getESS());
        try {
            if (imageContainer == null) {
                throw new NullPointerException("StorageComplexContainer is null, unable to process NISystemEvent: " + niEvent.getID().toString());
            }

            // Migration progress is applied by CacheUpdater from the event data with the received
            // timestamp.
            CacheUpdater.updateVolume_VolumeMigrationUpdate(imageContainer, volumeId, niEvent, receivedTimeStamp);
        } catch (Exception e) {
            log.logUnexpectedError(null, e);
            return;
        }
    }

    /**
     * Process a Volume VOLSER set event:
     *
     * Update the volume VOLSER.
     */
    private static void processSystemEvent(
            NISystemEvent.VolumeVOLSERset eventItfc,
            NISystemEvent niEvent,
            StorageComplexContainer plexContainer, long receivedTimeStamp) {

        log.logEntry("VolumeVOLSERset");
        NIVolumeID volumeId = (NIVolumeID) niEvent.getParameter(0); // The volume
                                                                    // id of the
                                                                    // changed
                                                                    // volume.
        log.logDebug("VolumeVOLSERset: NIVolumeID=" + volumeId.toString());

        StorageImageContainer imageContainer = plexContainer.getStorageImageContainer(volumeId.getESS());
        try {
            if (imageContainer == null) {
                throw new NullPointerException("StorageComplexContainer is null, unable to process NISystemEvent: " + niEvent.getID().toString());
            }

            // The VOLSER value is read by CacheUpdater from the event; this handler only resolves
            // the image container.
            CacheUpdater.updateVolume_VolumeVOLSERset(imageContainer, volumeId, niEvent, receivedTimeStamp);
        } catch (Exception e) {
            log.logUnexpectedError(null, e);
            return;
        }
    }

    /**
     * Update the Host System based on the host state changed event.
     */
    private static void processSystemEvent(
            NISystemEvent.HostStateChanged eventItfc,
            NISystemEvent niEvent,
            StorageComplexContainer plexContainer, long receivedTimeStamp) {

        log.logEntry("HostStateChanged");
        NIHostID hostId = (NIHostID) niEvent.getParameter(0); // id of
                                                              // changed host.
        log.logDebug("HostStateChanged: NIHostID=" + hostId.toString());

        StorageImageContainer imageContainer = plexContainer.getStorageImageContainer(hostId.getESS());
        try {
            if (imageContainer == null) {
                throw new NullPointerException("StorageComplexContainer is null, unable to process NISystemEvent: " + niEvent.getID().toString());
            }

            // Host state updates go to CacheUpdater with the host ID from parameter 0.
            CacheUpdater.updateHostSystem_HostStateChanged(imageContainer, hostId, niEvent, receivedTimeStamp);
        } catch (Exception e) {
            log.logUnexpectedError(null, e);
            return;
        }
    }

    /**
     * Update the Host Port based on the host port state changed event.
     */
    private static void processSystemEvent(
            NISystemEvent.HostPortStateChanged eventItfc,
            NISystemEvent niEvent,
            StorageComplexContainer plexContainer, long receivedTimeStamp) {

        log.logEntry("HostPortStateChanged");
        // The host port ID is at parameter index 3, not 0 as in most handlers here.
        NIHostPortID hostPortID = (NIHostPortID) niEvent.getParameter(3); // id of
                                                              // changed host
                                                              // port.
        log.logDebug("HostPortStateChanged: NIHostPortID=" + hostPortID.toString());

        StorageImageContainer imageContainer = plexContainer.getStorageImageContainer(hostPortID.getESS());
        try {
            if (imageContainer == null) {
                throw new NullPointerException("StorageComplexContainer is null, unable to process NISystemEvent: " + niEvent.getID().toString());
            }

            CacheUpdater.updateHostPort_HostPortStateChanged(imageContainer, hostPortID, niEvent, receivedTimeStamp);
        } catch (Exception e) {
            log.logUnexpectedError(null, e);
            return;
        }
    }

    /**
     * Process Local Authentication Policy Reset event
     */
    private static void processSystemEvent(
            NISystemEvent.LocalAuthenticationPolicyReset eventItfc,
            NISystemEvent niEvent,
            StorageComplexContainer plexContainer, long receivedTimeStamp) {

        log.logEntry("LocalAuthenticationPolicyReset");
        try {
            // Parameter 0 is the full local policy object; the authentication adapter for this
            // complex applies it to the cache along with event info built from the event.
            NILocalAuthenticationPolicy niPolicy = (NILocalAuthenticationPolicy) niEvent.getParameter(0);
            DSResource.EventInfo eventInfo = DSResource.EventInfo.createEventInfo(niEvent);
            BaseLogic.getAdapter(plexContainer).getAuthenticationPolicy().updateLocalAuthenticationPolicy(plexContainer, niPolicy, eventInfo);
        } catch (Exception e) {
            log.logUnexpectedError(null, e);
        }
    }

    /**
     * Process Local Authentication Policy Resynchronized event
     */
    private static void processSystemEvent(
            NISystemEvent.LocalAuthenticationPolicyResynchronized eventItfc,
            NISystemEvent niEvent,
            StorageComplexContainer plexContainer, long receivedTimeStamp) {

        log.logEntry("LocalAuthenticationPolicyResynchronized");
        try {
            NILocalAuthenticationPolicy niPolicy = (NILocalAuthenticationPolicy) niEvent.getParameter(0);
            DSResource.EventInfo eventInfo = DSResource.EventInfo.createEventInfo(niEvent);
            // Resynchronization applies the policy exactly as a reset does, through the same
            // adapter method.
            BaseLogic.getAdapter(plexContainer).getAuthenticationPolicy().updateLocalAuthenticationPolicy(plexContainer, niPolicy, eventInfo);
        } catch (Exception e) {
            log.logUnexpectedError(null, e);
        }
    }

    /**
     * Password settings arrive as separate Integer parameters at indices 1 to 5 and are applied to
     * the cached local policy, queuing MODIFIED only when the policy reports a change.
     */
    private static void processSystemEvent(
            NISystemEvent.LocalAuthenticationPolicyPasswordSettingsModified eventItfc,
            NISystemEvent niEvent,
            StorageComplexContainer plexContainer, long receivedTimeStamp) {

        log.logEntry("LocalAuthenticationPolicyPasswordSettingsModified");
        try {
            // Parameter order differs from argument order: indices 1, 2, 3, 4, 5 are days to
            // expire, failed logins allowed, minimum age, minimum length and history length, and
            // updatePasswordSettings takes them as days, failed logins, history, minimum age,
            // minimum length.
            Integer daysToExpire = (Integer) niEvent.getParameter(1);
            Integer historyLength = (Integer) niEvent.getParameter(5);
            Integer minAge = (Integer) niEvent.getParameter(3);
            Integer minLength = (Integer) niEvent.getParameter(4);
            Integer numFailedLoginsAllowed  = (Integer) niEvent.getParameter(2);

            // Generate resource event to update client side cache
            LocalAuthenticationPolicy policyModified = null;
            // The policy-and-user-accounts lock is shared by all authentication handlers, so
            // password settings, renames, activation and user updates never interleave.
            synchronized (plexContainer.getPolicyAndUserAccountsLock()) {
                LocalAuthenticationPolicy localPolicy = plexContainer.getLocalAuthenticationPolicy();
                if (localPolicy!=null) {
                    // Passing null as the old info leaves the timestamp comparison to the policy's
                    // own stored state; a stale event is discarded with a cache log line.
                    if (localPolicy.isEventEligibleForResourceUpdate(niEvent, null)) {
                        // The event time, not the received timestamp, is handed to the policy, so
                        // ordering follows when the storage system raised the event.
                        if (localPolicy.updatePasswordSettings(daysToExpire, numFailedLoginsAllowed, historyLength, minAge, minLength, niEvent.getTime().getTimeInMillis())) {
                            policyModified = localPolicy;
                        }
                    } else {
                        log.logCache("Discard password setting updating due to timestamp");
                    }
                } else {
                    log.logCache("Local authentication policy was null.  Something's wrong.");
                }
            }
            if (policyModified != null) {
                PollingManager.addEvent(new ResourceEvent(null, ResourceEvent.EventType.MODIFIED, policyModified));
            } else {
                log.logDebug("Nothing was modified for LocalAuthenticationPolicyPasswordSettingsModified event.");
            }
        } catch (Exception e) {
            log.logUnexpectedError(null, e);
        }
    }

    /**
     * A rename is applied to the local policy and to the active policy if either carries the old
     * name; only a change to the local policy is sent to the client.
     */
    private static void processSystemEvent(
            NISystemEvent.AuthenticationPolicyRenamed eventItfc,
            NISystemEvent niEvent,
            StorageComplexContainer plexContainer, long receivedTimeStamp) {

        log.logEntry("AuthenticationPolicyRenamed");
        try {
            String oldPolicyName = (String) niEvent.getParameter(0);
            String newPolicyName = (String) niEvent.getParameter(1);

            // Generate resource event to update client side cache
            LocalAuthenticationPolicy policyModified = null;
            synchronized (plexContainer.getPolicyAndUserAccountsLock()) {
                // Both policies are read under the lock; a null local or active policy throws
                // NullPointerException, caught and logged below.
                AuthenticationPolicy activePolicy = plexContainer.getActivePolicy();
                LocalAuthenticationPolicy localPolicy = plexContainer.getLocalAuthenticationPolicy();

                //First, check to see if we have to update the policyName of the local policy in the cache.
                if (localPolicy.getPolicyName().equals(oldPolicyName)) {
                    if (localPolicy.updatePolicyName(newPolicyName, niEvent.getTime().getTimeInMillis())) {
                        log.logCache("Local authentication policy name changed from " + oldPolicyName + " to " + newPolicyName);
                        policyModified = localPolicy;
                    }
                }

                //Next, check to see if the active policy needs updating.
                if (activePolicy.getPolicyName().equals(oldPolicyName)) {
                    // The active policy is renamed in the cache but produces no client event here,
                    // unless it is the same object as the local policy already queued above.
                    if (activePolicy.updatePolicyName(newPolicyName, niEvent.getTime().getTimeInMillis())) {
                        log.logDebug("Active authentication policy name changed from " + oldPolicyName + " to " + newPolicyName);
                    }
                }
            }

            if (policyModified != null) {
                PollingManager.addEvent(new ResourceEvent(null, ResourceEvent.EventType.MODIFIED, policyModified));
            } else {
                log.logDebug("Nothing was modified for AuthenticationPolicyRenamed event.");
            }
        } catch (Exception e) {
            log.logUnexpectedError(null, e);
        }
    }

    /**
     * Process AuthenticationPolicyActivated Event
     */
    private static void processSystemEvent(
            NISystemEvent.AuthenticationPolicyActivated eventItfc,
            NISystemEvent niEvent,
            StorageComplexContainer plexContainer, long receivedTimeStamp) {

        // Activation decides which policy is active from the type of parameter 0, then tells the
        // client to drop its cached user accounts.
        log.logEntry("AuthenticationPolicyActivated");
        try {
            NIAuthenticationPolicy niPolicy = (NIAuthenticationPolicy) niEvent.getParameter(0);
            DSResource.EventInfo eventInfo = DSResource.EventInfo.createEventInfo(niEvent);
            ArrayList<UserAccount> updatedUserList = new ArrayList<UserAccount>();//list of users to be updated
            ArrayList<UserAccount> deletedUserList = new ArrayList<UserAccount>();//list of users to be deleted


            // Generate resource event to update client side cache
            LocalAuthenticationPolicy policyModified = null;
            synchronized (plexContainer.getPolicyAndUserAccountsLock()) {
                AuthenticationPolicy prevPolicy = plexContainer.getActivePolicy();
                // Eligibility is checked against the previously active policy, whatever its type.
                if (prevPolicy.isEventEligibleForResourceUpdate(niEvent, null)) {
                    if (niPolicy instanceof NILocalAuthenticationPolicy) {
                        LocalAuthenticationPolicy localPolicy = plexContainer.getLocalAuthenticationPolicy();
                        // The local policy is marked active before updateActivePolicy is asked to
                        // switch, so it carries the event time even when the switch reports no
                        // change.
                        localPolicy.updateIsActive(true, niEvent.getTime().getTimeInMillis());
                        if (plexContainer.updateActivePolicy(localPolicy)) {
                            log.logCache("The active authentication policy changed to the local policy: " + localPolicy.getPolicyName());
                            policyModified = localPolicy;
                        } else {
                            log.logCache("Didn't change the active authentication policy to the local policy " + plexContainer.getLocalAuthenticationPolicy().getPolicyName());
                        }
                    } else if (niPolicy instanceof NIEssAuthenticationPolicy){
                        // This is for ESS LDAP policy
                        AuthenticationPolicy policy = new EssLDAPAuthenticationPolicy(niPolicy, eventInfo, plexContainer);
                        policy.updateIsActive(true, niEvent.getTime().getTimeInMillis());
                        if (plexContainer.updateActivePolicy(policy)) {
                            log.logCache("Changed the active authentication policy to the non local policy " + policy.getPolicyName());
                            // When a remote policy becomes active, the client is sent the local
                            // policy, now marked inactive, not the new remote policy.
                            policyModified = plexContainer.getLocalAuthenticationPolicy();
                            policyModified.updateIsActive(false, niEvent.getTime().getTimeInMillis());
                        } else {
                            log.logCache("Didn't changed the active authentication policy to the non local policy " + policy.getPolicyName());
                        }
                    } else {
                        // Any other policy type is logged as a fatal internal error and nothing
                        // changes in the cache.
                        log.logError(new InternalException(GemMessageConstants.FATAL_ERROR, "The niPolicy isn't NIEssAuthenticationPolicy or NILocalAuthenticationPolicy."));
                    }
                } else {
                    log.logCache("Discard AuthenticationPolicyActivated due to timestamp");
                }
            }
            if (policyModified != null) {
                PollingManager.addEvent(new ResourceEvent(null, ResourceEvent.EventType.MODIFIED, policyModified));
            }
            //Add an event to tell the client to invalidate all user accounts, because the user list may have changed.
            PollingManager.addEvent(new ResourceEvent(null, ResourceEvent.EventType.INVALIDATE_ALL, new UserAccount("", new String[] {}, "", 0, 0, true)));
        } catch (Exception e) {
            log.logUnexpectedError(null, e);
        }
    }

    /**
     * Process RemoteAuthenticationPolicySettingsModified Event
     */
    private static void processSystemEvent(
            NISystemEvent.RemoteAuthenticationPolicySettingsModified eventItfc,
            NISystemEvent niEvent,
            StorageComplexContainer plexContainer, long receivedTimeStamp) {

        log.logEntry("RemoteAuthenticationPolicySettingsModified");
        try {
            // Parameter 0 is the policy name; it is compared with the active policy's name under
            // the lock, but nothing in this handler assigns uaModified, so no client event
            // follows.
            String polname = (String) niEvent.getParameter(0);

            // Generate resource event to update client side cache
            UserAccount uaModified = null;
            synchronized (plexContainer.getPolicyAndUserAccountsLock()) {
                AuthenticationPolicy activePolicy = plexContainer.getActivePolicy();
                if (activePolicy.isEventEligibleForResourceUpdate(niEvent, null)) {
                    if (activePolicy.getPolicyName().equals(polname)) {
                        // the event names only the policy, not the user
                        // accounts, so no account is updated here
                    }
                }
            }
            if (uaModified != null) {
                PollingManager.addEvent(new ResourceEvent(null, ResourceEvent.EventType.MODIFIED, uaModified));
            }
        } catch (Exception e) {
            log.logUnexpectedError(null, e);
        }
    }

    /**
     * Process UserPasswordModified Event
     */
    private static void processSystemEvent(
            NISystemEvent.UserPasswordModified eventItfc,
            NISystemEvent niEvent,
            StorageComplexContainer plexContainer, long receivedTimeStamp) {

        log.logEntry("UserPasswordModified");
        try {
            String username = (String) niEvent.getParameter(0);

            // Generate resource event to update client side cache
            UserAccount uaModified = null;
            synchronized (plexContainer.getPolicyAndUserAccountsLock()) {
                // Password changes are looked up only in the local policy, so users known only to
                // a remote policy are not updated.
                UserAccount ua = plexContainer.getLocalAuthenticationPolicy().getUserAccount(username);
                if (ua != null) {
                    if (ua.isEventEligibleForResourceUpdate(niEvent, null)) {
                        // The account updates its last-change time from the event time; a false
                        // result means it already held that time or a later one, and no client
                        // event is sent.
                        if (ua.updateLastPasswordChangeTime(niEvent.getTime().getTimeInMillis())) {
                            uaModified = ua;
                            log.logCache("UserPasswordModified for user: username=" + username);
                        } else {
                            log.logCache("UserPasswordModified password was already up to date for user: username=" + username);
                        }
                    } else {
                        log.logCache("UserPasswordModified event is older than user: username=" + username);
                    }
                } else {
                    log.logCache("User not in cache. username=" + username);
                }
            }
            if (uaModified != null) {
                PollingManager.addEvent(new ResourceEvent(null, ResourceEvent.EventType.MODIFIED, uaModified));
            } else {
                log.logDebug("Nothing was modified for UserPasswordModified event.");
            }
        } catch (Exception e) {
            log.logUnexpectedError(null, e);
        }
    }

    /**
     * Process UserLoggedOff Event
     */
    private static void processSystemEvent(
            NISystemEvent.UserLoggedOff eventItfc,
            NISystemEvent niEvent,
            StorageComplexContainer plexContainer, long receivedTimeStamp) {

        log.logEntry("UserLoggedOff");
        try {
            // Parameters are read by fixed index: 0 user, 1 client address, 2 application, 3
            // application version, 4 policy ID, 5 user address, 7 connection token.
            String username = (String) niEvent.getParameter(0);//user name
            String app = (String) niEvent.getParameter(2);//app name
            String appVersion = (String) niEvent.getParameter(3);//app version
            InetAddress clientInetAddr = (InetAddress) niEvent.getParameter(1);//client inet address
            InetAddress userInetAddr = (InetAddress) niEvent.getParameter(5);//user inet address
            String clientConnectionToken = (String) niEvent.getParameter(7);
            NIAuthenticationPolicyID niPolID = (NIAuthenticationPolicyID) niEvent.getParameter(4);

            // Generate resource event to update client side cache
            UserAccount uaModified = null;
            UserAccount uaDeleted = null;
            synchronized (plexContainer.getPolicyAndUserAccountsLock()) {
                UserAccount ua = null;
                AuthenticationPolicy pol = plexContainer.getActivePolicy();

                // The user is looked up in the active policy first; the connection is matched by
                // application, version, both addresses and the connection token.
                ua = plexContainer.getActivePolicy().getUserAccount(username);
                if (ua!=null) {
                    UserAccount.UserConnectionInfo connectInfo = ua.new UserConnectionInfo(
                            app, appVersion, clientInetAddr, userInetAddr, clientConnectionToken);
                    // removeConnection returns true only when a matching connection was removed,
                    // so a log-off with unmatched details changes nothing and sends no MODIFIED.
                    if (ua.removeConnection(connectInfo, niEvent.getTime().getTimeInMillis())) {
                        uaModified = ua;
                        log.logCache("UserLoggedOff: Connection was removed. user="+ua);

                        // If the user has no connections left and the active policy is not
                        // the local policy or the user is not in the local policy, remove it.
                        if (ua.getConnectionCount()==0 &&
                                (!(pol instanceof LocalAuthenticationPolicy) || !ua.getIsInLocalPolicy())) {
                            log.logCache("UserLoggedOff: Removing non-local user from both policies or local user from remote policy after last connection was removed, user="+ua);
                            pol.removeUser(ua.getName());
                            uaDeleted = ua;
                        }
                    } else {
                        log.logCache("UserLoggedOff: No connection was removed. user=" + username +
                                ", app=" + app + ", appVersion=" + appVersion + ", clientInetAddr=" + clientInetAddr +
                                ", userInetAddr=" + userInetAddr +
                                ". user="+ua);
                    }
                }
                // If the event is for the local policy while a remote policy is active,
                // also remove the connection from the user in the local policy.
                if (niPolID.getPolicyName().equals(plexContainer.getLocalAuthenticationPolicy().getPolicyName()) &&
                        !(pol instanceof LocalAuthenticationPolicy)) {
                    ua = plexContainer.getLocalAuthenticationPolicy().getUserAccount(username);
                    if (ua!=null) {
                        UserAccount.UserConnectionInfo connectInfo = ua.new UserConnectionInfo(
                                app, appVersion, clientInetAddr, userInetAddr, clientConnectionToken);
                        ua.removeConnection(connectInfo, niEvent.getTime().getTimeInMillis());
                    }
                }
            }
            if (uaModified != null) {
                // MODIFIED is queued before DELETED, so a user who logged off for the last time
                // yields both notices in that order.
                PollingManager.addEvent(new ResourceEvent(null, ResourceEvent.EventType.MODIFIED, uaModified));
            } else {
                log.logDebug("Nothing was modified for UserLoggedOff event.");
            }
            if (uaDeleted != null) {
                PollingManager.addEvent(new ResourceEvent(null, ResourceEvent.EventType.DELETED, uaDeleted));
            } else {
                log.logDebug("Nothing was modified for UserLoggedOff event.");
            }
       } catch (Exception e) {
            log.logUnexpectedError(null, e);
        }
    }

    /**
     * Process UserLocked Event
     */
    private static void processSystemEvent(
            NISystemEvent.UserLocked eventItfc,
            NISystemEvent niEvent,
            StorageComplexContainer plexContainer, long receivedTimeStamp) {

        log.logEntry("UserLocked");
        try {
            String username = (String) niEvent.getParameter(0);

            // Generate resource event to update client side cache
            UserAccount uaModified = null;
            synchronized (plexContainer.getPolicyAndUserAccountsLock()) {
                // Locking looks only in the local policy and has no eligibility check;
                // updateUserLocked alone decides whether the event is too old by its return value.
                UserAccount ua = plexContainer.getLocalAuthenticationPolicy().getUserAccount(username);
                if (ua != null) {
                    if (ua.updateUserLocked(true, niEvent.getTime().getTimeInMillis())) {
                        uaModified = ua;
                        log.logCache("User locked. username=" + username);
                    } else {
                        log.logCache("UserLocked event is too old for username=" + username);
                    }
                } else {
                    log.logCache("User locked, but not in cache. username=" + username);
                }
            }
            if (uaModified != null) {
                PollingManager.addEvent(new ResourceEvent(null, ResourceEvent.EventType.MODIFIED, uaModified));
            } else {
                log.logDebug("Nothing was modified for UserLocked event.");
            }
        } catch (Exception e) {
            log.logUnexpectedError(null, e);
        }
    }

    /**
     * Process UserLoggedOn Event
     */
    private static void processSystemEvent(
            NISystemEvent.UserLoggedOn eventItfc,
            NISystemEvent niEvent,
            StorageComplexContainer plexContainer, long receivedTimeStamp) {

        log.logEntry("UserLoggedOn");
        try {
            String username = (String) niEvent.getParameter(0);
            String scope = (String) niEvent.getParameter(2);
            // Parameter 1 is a comma-separated list of user-group names, split and trimmed into
            // the role array for a newly created account.
            String[] niUserGroupNames = getNiUserGroupNames((String) niEvent.getParameter(1));//role
            InetAddress clientInetAddress = (InetAddress) niEvent.getParameter(3);//client inet address
            InetAddress userInetAddress = (InetAddress) niEvent.getParameter(7);//user inet address
            String app = (String) niEvent.getParameter(4);//app name
            String appVersion = (String) niEvent.getParameter(5);//app version
            String clientConnectionToken = (String) niEvent.getParameter(9);
            NIAuthenticationPolicyID niPolID = (NIAuthenticationPolicyID) niEvent.getParameter(6);
            // isLocal records whether the logon was through the local policy, by comparing policy
            // names; it is stored only on accounts created below.
            boolean isLocal = plexContainer.getLocalAuthenticationPolicy().getPolicyName().equals(niPolID.getPolicyName());

            // Generate resource event to update client side cache
            UserAccount uaCreated = null;
            UserAccount uaModified = null;
            synchronized (plexContainer.getPolicyAndUserAccountsLock()) {
                // The account is looked up in the active policy, and the active policy is also
                // where a new account is added.
                UserAccount ua = plexContainer.getActivePolicy().getUserAccount(username);
                AuthenticationPolicy pol = plexContainer.getActivePolicy();
                long timestamp = niEvent.getTime().getTimeInMillis();
                if (ua == null) { // the user did not exist in the cache
                    // A new account is created only when the event is eligible and the active
                    // policy is not the local one; under the local policy an unknown user stays
                    // unknown and nothing is sent.
                    if (pol.isEventEligibleForResourceUpdate(niEvent, null) && !(pol instanceof LocalAuthenticationPolicy)) {
                        // Both time fields start at the event time, and the failed-login count is
                        // reset to 0 after the first connection is added.
                        ua = new UserAccount(username, niUserGroupNames, scope, timestamp, timestamp, isLocal);
                        pol.addUserAccount(ua);
                        ua.addConnection(ua.new UserConnectionInfo(app, appVersion, clientInetAddress, userInetAddress, clientConnectionToken), timestamp);
                        ua.updateUserFailedLogins(0, timestamp);
                        uaCreated = ua;
                        log.logCache("UserLoggedOn: User logged on with app " + app + " version " + appVersion + " and was created in cache. user=" + ua);
                    }
                } else { // the user already existed in the cache.
                    // For an existing account, each of the three updates can independently mark it
                    // modified; if any returns true, one MODIFIED event is queued.
                    if (ua.isEventEligibleForResourceUpdate(niEvent, null)) {
                        if (ua.addConnection(ua.new UserConnectionInfo(app, appVersion, clientInetAddress, userInetAddress, clientConnectionToken), timestamp)) {
                            uaModified = ua;
                            log.logCache("UserLoggedOn: User logged on with app " + app + " version " + appVersion + ". user=" + ua);
                        }
                        if (ua.updateLastAuthenticatedTime(timestamp)) {
                            uaModified = ua;
                        }
                        if (ua.updateUserFailedLogins(0, timestamp)) {
                            uaModified = ua;
                        }
                        // ua is non-null throughout this branch, so this log line is not reached.
                        if (ua==null) {
                            log.logCache("UserLoggedOn event connection, lastAuthenticationTime, and userFailedLogins info. were too old to use for username=" + username);
                        }
                    } else {
                        log.logCache("UserLoggedOn event is older than user: username=" + username);
                    }
                }
            }
            if (uaCreated != null) {
                PollingManager.addEvent(new ResourceEvent(null, ResourceEvent.EventType.CREATED, uaCreated));
            } else {
                log.logDebug("No users created for UserLoggedOn event.");
            }
            if (uaModified != null) {
                PollingManager.addEvent(new ResourceEvent(null, ResourceEvent.EventType.MODIFIED, uaModified));
            } else {
                log.logDebug("No users modified for UserLoggedOn event.");
            }
        } catch (Exception e) {
            log.logUnexpectedError(null, e);
        }
    }

    /**
     * Process UserLoginFailed Event
     */
    private static void processSystemEvent(
            NISystemEvent.UserLoginFailed eventItfc,
            NISystemEvent niEvent,
            StorageComplexContainer plexContainer, long receivedTimeStamp) {

        log.logEntry("UserLoginFailed");
        try {
            String username = (String) niEvent.getParameter(0);//user name
            // Parameter 3 is the failed-login count and parameter 4 the policy ID; the count is
            // applied as given, not incremented here.
            Integer failedLogins = (Integer) niEvent.getParameter(3);
            NIAuthenticationPolicyID niPolID = (NIAuthenticationPolicyID) niEvent.getParameter(4);//policy id

            // Generate resource event to update client side cache
            UserAccount uaModified = null;
            synchronized (plexContainer.getPolicyAndUserAccountsLock()) {
                UserAccount ua = null;
                // The active policy is tried first by name, then the local policy; a policy ID
                // matching neither leaves ua null and only logs.
                if (niPolID.getPolicyName().equals(plexContainer.getActivePolicy().getPolicyName())) {
                    ua = plexContainer.getActivePolicy().getUserAccount(username);
                } else if (niPolID.getPolicyName().equals(plexContainer.getLocalAuthenticationPolicy().getPolicyName())) {
                    ua = plexContainer.getLocalAuthenticationPolicy().getUserAccount(username);
                }

                if (ua != null) {
                    // The account is modified only if the event is eligible and the count actually
                    // changed; either failure is logged with the same stale-event message.
                    if (ua.isEventEligibleForResourceUpdate(niEvent, null)
                            && ua.updateUserFailedLogins(failedLogins, niEvent.getTime().getTimeInMillis())) {
                        uaModified = ua;
                        log.logCache("User login failed. username=" + username);
                    } else {
                        log.logCache("UserLoginFailed event is older than user. username=" + username);
                    }
                }
                else {
                    log.logCache("User login failed, but UserAccount not in local or active policy, or is but not in cache. username=" + username);
                }
            }
            if (uaModified != null) {
                PollingManager.addEvent(new ResourceEvent(null, ResourceEvent.EventType.MODIFIED, uaModified));
            } else {
                log.logDebug("No users modified for UserLoginFailed event.");
            }
        } catch (Exception e) {
            log.logUnexpectedError(null, e);
        }
    }

    /**
     * Process UserFailedLoginAndLocked Event
     */
    private static void processSystemEvent(
            NISystemEvent.UserFailedLoginAndLocked eventItfc,
            NISystemEvent niEvent,
            StorageComplexContainer plexContainer,
            long receivedTimeStamp) {

        log.logEntry("UserFailedLoginAndLocked");
        try {
            String username = (String) niEvent.getParameter(0);

            // Generate resource event to update client side cache
            UserAccount uaModified = null;
            synchronized (plexContainer.getPolicyAndUserAccountsLock()) {
                // Same handling as UserLocked: only the local policy is searched and
                // updateUserLocked's return value decides whether the event applies.
                UserAccount ua = plexContainer.getLocalAuthenticationPolicy().getUserAccount(username);
                if (ua != null) {
                    if (ua.updateUserLocked(true, niEvent.getTime().getTimeInMillis())) {
                        uaModified = ua;
                        log.logCache("User failed login and locked. username=" + username);
                    } else {
                        log.logCache("UserFailedLoginAndLocked event is too old for username=" + username);
                    }
                } else {
                    log.logCache("User failed login and locked, but not in cache. username=" + username);
                }
            }
            if (uaModified != null) {
                PollingManager.addEvent(new ResourceEvent(null, ResourceEvent.EventType.MODIFIED, uaModified));
            } else {
                log.logDebug("Nothing was modified for UserFailedLoginAndLocked event.");
            }
        } catch (Exception e) {
            log.logUnexpectedError(null, e);
        }
    }

    /**
     * Process UserResourceScopeModified Event
     */
    private static void processSystemEvent(
            NISystemEvent.UserResourceScopeModified eventItfc,
            NISystemEvent niEvent,
            StorageComplexContainer plexContainer, long receivedTimeStamp) {

        log.logEntry("UserScopeModified");
        try {
            String username = (String) niEvent.getParameter(0);
            // The new scope is parameter 2; parameter 1 is not read.
            String newscope = (String) niEvent.getParameter(2);//new scope

            // Generate resource event to update client side cache
            UserAccount uaModified = null;
            synchronized (plexContainer.getPolicyAndUserAccountsLock()) {
                UserAccount ua = plexContainer.getLocalAuthenticationPolicy().getUserAccount(username);
                if (ua != null) {
                    // Both the eligibility check and updateScope must succeed; a scope identical
                    // to the cached one likely returns false and is logged as stale.
                    if (ua.isEventEligibleForResourceUpdate(niEvent, null)
                            && ua.updateScope(newscope, niEvent.getTime().getTimeInMillis())) {
                        uaModified = ua;
                        log.logCache("User scope changed. userId=" + username + ". scope=" + ua.getScope());
                    } else {
                        log.logCache("UserResourceScopeModified event is older than user. username=" + username);
                    }
                } else {
                    log.logDebug("User scope changed, but UserAccount not in cache. username=" + username);
                }
            }
            if (uaModified != null) {
                PollingManager.addEvent(new ResourceEvent(null, ResourceEvent.EventType.MODIFIED, uaModified));
            } else {
                log.logDebug("No users modified for UserResourceScopeModified event.");
            }
        } catch (Exception e) {
            log.logUnexpectedError(null, e);
        }
    }

    /**
     * Process UserRoleofUserModified Event
     */
    private static void processSystemEvent(
            NISystemEvent.UserRoleofUserModified eventItfc,
            NISystemEvent niEvent,
            StorageComplexContainer plexContainer, long receivedTimeStamp) {

        log.logEntry("UserRoleofUserModified");
        try {
            String username = (String) niEvent.getParameter(0);
            // The new role is at parameter 2 as a comma-separated group list, converted by
            // getNiUserGroupNames before the lock is taken.
            String concatenatedGroupNames = (String) niEvent.getParameter(2);//new role
            //the role is a list of NiUserGroups names separated by ','
            String[] niUserGroupNames = getNiUserGroupNames(concatenatedGroupNames);

            // Generate resource event to update client side cache
            UserAccount uaModified = null;
            synchronized (plexContainer.getPolicyAndUserAccountsLock()) {
                UserAccount ua = plexContainer.getLocalAuthenticationPolicy().getUserAccount(username);
                if (ua != null) {
                    if (ua.isEventEligibleForResourceUpdate(niEvent, null)
                            && ua.updateRole(niUserGroupNames, niEvent.getTime().getTimeInMillis())) {
                        uaModified = ua;
                        log.logCache("User role changed. userId=" + username + ". niUserGroups=" + concatenatedGroupNames + ". Role=" + ua.getRole());
                    } else {
                        log.logCache("UserRoleofUserModified event is older than user. username=" + username);
                    }
                } else {
                    log.logCache("User role changed, but UserAccount not in cache. username=" + username + ". niUserGroups=" + concatenatedGroupNames);
                }
            }
            if (uaModified != null) {
                PollingManager.addEvent(new ResourceEvent(null, ResourceEvent.EventType.MODIFIED, uaModified));
                // After a role change the user is also told to disconnect, with a reason text
                // taken from the Users bundle, so the client session does not continue under the
                // old role.
                String reason = GemBundles.getStringWithDefault(GemBundles.Users, "user.mapusertorole.disconnect.reason");
                // The disconnect event names the user only, so it applies to that user's sessions
                // rather than to a specific connection.
                UserDisconnectEvent ude = new UserDisconnectEvent(null, username, reason, "");
                PollingManager.addEvent(ude);
            } else {
                log.logDebug("No users modified for UserRoleofUserModified event.");
            }
        } catch (Exception e) {
            log.logUnexpectedError(null, e);
        }
    }

    /**
     * Process UserUnlocked Event
     */
    private static void processSystemEvent(
            NISystemEvent.UserUnlocked eventItfc,
            NISystemEvent niEvent,
            StorageComplexContainer plexContainer, long receivedTimeStamp) {

        log.logEntry("UserUnlocked");
        try {
            String username = (String) niEvent.getParameter(0);

            // Generate resource event to update client side cache
            UserAccount uaModified = null;
            synchronized (plexContainer.getPolicyAndUserAccountsLock()) {
                UserAccount ua = plexContainer.getLocalAuthenticationPolicy().getUserAccount(username);
                if (ua != null) {
                    // Unlocking, unlike locking, requires the eligibility check before
                    // updateUserLocked(false, ...) is applied.
                    if (ua.isEventEligibleForResourceUpdate(niEvent, null)
                            && ua.updateUserLocked(false, niEvent.getTime().getTimeInMillis())) {
                        uaModified = ua;
                        log.logCache("User unlocked. username=" + username);
                    } else {
                        log.logCache("UserUnlocked event is older than user. username=" + username);
                    }
                } else {
                    log.logCache("User unlocked, but UserAccount not in cache. username=" + username);
                }
            }
            if (uaModified != null) {
                PollingManager.addEvent(new ResourceEvent(null, ResourceEvent.EventType.MODIFIED, uaModified));
            } else {
                log.logDebug("Nothing modified for UserUnlocked event.");
            }
        } catch (Exception e) {
            log.logUnexpectedError(null, e);
        }
    }

    /**
     * Convert a string containing a list of niUserGroup names separated by commas into an array of trimmed names
     * @param strNiUserGroupNames comma separated niUserGroup names
     */
    static String[] getNiUserGroupNames(String strNiUserGroupNames){
        // split drops trailing empty strings but keeps inner ones: "admin, op," gives ["admin",
        // "op"], "a,,b" gives ["a", "", "b"], and "" gives one empty name; a null argument throws
        // NullPointerException.
        String[] arrayNiUserGroupNames = strNiUserGroupNames.split(",");
        for (int i = 0; i < arrayNiUserGroupNames.length; i++ ){
            // Elements are trimmed in place, so " admin" and "admin " both become "admin".
            arrayNiUserGroupNames[i] = arrayNiUserGroupNames[i].trim();
        }
        return arrayNiUserGroupNames;
    }

    /**
     * Process license key applied/change notification items to update the containers
     */
    private static void processSystemEvent(
            NISystemEvent.LicensedFeatureKeyApplied eventItfc,
            NISystemEvent niEvent,
            StorageComplexContainer plexContainer, long receivedTimeStamp) {

        log.logEntry("LicensedFeatureKeyApplied");
        try {
            // License parameters by index: 0 ESS, 1 feature type, 2 status, 3 storage type, 4
            // capacity as a Double, 5 key code string; any mismatched type throws
            // ClassCastException, caught below.
            NIESSID essID = ((NIESSID) niEvent.getParameter(0));//ESS ID
            Integer featureType = ((Integer) niEvent.getParameter(1));//feature type
            Integer featureStatus = ((Integer) niEvent.getParameter(2));//feature status
            Integer featureStgType = ((Integer) niEvent.getParameter(3));//feature storage type
            Double featureCapacity = ((Double) niEvent.getParameter(4));//feature capacity
            String featureKeyCode = ((String) niEvent.getParameter(5));//encoded key

            StorageImageContainer imageContainer = plexContainer.getStorageImageContainer(essID);
            if (imageContainer == null) {
                throw new NullPointerException("StorageComplexContainer is null, unable to process NISystemEvent: " + niEvent.getID().toString());
            }

            // Capacity is passed before storage type, the reverse of the parameter indices, and
            // the trailing false is a fixed flag for this path.
            CacheUpdater.updateLicenseKey(imageContainer, featureType, featureStatus, featureCapacity, featureStgType, featureKeyCode, receivedTimeStamp, false);
        } catch (Exception e) {
            log.logUnexpectedError(null, e);
            return;
        }
    }

    /**
     * Process Key Manager Created event to trigger re-query of Key Manager facilities
     */
    private static void processSystemEvent(
            NISystemEvent.KeyManagerCreated eventItfc,
            NISystemEvent niEvent,
            StorageComplexContainer plexContainer, long receivedTimeStamp) {

        log.logEntry("KeyManagerCreated");
        try {
            if (plexContainer == null) {
                throw new NullPointerException("StorageComplexContainer is null, unable to process NISystemEvent: " + niEvent.getID().toString());
            }
            // No key manager data is read from the event; the complex is flagged so a later query
            // refreshes key manager information.
            plexContainer.setEncryptionKeyManagerQueryNeeded(true);
        } catch (Exception e) {
            log.logUnexpectedError(null, e);
            return;
        }
    }

    /**
     * Process Key Manager state change event to trigger re-query of Key Manager facilities
     */
    private static void processSystemEvent(
            NISystemEvent.KeyManagerStateChanged eventItfc,
            NISystemEvent niEvent,
            StorageComplexContainer plexContainer, long receivedTimeStamp) {

        log.logEntry("KeyManagerStateChanged");
        try {
            if (plexContainer == null) {
                throw new NullPointerException("StorageComplexContainer is null, unable to process NISystemEvent: " + niEvent.getID().toString());
            }
            // State changes set the same re-query flag as creation and deletion, so all three key
            // manager events are handled identically.
            plexContainer.setEncryptionKeyManagerQueryNeeded(true);
        } catch (Exception e) {
            log.logUnexpectedError(null, e);
            return;
        }
    }

    /**
     * Process Key Manager deleted event to trigger re-query of Key Manager facilities
     */
    private static void processSystemEvent(
            NISystemEvent.KeyManagerDeleted eventItfc,
            NISystemEvent niEvent,
            StorageComplexContainer plexContainer, long receivedTimeStamp) {

        log.logEntry("KeyManagerDeleted");
        try {
            if (plexContainer == null) {
                throw new NullPointerException("StorageComplexContainer is null, unable to process NISystemEvent: " + niEvent.getID().toString());
            }
            plexContainer.setEncryptionKeyManagerQueryNeeded(true);
        } catch (Exception e) {
            log.logUnexpectedError(null, e);
            return;
        }
    }

    /**
     * Process System Customer Notification Event
     * The second formatted parameter holds the SRC code of the notification.
     */
    private static void processSystemEvent(
            NISystemEvent.SystemCustomerNotification eventItfc,
            NISystemEvent niEvent,
            StorageComplexContainer plexContainer, long receivedTimeStamp) {
        log.logEntry("SystemCustomerNotification");
        // Formatted parameter 1 is the SRC code; a null value makes startsWith throw, which
        // reaches the dispatcher as an InvocationTargetException.
        String srcCode = niEvent.getFormattedParam(1);
        log.logCache("System customer notification SRC=" + srcCode);

        // If the alert is that an unwrap failed, queue up a key group query
        if (srcCode.startsWith("BE14E0")){
            log.logCache("SRCs with " + srcCode + " logged as unwrap fails during periodic key retrieval");

            // The current storage image container is used, not one chosen from the event, so the
            // query targets whichever image CacheManager reports as current.
            StorageImageContainer sic = CacheManager.getCurrentStorageImageContainer();

            ESSNIAdapter_Encryption encryptionAdapter = BaseLogic.getAdapter(sic).getEncryption();
            MultipleInternalExceptions mie  = new MultipleInternalExceptions();
            // The encryption groups are queried synchronously on the event thread; failures are
            // collected into the local MultipleInternalExceptions rather than thrown.
            encryptionAdapter.queryEncryptionGroups((NIESSID) sic.getNIResourceID(), sic, sic.getNIServices(), mie);
        }
    }
}
