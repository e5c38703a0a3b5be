/*
 * Pages through the storage complex's system events, buffers them on the complex container, then
 * turns them into cached SystemEvent objects; it also lets a caller flip one event between active
 * and inactive. querySystemEvents and processSystemEvents share state through the container's raw
 * event list: the query appends to it, and the process step reads the whole list and then clears
 * it, so query must run first for events to be seen. While processing, events of type 147 at
 * severity 2 or 3 are checked against the cached volume and may be marked inactive on the server
 * before conversion. Failures are gathered in a MultipleInternalExceptions; markSystemEvent passes
 * its own to log.throwError at the end.
 */
package com.ibm.gem.essni;

import com.ibm.evo.events.PollingManager;
import com.ibm.evo.events.ResourceEvent;
import com.ibm.gem.cache.CacheManager;
import com.ibm.gem.cache.ResourceQueryStatus;
import com.ibm.gem.cache.container.StorageComplexContainer;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.SystemEvent;
import com.ibm.gem.cache.resource.Volume;
import com.ibm.gem.essni.systemevent.NISystemEventConverter;
import com.ibm.gem.essni.systemevent.NISystemEventListener;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.util.Utils;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.NIServices;
import com.ibm.storage.ess.ni.application.resource.NIGroupedSystemEvent;
import com.ibm.storage.ess.ni.application.resource.NISystemEvent;
import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;
import com.ibm.storage.ess.ni.application.results.NIConfigResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NISystemEventID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.services.NISystemEventService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ESSNIAdapter_SystemEvent extends ESSNIAdapter_Component {

    private static final GemLogger log = GemLogUtilities.getGemLogger();

    /**
     * ESSNIAdapter is the parent adapter, which if configured, will load and
     * hold references to the appropriate NIServices corresponding to each
     * tracked session.
     * 
     * @param parent
     *            an instance of the ESSNIAdapter object
     */
    public ESSNIAdapter_SystemEvent(ESSNIAdapter parent) {
        super(parent);
    }

    //
    // querySystemEvents
    //
    protected void querySystemEvents(StorageComplexContainer plexContainer,
            MultipleInternalExceptions mce) {
        final String _METHOD = "querySystemEvents(...)";
        NIServices niServices = plexContainer.getNIServicesForSession();
        // Entry is logged with the complex's name, so the plex name must be readable before any
        // query starts.
        log.logEntry(plexContainer.getStorageComplex().getPlexName());
        try {
            NISystemEventService eventService = niServices
                    .getSystemEventService();
            NIConfigQueryResult queryResult;
            List<NISystemEvent> niSystemEvents;
            // Paging starts at the lowest possible ID; after each page, hintID moves to the last
            // ID returned, so the next request continues from there.
            NISystemEventID hintID = NISystemEventID.MIN_ID;
            while (true) {
                // Each request asks for a page of size 2048 starting at hintID.
                queryResult = eventService.getSystemEvents(hintID, 2048);
                ESSNIUtils.checkForNull(queryResult);
                // A failed page stops the paging. Events added from earlier pages stay buffered on
                // the container, and the error goes into the caller's mce instead of being thrown.
                if (!queryResult.isSuccessful()) {
                    log.log(this, _METHOD,
                            "Failed to query system events, return code = "
                                    + Integer.toHexString(queryResult.getCode()));
                    InternalException cex = ESSNIUtils
                            .createInternalException(queryResult);
                    log.logError(this, _METHOD, "System event exception", cex);
                    mce.addException(cex);
                    break;
                }
                // If we got no results back,
                // then we are done paging through this list.
                niSystemEvents = queryResult.getResourceList();
                // A null resource list is treated as empty, which ends the loop below.
                if (niSystemEvents == null) {
                    niSystemEvents = new ArrayList<NISystemEvent>();
                }
                // An empty page is the only exit from the loop when every page succeeds; there is
                // no other limit on the number of pages.
                if (niSystemEvents.size() == 0) {
                    break;
                }
                // Set hintID to the id of the last NISystemEvent in the result
                // list
                // so we know where to pick back up next time through the loop.
                hintID = niSystemEvents.get(niSystemEvents.size() - 1).getID();
                // no need to synch here since there should only be one
                // instance of this code running
                // at a time for a particular StorageComplex.
                for (NISystemEvent niEvent : niSystemEvents) {
                    String systemEventName = SystemEvent
                            .getSystemEventName(niEvent);
                    log.logDebug("Queried NISystemEvent." + systemEventName
                            + " " + niEvent);
                    // Events are only buffered here; conversion into SystemEvent objects waits for
                    // processSystemEvents.
                    plexContainer.addNISystemEvent(niEvent);
                }
            }
        } catch (NIServerException exc) {
            // An NIServerException on any page ends the whole query. It is converted and added to
            // mce, not rethrown, so the exit log below is still reached.
            InternalException cex = ESSNIUtils
                    .createInternalExceptionfromNIServerException(exc);
            log.logError(this, _METHOD, "", cex);
            mce.addException(cex);
        }
        log.logExit(this, _METHOD, null);
    }

    //
    // processSystemEvents
    // processes the already queried set of NISystemEvents
    protected void processSystemEvents(StorageComplexContainer plexContainer) {
        log.logEntry(plexContainer.getStorageComplex().getPlexName());
        NIServices niServices = plexContainer.getNIServicesForSession();
        // get the already-queried NISystemEvents
        List<NISystemEvent> niSystemEvents = plexContainer.getNISystemEvents();
        // loop through the already-queried NISystemEvents
        for (NISystemEvent niEvent : niSystemEvents) {
            String systemEventName = SystemEvent.getSystemEventName(niEvent);
            log.logDebug("Processing NISystemEvent." + systemEventName + " "
                    + niEvent);
            // if needed, process the NISystemEvent before converting
            // e.g. to set some sort of state/profile accessory before taking
            // it away
            NISystemEventListener.processSystemEvent(niEvent, plexContainer,
                    niEvent.getTime().getTimeInMillis());
            // Validation can mark the event inactive on the server. It does not skip this event:
            // the same object is still converted and may be added below.
            ensureSystemEventValid(niEvent, plexContainer, niServices);
            List<SystemEvent> seList = new ArrayList<SystemEvent>();
            // A grouped event converts to a list, while a plain event converts to one object that
            // may be null. Both shapes are filtered the same way in the next loop.
            if (niEvent instanceof NIGroupedSystemEvent) {
                seList = NISystemEventConverter
                        .convertNISystemEvent((NIGroupedSystemEvent) niEvent);
            } else {
                SystemEvent se = NISystemEventConverter
                        .convertNISystemEvent(niEvent);
                seList.add(se);
            }
            for (SystemEvent se : seList) {
                // Null conversions and events not flagged as displayed are dropped.
                if (se != null && se.isDisplayed()) {
                    // The container's system event lock is taken for each single add, not for the
                    // whole batch.
                    synchronized (plexContainer.getSystemEventLock()) {
                        plexContainer.addSystemEvent(se);
                    }
                }
            }
        }
        // The buffer is cleared only after every event is handled, so the next pass sees only
        // events queried later.
        plexContainer.clearNISystemEvents();
        log.logExit();
    }

    /**
     * Checks whether a volume state event still matches the cached volume, and marks it inactive
     * on the server when it does not. Errors go into a local mce that is not returned or thrown
     * once the method ends; any other exception is only logged.
     */
    private void ensureSystemEventValid(NISystemEvent niEvent,
            StorageComplexContainer plexContainer, NIServices niServices) {
        MultipleInternalExceptions mce = new MultipleInternalExceptions();
        int sev = niEvent.getSeverity();
        try {
            // ignore all other type of system events except volume
            // state warnings (severity 2) and errors (severity 3).
            if (niEvent.getEventType() == 147
                    && (sev == 3 || sev == 2)) {
                // The first event parameter is cast to a volume ID; a failed cast falls to the
                // generic catch and is logged.
                NIVolumeID volID = (NIVolumeID) niEvent.getParameter(0);
                log.logCache("handling " + niEvent.getID() + " for " + volID);
                boolean valid = true;
                StorageImageContainer sic = plexContainer
                        .getStorageImageContainer(volID.getESS());
                if (sic != null) {
                    // The check goes ahead only when the Volume query for this storage image
                    // succeeded. Without that, a volume missing from the cache could just mean the
                    // volumes were not loaded yet.
                    Map<Class<?>, ResourceQueryStatus> populateStateDetail = sic
                            .getPopulateStateDetail(Arrays
                                    .asList(new Class<?>[] { Volume.class }));
                    ResourceQueryStatus volumeQueryStatus = populateStateDetail
                            .get(Volume.class);
                    if (volumeQueryStatus != null
                            && volumeQueryStatus.isSuccess()) {
                        // The volume is looked up by its LSS number and its volume number within
                        // the image.
                        Volume volume = sic.getVolume(volID.getLSS()
                                .getLSSNumber(), volID.getVolNumber());
                        if (volume == null) {
                            // the volume doesn't exist anymore. mark the system
                            // event as inactive.
                            log.logCache("volume " + volID
                                    + " does not exist any more, "
                                    + "volume state change event is considered invalid.");
                            valid = false;
                        } else {
                            // the volume exists. check to see if the volume
                            // state is still the way the system event reports.
                            Volume.State state = volume.getState();
                            // For example, severity 3 with a state in Volume.State.errors keeps
                            // the event valid. Severity 2 with a state in errors makes it invalid,
                            // because a warning event needs a warning state.
                            if ((Volume.State.errors.contains(state) && sev == 3)
                                    || (Volume.State.warnings.contains(state) && sev == 2)) {
                                // do nothing with valid set to true;
                            } else {
                                // the volume state is not what the system event
                                // reports. but we don't treat it as valid since
                                // the next volQuery will bring up the correct
                                // state.
                                log.logCache("volume state is " + state
                                        + ", but system event is " + sev
                                        + ", volume state change event is considered invalid.");
                                valid = false;
                            }
                        }
                        // mark the system event as inactive.
                        if (!valid) {
                            NISystemEventService ses = niServices.getSystemEventService();
                            // The event ID, not the local object, is sent to the service; the
                            // cached event is not changed here.
                            NIConfigResult mkrslt = ses.markSystemEventInactive(niEvent.getID()); 
                            if (!mkrslt.isSuccessful()) {
                                handleNIResult(mkrslt, mce, 
                                        ("Failed to mark system event ["+
                                                niEvent.getID()+"]"));
                            }
                        }
                    } else {
                        log.logCache("Volumes has not yet been populated successfully. "
                                + "Will not check system event.");
                    }
                } else {
                    log.logCache("sic is null. Will not check system event.");
                }
            }
        } catch (NIServerException e) {
            handleNIException(e, mce);
        } catch (Exception e) {
            log.logException(e);
        }
    }

    //
    // markSystemEvent
    //
    public void markSystemEvent(SystemEvent systemEvent, boolean active)
            throws MultipleInternalExceptions {

        final String _METHOD = "markSystemEvent(unitContainer, systemEvent, active)";

        // Sends the active or inactive mark to the server, then, only if the server reports
        // success, updates the cached event's severity and publishes a MODIFIED event.
        log.logEntry(this, _METHOD, "system event id = " + systemEvent.getId());

        MultipleInternalExceptions mce = new MultipleInternalExceptions();

        // The target complex comes from the cache manager's current container, not from a
        // parameter, so a current container must be set before this call.
        StorageComplexContainer plexContainer = CacheManager
                .getCurrentStorageComplexContainer();

        NISystemEventID systemEventID = systemEvent.getNISystemEventID();
        try {
            NIConfigResult modifyResult;
            log.log(this, _METHOD, "marking event "+systemEvent+" as "+
                    (active?"active":"inactive")+".");
            NISystemEventService systemEventService = plexContainer
                    .getNIServicesForSession().getSystemEventService();
            if (active) {
                modifyResult = systemEventService
                        .markSystemEventActive(systemEventID);
            } else {
                modifyResult = systemEventService
                        .markSystemEventInactive(systemEventID);
            }
            // A null result is handled by ESSNIUtils.checkForNull before isSuccessful is called on
            // it.
            ESSNIUtils.checkForNull(modifyResult);
            if (!modifyResult.isSuccessful()) {
                log.log(this, _METHOD, "Failed to mark system event ["
                        + systemEventID + "]"
                        + ", return code = "
                        + Integer.toHexString(modifyResult.getCode()));
                handleNIResult(modifyResult, mce, systemEventID.toString());
            } else {
                log.log(this, _METHOD, Utils.fp(
                        "Successfully marked system event as "
                                + (active ? "active" : "inactive") + " ",
                        systemEventID));
                // Only error and inactive_error count as the error family; any other severity maps
                // to the warning family. For example, inactive_error marked active becomes error,
                // and warning marked inactive becomes inactive_warning.
                SystemEvent.Severity modifiedSeverity;
                if (active) {
                    if (systemEvent.getSeverity() == SystemEvent.Severity.inactive_error
                            || systemEvent.getSeverity() == SystemEvent.Severity.error) {
                        modifiedSeverity = SystemEvent.Severity.error;
                    } else {
                        modifiedSeverity = SystemEvent.Severity.warning;
                    }
                } else {
                    if (systemEvent.getSeverity() == SystemEvent.Severity.error
                            || systemEvent.getSeverity() == SystemEvent.Severity.inactive_error) {
                        modifiedSeverity = SystemEvent.Severity.inactive_error;
                    } else {
                        modifiedSeverity = SystemEvent.Severity.inactive_warning;
                    }
                }
                // The severity change happens only after the server succeeds, so a failed mark
                // leaves the cached event as it was.
                systemEvent.setSeverity(modifiedSeverity);
                PollingManager.addEvent(new ResourceEvent(
                        ResourceEvent.EventType.MODIFIED, systemEvent));
            }

        } catch (NIServerException exc) {
            log.log(this, _METHOD, "NIServerException when marking "
                    + systemEventID + " as "
                    + (active ? "active" : "inactive") + "." + exc.toString());
            handleNIException(exc, mce);
        }

        // Server failures and exceptions collected above are handed to log.throwError together
        // here, after the try block.
        if (mce.getSize() > 0)
            log.throwError(this, _METHOD, "mark system event exception: ", mce);

        log.logExit(this, _METHOD, null);
    }
}
