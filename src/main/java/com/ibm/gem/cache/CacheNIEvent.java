/*
 * Wraps one NIEvent from the storage NI event stream so that the cache can be updated from it
 * without a fresh query. The constructor classifies the event, recording its class, affected
 * resource ID, a readable name, the owning ESS ID and its arrival time; toString uses those fields
 * for logging. processEvent then dispatches by event type to a handler. Resource handlers look up
 * the StorageImageContainer for the resource's ESS through CacheManager and then pass the new or
 * removed resource to CacheUpdater, re-query encryption groups through the ESSNIAdapter, or post
 * ResourceEvent and HardwareStatusEvent notifications to PollingManager. User account and
 * authentication policy handlers work on the StorageComplexContainer while holding its
 * policy-and-user-accounts lock.
 */
package com.ibm.gem.cache;

import com.ibm.evo.events.PollingManager;
import com.ibm.gem.cache.container.StorageComplexContainer;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.EssLDAPAuthenticationPolicy;
import com.ibm.gem.cache.resource.LSS;
import com.ibm.gem.cache.resource.StorageFacility;
import com.ibm.gem.cache.resource.SystemEvent;
import com.ibm.gem.cache.resource.UserAccount;
import com.ibm.gem.cache.resource.Volume;
import com.ibm.gem.cache.resource.hardware.HMC;
import com.ibm.gem.cache.resource.hardware.StorageSystem;
import com.ibm.gem.domain.EssDomain;
import com.ibm.gem.essni.ESSNIAdapter;
import com.ibm.gem.essni.systemevent.NISystemEventListener;
import com.ibm.gem.events.HardwareStatusEvent;
import com.ibm.gem.events.ResourceEvent;
import com.ibm.gem.events.UserDisconnectEvent;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.logic.BaseLogic;
import com.ibm.gem.logic.systemhealth.beans.HardwareResourceBean;
import com.ibm.gem.util.Utils;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.event.NIEvent;
import com.ibm.storage.ess.ni.application.event.NIEventLostEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIArraySiteCreatedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIArraySiteDeletedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIAuthenticationPolicyActivatedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIAuxVolumeChangedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIAuxVolumeCreatedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIAuxVolumeDeletedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIAuxVolumeEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIESSChangedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIEncryptionGroupChangedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIEncryptionGroupCreatedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIEncryptionGroupDeletedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIEssAgentStatusChangedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIExtentPoolChangedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIExtentPoolCreatedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIExtentPoolDeletedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIHMCConnectionStatusChangedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIHardwareChangedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NILSSChangedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NILSSCreatedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NILSSDeletedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIMArrayChangedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIRankChangedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIRankCreatedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIRankDeletedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIResourceGroupChangedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIResourceGroupCreatedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIResourceGroupDeletedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NISCSIHostChangedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NISCSIHostCreatedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NISCSIHostDeletedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NISCSIHostPortChangedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NISCSIHostPortCreatedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NISCSIHostPortDeletedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIStorageFacilityChangedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NISystemEventCreatedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NISystemEventExpiredEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NISystemEventSeverityChangedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIUserAccountCreatedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIUserAccountDeletedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIUserAccountModifiedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIUserDiconnectedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIVolumeChangedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIVolumeCreatedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIVolumeDeletedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIVolumeGroupChangedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIVolumeGroupCreatedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIVolumeGroupDeletedEvent;
import com.ibm.storage.ess.ni.application.resource.NIArraySite;
import com.ibm.storage.ess.ni.application.resource.NIAuthenticationPolicy;
import com.ibm.storage.ess.ni.application.resource.NIAuxVolume;
import com.ibm.storage.ess.ni.application.resource.NIESS;
import com.ibm.storage.ess.ni.application.resource.NIEncryptionGroup;
import com.ibm.storage.ess.ni.application.resource.NIEssAuthenticationPolicy;
import com.ibm.storage.ess.ni.application.resource.NIExtentPool;
import com.ibm.storage.ess.ni.application.resource.NILSS;
import com.ibm.storage.ess.ni.application.resource.NILocalAuthenticationPolicy;
import com.ibm.storage.ess.ni.application.resource.NIMArray;
import com.ibm.storage.ess.ni.application.resource.NIRank;
import com.ibm.storage.ess.ni.application.resource.NIResourceGroup;
import com.ibm.storage.ess.ni.application.resource.NISCSIHost;
import com.ibm.storage.ess.ni.application.resource.NISCSIHostPort;
import com.ibm.storage.ess.ni.application.resource.NIStorageFacility;
import com.ibm.storage.ess.ni.application.resource.NISystemEvent;
import com.ibm.storage.ess.ni.application.resource.NIVolume;
import com.ibm.storage.ess.ni.application.resource.NIVolumeGroup;
import com.ibm.storage.ess.ni.application.resource.NIVolumeGroupVolumeList;
import com.ibm.storage.ess.ni.application.resource.hardware.NIHardwareResource;
import com.ibm.storage.ess.ni.identifiers.NIArraySiteID;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIMArrayID;
import com.ibm.storage.ess.ni.identifiers.NIResourceGroupID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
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

import java.util.List;

/**
 * This class handles all of the NIEvents. The cache uses these to update the cache on the fly.
 * This makes cache queries less likely and updates automatic/event driven.
 */
public class CacheNIEvent {

	/**
	 * One logger shared by every instance; the handlers write cache-level messages through
	 * logCache and dispatch traces through logDebug.
	 */
	private static final GemLogger log = GemLogUtilities.getGemLogger();

	/**
	 * The event being wrapped; processEvent and processAuxVolumeEvent both test its type directly.
	 */
	NIEvent niEvent;

	/**
	 * Filled by setEventClassAndResourceData. For a type with no branch there it holds the runtime
	 * class, so it is never null once the constructor has returned.
	 */
	Class<?> niEventClass = null;

	/**
	 * Readable label used only by toString. It stays null for types where no name is derived, such
	 * as severity changes, host ports, ESS, storage facility and HMC events.
	 */
	String resourceName = null;

	/**
	 * Wall-clock time at which this wrapper was built, not the time carried inside the event. Most
	 * resource handlers pass it to CacheUpdater as the update time.
	 */
	long timeStampMillis;

	/**
	 * ESS that owns the affected resource; it stays null whenever niResourceID is null.
	 */
	NIESSID niESSID;

	/**
	 * ID of the affected resource, or null for user account, HMC and unclassified events.
	 */
	NIResourceID niResourceID;

	/**
	 * The event must be non-null, because classification calls instanceof checks and, in the
	 * fallback branch, niEvent.getClass().
	 */
	public CacheNIEvent(NIEvent niEvent) {
		this.niEvent = niEvent;
		// Must run first, because the ESS lookup below reads the niResourceID that this call sets.
		setEventClassAndResourceData();

		// Events without a resource ID have no ESS ID.
		if (this.niResourceID != null) {
			// Cached here so the ESS is known even before processEvent looks up a container.
			niESSID = this.niResourceID.getESS();
		}
		// Taken after classification, so it marks when this wrapper was built rather than when the
		// event was raised.
		this.timeStampMillis = System.currentTimeMillis();

	}

	/**
	 * Tests the event against a chain of instanceof checks and stops at the first match. Created
	 * and deleted events return the resource object from getResourceID(), so getID() is called on
	 * it; changed events take the ID from getNewResource(), which is the post-change state. Each
	 * branch also builds a short label, usually a prefix plus the resource number.
	 */
	private void setEventClassAndResourceData() {
		if (niEvent instanceof NISystemEventCreatedEvent) {
			niEventClass = NISystemEventCreatedEvent.class;
			niResourceID = ((NISystemEventCreatedEvent) niEvent).getSystemEventID();
			NISystemEvent niSEEvent = ((NISystemEventCreatedEvent) niEvent).getSystemEvent();
			// A name is built only when the created event carries its system event payload;
			// otherwise resourceName stays null.
			if (niSEEvent != null)
				resourceName = SystemEvent.getSystemEventName(niSEEvent);

		} else if (niEvent instanceof NISystemEventSeverityChangedEvent) {
			niEventClass = NISystemEventSeverityChangedEvent.class;
			niResourceID = ((NISystemEventSeverityChangedEvent) niEvent).getSystemEventID();
		} else if (niEvent instanceof NISystemEventExpiredEvent) {
			niEventClass = NISystemEventExpiredEvent.class;
			niResourceID = ((NISystemEventExpiredEvent) niEvent).getSystemEventID();
		} else if (niEvent instanceof NIArraySiteCreatedEvent) {
			niEventClass = NIArraySiteCreatedEvent.class;
			niResourceID = ((NIArraySiteCreatedEvent) niEvent).getResourceID().getID();
			// The label is "P" followed by the array site number; site 5 gives "P5".
			resourceName = "P" + ((NIArraySiteID) niResourceID).getArraySiteNumber();
		} else if (niEvent instanceof NIArraySiteDeletedEvent) {
			niEventClass = NIArraySiteDeletedEvent.class;
			niResourceID = ((NIArraySiteDeletedEvent) niEvent).getResourceID().getID();
			resourceName = "P" + ((NIArraySiteID) niResourceID).getArraySiteNumber();
		} else if (niEvent instanceof NIExtentPoolCreatedEvent) {
			niEventClass = NIExtentPoolCreatedEvent.class;
			niResourceID = ((NIExtentPoolCreatedEvent) niEvent).getResourceID().getID();
			// Extent pools use the same "P" prefix as array sites, so pool 5 also gives "P5"; the
			// event class in toString tells them apart.
			resourceName = "P" + ((NIExtentPoolID) niResourceID).getExtentPoolNumber();
		} else if (niEvent instanceof NIExtentPoolChangedEvent) {
			niEventClass = NIExtentPoolChangedEvent.class;
			// The new resource is used so that the ID reflects the state after the change.
			niResourceID = ((NIExtentPoolChangedEvent) niEvent).getNewResource().getID();
			resourceName = "P" + ((NIExtentPoolID) niResourceID).getExtentPoolNumber();
		} else if (niEvent instanceof NIExtentPoolDeletedEvent) {
			niEventClass = NIExtentPoolDeletedEvent.class;
			niResourceID = ((NIExtentPoolDeletedEvent) niEvent).getResourceID().getID();
			resourceName = "P" + ((NIExtentPoolID) niResourceID).getExtentPoolNumber();
		} else if (niEvent instanceof NILSSCreatedEvent) {
			niEventClass = NILSSCreatedEvent.class;
			niResourceID = ((NILSSCreatedEvent) niEvent).getResourceID().getID();
			// LSS labels come from LSS.getLSSAddressText applied to the LSS number rather than
			// from a fixed prefix.
			resourceName = LSS.getLSSAddressText(((NILSSID) niResourceID).getLSSNumber());
		} else if (niEvent instanceof NILSSChangedEvent) {
			niEventClass = NILSSChangedEvent.class;
			niResourceID = ((NILSSChangedEvent) niEvent).getNewResource().getID();
			resourceName = LSS.getLSSAddressText(((NILSSID) niResourceID).getLSSNumber());
		} else if (niEvent instanceof NILSSDeletedEvent) {
			niEventClass = NILSSDeletedEvent.class;
			niResourceID = ((NILSSDeletedEvent) niEvent).getResourceID().getID();
			resourceName = LSS.getLSSAddressText(((NILSSID) niResourceID).getLSSNumber());
		} else if (niEvent instanceof NIMArrayChangedEvent) {
			niEventClass = NIMArrayChangedEvent.class;
			niResourceID = ((NIMArrayChangedEvent) niEvent).getNewResource().getID();
			// Managed arrays are labelled "MA" plus their number; array 2 gives "MA2".
			resourceName = "MA" + ((NIMArrayID) niResourceID).getMArrayNumber();
		} else if (niEvent instanceof NIVolumeCreatedEvent) {
			niEventClass = NIVolumeCreatedEvent.class;
			niResourceID = ((NIVolumeCreatedEvent) niEvent).getResourceID().getID();
			// The volume label is formatted by Volume.getVolumeAddressText from the full volume
			// ID.
			resourceName = Volume.getVolumeAddressText((NIVolumeID) niResourceID);
		} else if (niEvent instanceof NIVolumeChangedEvent) {
			niEventClass = NIVolumeChangedEvent.class;
			niResourceID = ((NIVolumeChangedEvent) niEvent).getNewResource().getID();
			resourceName = Volume.getVolumeAddressText((NIVolumeID) niResourceID);
		} else if (niEvent instanceof NIVolumeDeletedEvent) {
			niEventClass = NIVolumeDeletedEvent.class;
			niResourceID = ((NIVolumeDeletedEvent) niEvent).getResourceID().getID();
			resourceName = Volume.getVolumeAddressText((NIVolumeID) niResourceID);
		} else if (niEvent instanceof NIVolumeGroupCreatedEvent) {
			niEventClass = NIVolumeGroupCreatedEvent.class;
			niResourceID = ((NIVolumeGroupCreatedEvent) niEvent).getResourceID().getID();
			// Volume groups are labelled "VG" plus their number; group 12 gives "VG12".
			resourceName = "VG" + ((NIVolumeGroupID) niResourceID).getVolumeGroupNumber();
		} else if (niEvent instanceof NIVolumeGroupChangedEvent) {
			niEventClass = NIVolumeGroupChangedEvent.class;
			niResourceID = ((NIVolumeGroupChangedEvent) niEvent).getNewResource().getID();
			resourceName = "VG" + ((NIVolumeGroupID) niResourceID).getVolumeGroupNumber();
		} else if (niEvent instanceof NIVolumeGroupDeletedEvent) {
			niEventClass = NIVolumeGroupDeletedEvent.class;
			niResourceID = ((NIVolumeGroupDeletedEvent) niEvent).getResourceID().getID();
			resourceName = "VG" + ((NIVolumeGroupID) niResourceID).getVolumeGroupNumber();
		} else if (niEvent instanceof NIResourceGroupCreatedEvent) {
			niEventClass = NIResourceGroupCreatedEvent.class;
			niResourceID = ((NIResourceGroupCreatedEvent) niEvent).getResourceID().getID();
			// Resource groups are labelled "RG" plus their number; group 1 gives "RG1".
			resourceName = "RG" + ((NIResourceGroupID) niResourceID).getResourceGroupNumber();
		} else if (niEvent instanceof NIResourceGroupChangedEvent) {
			niEventClass = NIResourceGroupChangedEvent.class;
			niResourceID = ((NIResourceGroupChangedEvent) niEvent).getNewResource().getID();
			resourceName = "RG" + ((NIResourceGroupID) niResourceID).getResourceGroupNumber();
		} else if (niEvent instanceof NIResourceGroupDeletedEvent) {
			niEventClass = NIResourceGroupDeletedEvent.class;
			niResourceID = ((NIResourceGroupDeletedEvent) niEvent).getResourceID().getID();
			resourceName = "RG" + ((NIResourceGroupID) niResourceID).getResourceGroupNumber();
		} else if (niEvent instanceof NISCSIHostCreatedEvent) {
			niEventClass = NISCSIHostCreatedEvent.class;
			niResourceID = ((NISCSIHostCreatedEvent) niEvent).getResourceID().getID();
			// SCSI hosts use the host's own name as the label.
			resourceName = ((NISCSIHostCreatedEvent) niEvent).getResourceID().getName();
		} else if (niEvent instanceof NISCSIHostChangedEvent) {
			niEventClass = NISCSIHostChangedEvent.class;
			niResourceID = ((NISCSIHostChangedEvent) niEvent).getNewResource().getID();
			resourceName = ((NISCSIHostChangedEvent) niEvent).getNewResource().getName();
		} else if (niEvent instanceof NISCSIHostDeletedEvent) {
			niEventClass = NISCSIHostDeletedEvent.class;
			niResourceID = ((NISCSIHostDeletedEvent) niEvent).getResourceID().getID();
			resourceName = ((NISCSIHostDeletedEvent) niEvent).getResourceID().getName();
		} else if (niEvent instanceof NISCSIHostPortCreatedEvent) {
			niEventClass = NISCSIHostPortCreatedEvent.class;
			// Host port events record only the ID, so toString shows no name for them.
			niResourceID = ((NISCSIHostPortCreatedEvent) niEvent).getResourceID().getID();
		} else if (niEvent instanceof NISCSIHostPortChangedEvent) {
			niEventClass = NISCSIHostPortChangedEvent.class;
			niResourceID = ((NISCSIHostPortChangedEvent) niEvent).getNewResource().getID();
		} else if (niEvent instanceof NISCSIHostPortDeletedEvent) {
			niEventClass = NISCSIHostPortDeletedEvent.class;
			niResourceID = ((NISCSIHostPortDeletedEvent) niEvent).getResourceID().getID();
		} else if (niEvent instanceof NIHardwareChangedEvent) {
			niEventClass = NIHardwareChangedEvent.class;
			niResourceID = ((NIHardwareChangedEvent) niEvent).getNewResource().getID();
			// Hardware resources use the display ID reported by the NI layer as the label.
			resourceName = ((NIHardwareResourceID) niResourceID).getDisplayID();
		} else if (niEvent instanceof NIESSChangedEvent) {
			niEventClass = NIESSChangedEvent.class;
			// ESS and storage facility changes record an ID but no name.
			niResourceID = ((NIESSChangedEvent) niEvent).getNewResource().getID();
		} else if (niEvent instanceof NIStorageFacilityChangedEvent) {
			niEventClass = NIStorageFacilityChangedEvent.class;
			niResourceID = ((NIStorageFacilityChangedEvent) niEvent).getNewResource().getID();
		} else if (niEvent instanceof NIUserAccountCreatedEvent) {
			niEventClass = NIUserAccountCreatedEvent.class;
			// User account events carry no resource ID, so niESSID also stays null; the username
			// serves as the label.
			niResourceID = null;
			resourceName = ((NIUserAccountCreatedEvent) niEvent).getUsername();
		} else if (niEvent instanceof NIUserAccountDeletedEvent) {
			niEventClass = NIUserAccountDeletedEvent.class;
			niResourceID = null;
			resourceName = ((NIUserAccountDeletedEvent) niEvent).getUsername();
		} else if (niEvent instanceof NIHMCConnectionStatusChangedEvent) {
			niEventClass = NIHMCConnectionStatusChangedEvent.class;
			// HMC status events have neither an ID nor a name, so toString shows only the class
			// and time.
			niResourceID = null;
		} else if (niEvent instanceof NIAuxVolumeCreatedEvent) {
			niEventClass = NIAuxVolumeCreatedEvent.class;
			NIAuxVolume auxVol = ((NIAuxVolumeCreatedEvent) niEvent).getResourceID();
			niResourceID = auxVol.getID();
			// Label is "P", the owning pool number and the simple class name of the aux volume
			// type; pool 2 with a type class named X gives "P2X".
			resourceName = "P" + auxVol.getExtentPool().getExtentPoolNumber() + auxVol.getAuxVolumeType().getClass().getSimpleName();
		} else if (niEvent instanceof NIAuxVolumeDeletedEvent) {
			niEventClass = NIAuxVolumeDeletedEvent.class;
			NIAuxVolume auxVol = ((NIAuxVolumeDeletedEvent) niEvent).getResourceID();
			niResourceID = auxVol.getID();
			resourceName = "P" + auxVol.getExtentPool().getExtentPoolNumber() + auxVol.getAuxVolumeType().getClass().getSimpleName();
		} else if (niEvent instanceof NIAuxVolumeChangedEvent) {
			niEventClass = NIAuxVolumeChangedEvent.class;
			NIAuxVolume auxVol = ((NIAuxVolumeChangedEvent) niEvent).getNewResource();
			niResourceID = auxVol.getID();
			resourceName = "P" + auxVol.getExtentPool().getExtentPoolNumber() + auxVol.getAuxVolumeType().getClass().getSimpleName();

		} else {
			// Every type without a branch above falls through to here. This includes user modified
			// and disconnected events, rank events, encryption group events, agent status, policy
			// activation and lost-event notices, all of which processEvent still handles.
			niEventClass = niEvent.getClass();
			niResourceID = null;
		}
	}

	/**
	 * Returns the class chosen during classification, which may be the runtime class for unlisted
	 * types.
	 */
	public Class<?> getNIEventClass() {
		return this.niEventClass;
	}

	/**
	 * Returns the construction time, which handlers pass on as the cache update time.
	 */
	public long getTimeStampMillis() {
		return timeStampMillis;
	}

	/**
	 * Null for events that have no single resource, such as user account and HMC events.
	 */
	public NIResourceID getResourceID() {
		return niResourceID;
	}

	/**
	 * Builds a log line from the event class, the optional name, the optional ID and the formatted
	 * time, with single spaces between them; a volume creation gives something like
	 * "NIVolumeCreatedEvent <address> <id> <time>".
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer("");
		buffer.append(this.getNIEventClass().getSimpleName());
		if (resourceName != null)
			buffer.append(" " + resourceName);
		if (niResourceID != null)
			buffer.append(" " + niResourceID.toString());
		buffer.append(" " + Utils.getFormattedTime(timeStampMillis));
		return buffer.toString();
	}

	/**
	 * Thin delegate to CacheManager so that the handlers share a single access path to the complex
	 * container.
	 */
	protected static StorageComplexContainer getStorageComplexContainer() {
		return CacheManager.getStorageComplexContainer();
	}

	/**
	 * Looks up the storage image for the given ESS in the complex container; when none exists it
	 * logs that fact and returns null, so callers should check the result before use.
	 */
	protected static StorageImageContainer getStorageImageContainer(NIESSID essId) {

		StorageImageContainer container = CacheManager.getStorageComplexContainer().getStorageImageContainer(essId);
		if (container == null) {
			log.log("No StorageImageContainer found for " + essId);
		}
		return container;
	}

	/**
	 * Returns an ESSNIAdapter for the given Storage Image Cache Container.
	 * 
	 * @param sic
	 *            Storage Image Cache Container
	 * @return ESSNIAdapter object
	 */
	protected static ESSNIAdapter getAdapter(StorageImageContainer sic) {
		// Gives the handlers the NI adapter that BaseLogic associates with the container; handlers
		// use it for encryption group queries and for storage facility updates.
		return BaseLogic.getAdapter(sic);
	}

	/**
	 * Entry point that applies the event to the cache. It uses its own instanceof chain, separate
	 * from classification, so adding a new event type means extending both chains. Types that
	 * match no branch are only logged at debug level and otherwise ignored.
	 */
	public void processEvent() {
		log.logDebug("Processing " + this.toString());
		if (niEvent instanceof NISystemEventCreatedEvent) {
			// System event handling is delegated to NISystemEventListener; only the created event
			// receives this wrapper's timestamp.
			NISystemEventListener.processSystemEventCreatedEvent((NISystemEventCreatedEvent) niEvent, this.getTimeStampMillis());
		} else if (niEvent instanceof NISystemEventSeverityChangedEvent) {
			NISystemEventListener.processSystemEventSeverityChangedEvent((NISystemEventSeverityChangedEvent) niEvent);
		} else if (niEvent instanceof NISystemEventExpiredEvent) {
			NISystemEventListener.processSystemEventExpiredEvent((NISystemEventExpiredEvent) niEvent);
		} else if (niEvent instanceof NIHardwareChangedEvent) {
			processHardwareChangedEvent((NIHardwareChangedEvent) niEvent);
		} else if (niEvent instanceof NIStorageFacilityChangedEvent) {
			processStorageFacilityChangedEvent((NIStorageFacilityChangedEvent) niEvent);
		} else if (niEvent instanceof NIESSChangedEvent) {
			processESSChangedEvent((NIESSChangedEvent) niEvent);
		} else if (niEvent instanceof NIUserAccountCreatedEvent) {
			processUserAccountCreatedEvent((NIUserAccountCreatedEvent) niEvent);
		} else if (niEvent instanceof NIUserAccountModifiedEvent) {
			processUserAccountModifiedEvent((NIUserAccountModifiedEvent) niEvent);
		} else if (niEvent instanceof NIUserAccountDeletedEvent) {
			processUserAccountDeletedEvent((NIUserAccountDeletedEvent) niEvent);
		} else if (niEvent instanceof NIUserDiconnectedEvent) {
			processUserDiconnectedEvent((NIUserDiconnectedEvent) niEvent);
		} else if (niEvent instanceof NIArraySiteCreatedEvent) {
			processArraySiteCreatedEvent((NIArraySiteCreatedEvent) niEvent);
		} else if (niEvent instanceof NIArraySiteDeletedEvent) {
			processArraySiteDeletedEvent((NIArraySiteDeletedEvent) niEvent);
		} else if (niEvent instanceof NIRankChangedEvent) {
			processRankChangedEvent((NIRankChangedEvent) niEvent);
		} else if (niEvent instanceof NIExtentPoolCreatedEvent) {
			processExtentPoolCreatedEvent((NIExtentPoolCreatedEvent) niEvent);
		} else if (niEvent instanceof NIExtentPoolChangedEvent) {
			processExtentPoolChangedEvent((NIExtentPoolChangedEvent) niEvent);
		} else if (niEvent instanceof NIExtentPoolDeletedEvent) {
			processExtentPoolDeletedEvent((NIExtentPoolDeletedEvent) niEvent);
		} else if (niEvent instanceof NILSSCreatedEvent) {
			processLSSCreatedEvent((NILSSCreatedEvent) niEvent);
		} else if (niEvent instanceof NILSSChangedEvent) {
			processLSSChangedEvent((NILSSChangedEvent) niEvent);
		} else if (niEvent instanceof NILSSDeletedEvent) {
			processLSSDeletedEvent((NILSSDeletedEvent) niEvent);
		} else if (niEvent instanceof NIMArrayChangedEvent) {
			processMArrayChangedEvent((NIMArrayChangedEvent) niEvent);
		} else if (niEvent instanceof NIVolumeCreatedEvent) {
			processVolumeCreatedEvent((NIVolumeCreatedEvent) niEvent);
		} else if (niEvent instanceof NIVolumeChangedEvent) {
			processVolumeChangedEvent((NIVolumeChangedEvent) niEvent);
		} else if (niEvent instanceof NIVolumeDeletedEvent) {
			processVolumeDeletedEvent((NIVolumeDeletedEvent) niEvent);
		} else if (niEvent instanceof NIVolumeGroupCreatedEvent) {
			processVolumeGroupCreatedEvent((NIVolumeGroupCreatedEvent) niEvent);
		} else if (niEvent instanceof NIVolumeGroupChangedEvent) {
			processVolumeGroupChangedEvent((NIVolumeGroupChangedEvent) niEvent);
		} else if (niEvent instanceof NIVolumeGroupDeletedEvent) {
			processVolumeGroupDeletedEvent((NIVolumeGroupDeletedEvent) niEvent);
		} else if (niEvent instanceof NIResourceGroupCreatedEvent) {
			processResourceGroupCreatedEvent((NIResourceGroupCreatedEvent) niEvent);
		} else if (niEvent instanceof NIResourceGroupChangedEvent) {
			processResourceGroupChangedEvent((NIResourceGroupChangedEvent) niEvent);
		} else if (niEvent instanceof NIResourceGroupDeletedEvent) {
			processResourceGroupDeletedEvent((NIResourceGroupDeletedEvent) niEvent);
		} else if (niEvent instanceof NISCSIHostCreatedEvent) {
			processSCSIHostCreatedEvent((NISCSIHostCreatedEvent) niEvent);
		} else if (niEvent instanceof NISCSIHostChangedEvent) {
			processSCSIHostChangedEvent((NISCSIHostChangedEvent) niEvent);
		} else if (niEvent instanceof NISCSIHostDeletedEvent) {
			processSCSIHostDeletedEvent((NISCSIHostDeletedEvent) niEvent);
		} else if (niEvent instanceof NISCSIHostPortCreatedEvent) {
			processSCSIHostPortCreatedEvent((NISCSIHostPortCreatedEvent) niEvent);
		} else if (niEvent instanceof NISCSIHostPortChangedEvent) {
			processSCSIHostPortChangedEvent((NISCSIHostPortChangedEvent) niEvent);
		} else if (niEvent instanceof NISCSIHostPortDeletedEvent) {
			processSCSIHostPortDeletedEvent((NISCSIHostPortDeletedEvent) niEvent);
		} else if (niEvent instanceof NIHMCConnectionStatusChangedEvent) {
			processHMCConnectionStatusChangedEvent((NIHMCConnectionStatusChangedEvent) niEvent);
		} else if (niEvent instanceof NIEssAgentStatusChangedEvent) {
			processEssAgentStatusChangedEvent((NIEssAgentStatusChangedEvent) niEvent);
		} else if (niEvent instanceof NIAuthenticationPolicyActivatedEvent) {
			processAuthenticationPolicyActivatedEvent((NIAuthenticationPolicyActivatedEvent) niEvent);
		} else if (niEvent instanceof NIAuxVolumeCreatedEvent || niEvent instanceof NIAuxVolumeDeletedEvent || niEvent instanceof NIAuxVolumeChangedEvent) {
			// All three aux volume event types share a single handler, which then tells them apart
			// itself.
			processAuxVolumeEvent((NIAuxVolumeEvent) niEvent);
		} else if (niEvent instanceof NIEncryptionGroupCreatedEvent || niEvent instanceof NIEncryptionGroupChangedEvent || niEvent instanceof NIEncryptionGroupDeletedEvent) {
			// Created, changed and deleted encryption group events are all handled the same way,
			// by re-querying the groups.
			processEncryptionGroupEvent(niEvent);
		} else if (niEvent instanceof NIRankCreatedEvent || niEvent instanceof NIRankDeletedEvent) {
			// Rank creation and deletion share a single handler, while rank changes go to
			// processRankChangedEvent above.
			processRankCreatedAndDeletedEvent(niEvent);
		} else if (niEvent instanceof NIEventLostEvent) {
			// A lost event means the cache may have missed changes, so this handler refreshes
			// rather than patching.
			processEventLostEvent(niEvent);
		} else {
			log.logDebug(">>>>>>>>>> No process method found for " + this.toString());
		}
	}

	/**
	 * Does not insert the site directly; it passes the site number and the arrival time to
	 * addManagedArrayToQuery so the container can query for it later.
	 */
	protected void processArraySiteCreatedEvent(NIArraySiteCreatedEvent event) {
		NIArraySite site = event.getResourceID();
		NIArraySiteID siteId = (NIArraySiteID) site.getID();
		log.logCache("Array site " + siteId + " created");
		StorageImageContainer container = CacheNIEvent.getStorageImageContainer(siteId.getESS());
		if (container != null) {
			container.addManagedArrayToQuery(siteId.getArraySiteNumber(), this.getTimeStampMillis());
		}
	}

	/**
	 * Deletion makes the same call as creation, so either way the container is handed the site
	 * number and time to query again.
	 */
	protected void processArraySiteDeletedEvent(NIArraySiteDeletedEvent event) {
		NIArraySite site = event.getResourceID();
		NIArraySiteID siteId = (NIArraySiteID) site.getID();
		log.logCache("Array site " + siteId + " deleted");
		StorageImageContainer container = CacheNIEvent.getStorageImageContainer(siteId.getESS());
		if (container != null) {
			container.addManagedArrayToQuery(siteId.getArraySiteNumber(), this.getTimeStampMillis());
		}
	}

	/**
	 * Compares the pool a rank belonged to before and after the change, using -1 to mean no pool.
	 * If a rank moves from pool 1 to pool 3, the setting is updated in both pools; if it moves
	 * from no pool to pool 0, only pool 0 is updated; if the pool is unchanged, nothing happens.
	 */
	protected void processRankChangedEvent(NIRankChangedEvent niEvent) {
		NIRank oldRank = niEvent.getOldResource();
		NIRank newRank = niEvent.getNewResource();

		int oldPoolId = (oldRank.getExtentPoolID() != null) ? oldRank.getExtentPoolID().getExtentPoolNumber() : -1;
		int newPoolId = (newRank.getExtentPoolID() != null) ? newRank.getExtentPoolID().getExtentPoolNumber() : -1;

		if (oldPoolId != newPoolId) {
			// The container comes from the new rank's ESS; the old and new ranks are treated as
			// belonging to the same storage image.
			StorageImageContainer container = CacheNIEvent.getStorageImageContainer(newRank.getID().getESS());

			if (-1 != oldPoolId) {
				CacheUpdater.updateETSettingInPool(container, oldPoolId);
			}
			if (-1 != newPoolId) {
				CacheUpdater.updateETSettingInPool(container, newPoolId);
			}
		}
	}

	/**
	 * Stores the new pool and then re-queries every encryption group of the storage image, since a
	 * new pool can change them.
	 */
	protected void processExtentPoolCreatedEvent(NIExtentPoolCreatedEvent event) {
		NIExtentPool pool = event.getResourceID();
		NIExtentPoolID poolId = (NIExtentPoolID) pool.getID();
		log.logCache("pool created:" + pool);
		StorageImageContainer container = CacheNIEvent.getStorageImageContainer(poolId.getESS());
		if (container != null) {
			CacheUpdater.updateExtentPool(container, pool, this.getTimeStampMillis(), false);
			// The exception collector is passed to the query and is not read again afterwards, so
			// query errors do not stop this handler.
			MultipleInternalExceptions mie = new MultipleInternalExceptions();
			CacheNIEvent.getAdapter(container).getEncryption().queryEncryptionGroups((NIESSID) container.getNIResourceID(), container, container.getNIServices(), mie);
		}
	}

	/**
	 * A pool change only refreshes the pool entry and, unlike creation and deletion, does not
	 * re-query encryption groups.
	 */
	protected void processExtentPoolChangedEvent(NIExtentPoolChangedEvent event) {
		NIExtentPool pool = event.getNewResource();
		NIExtentPoolID poolId = (NIExtentPoolID) pool.getID();
		log.logCache("pool changed:" + pool);
		StorageImageContainer container = CacheNIEvent.getStorageImageContainer(poolId.getESS());
		if (container != null) {
			CacheUpdater.updateExtentPool(container, pool, this.getTimeStampMillis(), false);
		}
	}

	/**
	 * Removes the pool by ID and then re-queries encryption groups in the same way as creation.
	 */
	protected void processExtentPoolDeletedEvent(NIExtentPoolDeletedEvent event) {
		NIExtentPool pool = event.getResourceID();
		NIExtentPoolID poolId = (NIExtentPoolID) pool.getID();
		log.logCache("pool deleted:" + pool);
		StorageImageContainer container = CacheNIEvent.getStorageImageContainer(poolId.getESS());
		if (container != null) {
			CacheUpdater.removeExtentPool(container, poolId, this.getTimeStampMillis(), false);
			MultipleInternalExceptions mie = new MultipleInternalExceptions();
			CacheNIEvent.getAdapter(container).getEncryption().queryEncryptionGroups((NIESSID) container.getNIResourceID(), container, container.getNIServices(), mie);
		}
	}

	/**
	 * The LSS in the event is written into the container of its ESS with this wrapper's time;
	 * nothing happens if no container exists.
	 */
	protected void processLSSCreatedEvent(NILSSCreatedEvent event) {
		NILSS lss = event.getResourceID();
		NILSSID lssId = (NILSSID) lss.getID();
		log.logCache("lss created:" + lss);
		StorageImageContainer container = CacheNIEvent.getStorageImageContainer(lssId.getESS());
		if (container != null) {
			CacheUpdater.updateLSS(container, lss, this.getTimeStampMillis(), false);
		}
	}

	/**
	 * Changes use the same updateLSS call as creation, passing the post-change LSS.
	 */
	protected void processLSSChangedEvent(NILSSChangedEvent event) {
		NILSS lss = event.getNewResource();
		NILSSID lssId = (NILSSID) lss.getID();
		log.logCache("lss changed:" + lss);
		StorageImageContainer container = CacheNIEvent.getStorageImageContainer(lssId.getESS());
		if (container != null) {
			CacheUpdater.updateLSS(container, lss, this.getTimeStampMillis(), false);
		}
	}

	/**
	 * Removal is by LSS ID rather than by the resource object.
	 */
	protected void processLSSDeletedEvent(NILSSDeletedEvent event) {
		NILSS lss = event.getResourceID();
		NILSSID lssId = (NILSSID) lss.getID();
		log.logCache("lss deleted:" + lss);
		StorageImageContainer container = CacheNIEvent.getStorageImageContainer(lssId.getESS());
		if (container != null) {
			CacheUpdater.removeLSS(container, lssId, this.getTimeStampMillis(), false);
		}
	}

	/**
	 * Only changes to managed arrays arrive here; creation and deletion come through the array
	 * site events.
	 */
	protected void processMArrayChangedEvent(NIMArrayChangedEvent event) {
		NIMArray array = event.getNewResource();
		NIMArrayID arrayId = (NIMArrayID) array.getID();
		log.logCache("marray changed:" + array);
		StorageImageContainer container = CacheNIEvent.getStorageImageContainer(arrayId.getESS());
		if (container != null) {
			CacheUpdater.updateManagedArray(container, array, this.getTimeStampMillis(), false);
		}
	}

	/**
	 * The volume is stored in the container of the ESS named in its own ID.
	 */
	protected void processVolumeCreatedEvent(NIVolumeCreatedEvent event) {
		NIVolume vol = event.getResourceID();
		NIVolumeID volId = (NIVolumeID) vol.getID();
		log.logCache("volume created:" + vol);
		StorageImageContainer container = CacheNIEvent.getStorageImageContainer(volId.getESS());
		if (container != null) {
			CacheUpdater.updateVolume(container, vol, this.getTimeStampMillis(), false);
		}
	}

	/**
	 * Changes reuse updateVolume with the new state, just as creation does.
	 */
	protected void processVolumeChangedEvent(NIVolumeChangedEvent event) {
		NIVolume vol = event.getNewResource();
		NIVolumeID volId = (NIVolumeID) vol.getID();
		log.logCache("volume changed:" + vol);
		StorageImageContainer container = CacheNIEvent.getStorageImageContainer(volId.getESS());
		if (container != null) {
			CacheUpdater.updateVolume(container, vol, this.getTimeStampMillis(), false);
		}
	}

	/**
	 * Removal is by volume ID with the arrival time.
	 */
	protected void processVolumeDeletedEvent(NIVolumeDeletedEvent event) {
		NIVolume vol = event.getResourceID();
		NIVolumeID volId = (NIVolumeID) vol.getID();
		log.logCache("volume deleted:" + vol);
		StorageImageContainer container = CacheNIEvent.getStorageImageContainer(volId.getESS());
		if (container != null) {
			CacheUpdater.removeVolume(container, volId, this.getTimeStampMillis(), false);
		}
	}

	/**
	 * Stores the new volume group and then refreshes the LUN IDs of its member volumes.
	 */
	protected void processVolumeGroupCreatedEvent(NIVolumeGroupCreatedEvent event) {
		NIVolumeGroup vg = event.getResourceID();
		NIVolumeGroupID vgId = (NIVolumeGroupID) vg.getID();
		log.logCache("volgrp created:" + vg);
		StorageImageContainer container = CacheNIEvent.getStorageImageContainer(vgId.getESS());
		if (container != null) {
			CacheUpdater.updateVolumeGroup(container, vg, this.getTimeStampMillis(), false);
		}
		// This runs even when no container was found, because updateVolumeLUNIDs looks volumes up
		// in the current storage image instead.
		CacheNIEvent.updateVolumeLUNIDs(vg);
	}

	protected void processVolumeGroupChangedEvent(NIVolumeGroupChangedEvent event) {
		NIVolumeGroup vg = event.getNewResource();
		NIVolumeGroupID vgId = (NIVolumeGroupID) vg.getID();
		log.logCache("volgrp changed:" + vg);
		StorageImageContainer container = CacheNIEvent.getStorageImageContainer(vgId.getESS());
		if (container != null) {
			CacheUpdater.updateVolumeGroup(container, vg, this.getTimeStampMillis(), false);
		}
		// The old membership is refreshed first and then the new one, so volumes that left the
		// group and volumes that joined it both get their LUN IDs recomputed.
		CacheNIEvent.updateVolumeLUNIDs(event.getOldResource());
		CacheNIEvent.updateVolumeLUNIDs(vg);
	}

	protected void processVolumeGroupDeletedEvent(NIVolumeGroupDeletedEvent event) {
		NIVolumeGroup vg = event.getResourceID();
		NIVolumeGroupID vgId = (NIVolumeGroupID) vg.getID();
		log.logCache("volgrp deleted:" + vg);
		StorageImageContainer container = CacheNIEvent.getStorageImageContainer(vgId.getESS());
		if (container != null) {
			CacheUpdater.removeVolumeGroup(container, vgId, this.getTimeStampMillis(), false);
		}
		// Uses the member list of the deleted group so that its former volumes recompute their LUN
		// IDs.
		CacheNIEvent.updateVolumeLUNIDs(vg);
	}

	/**
	 * Recomputes the LUN ID of each volume in a SCSI-type volume group. It returns without change
	 * for a null group, for any type other than the four SCSI mask and map-256 variants, and for a
	 * null volume list. Volumes are looked up in CacheManager's current storage image, not in the
	 * container of the group's ESS.
	 */
	private static void updateVolumeLUNIDs(NIVolumeGroup niVG) {
		if (niVG == null) {
			return;
		}

		NIVolumeGroupType niVolumeGroupType = niVG.getType();
		if (!((niVolumeGroupType instanceof NIVolumeGroupTypeSCSIMask) || (niVolumeGroupType instanceof NIVolumeGroupTypeSCSIMap256)
				|| (niVolumeGroupType instanceof NIVolumeGroupTypeSCSI520Mask) || (niVolumeGroupType instanceof NIVolumeGroupTypeSCSI520Map256))) {
			return;
		}

		NIVolumeGroupVolumeList niVGVL = niVG.getVolumeGroupList();
		// The NI list comes back untyped, so the cast to a list of volume IDs is unchecked.
		@SuppressWarnings("unchecked")
		List<NIVolumeID> niVolumes = niVGVL.getVolumesInVolumeGroup();

		if (niVolumes == null) {
			return;
		}

		NIVolumeID niVID;
		for (int j = 0; j < niVolumes.size(); j++) {
			niVID = niVolumes.get(j);
			// Cached volumes are keyed by LSS number and volume number; IDs that have no cached
			// volume are skipped.
			Volume volume = CacheManager.getCurrentStorageImageContainer().getVolume(niVID.getLSS().getLSSNumber(), niVID.getVolNumber());
			if (volume != null) {
				volume.setLunid();
			}
		}
	}

	/**
	 * The resource group is written into the container of its ESS with this wrapper's time.
	 */
	protected void processResourceGroupCreatedEvent(NIResourceGroupCreatedEvent event) {
		NIResourceGroup rg = event.getResourceID();
		NIResourceGroupID rgId = (NIResourceGroupID) rg.getID();
		log.logCache("resgrp created:" + rg);
		StorageImageContainer container = CacheNIEvent.getStorageImageContainer(rgId.getESS());
		if (container != null) {
			CacheUpdater.updateResourceGroup(container, rg, this.getTimeStampMillis(), false);
		}
	}

	/**
	 * Changes use the same update call as creation, passing the post-change group.
	 */
	protected void processResourceGroupChangedEvent(NIResourceGroupChangedEvent event) {
		NIResourceGroup rg = event.getNewResource();
		NIResourceGroupID rgId = (NIResourceGroupID) rg.getID();
		log.logCache("resgrp changed:" + rg);
		StorageImageContainer container = CacheNIEvent.getStorageImageContainer(rgId.getESS());
		if (container != null) {
			CacheUpdater.updateResourceGroup(container, rg, this.getTimeStampMillis(), false);
		}
	}

	/**
	 * Removal is by resource group number, not by the full ID.
	 */
	protected void processResourceGroupDeletedEvent(NIResourceGroupDeletedEvent event) {
		NIResourceGroup rg = event.getResourceID();
		NIResourceGroupID rgId = (NIResourceGroupID) rg.getID();
		log.logCache("resgrp deleted:" + rg);
		StorageImageContainer container = CacheNIEvent.getStorageImageContainer(rgId.getESS());
		if (container != null) {
			CacheUpdater.removeResourceGroup(container, rgId.getResourceGroupNumber(), this.getTimeStampMillis(), false);
		}
	}

	/**
	 * Creation and change both use the same updateHostSystem call, with no extra argument and both
	 * flags false.
	 */
	protected void processSCSIHostCreatedEvent(NISCSIHostCreatedEvent event) {
		NISCSIHost host = event.getResourceID();
		NISCSIHostID hostId = (NISCSIHostID) host.getID();
		log.logCache("host created:" + host);
		StorageImageContainer container = CacheNIEvent.getStorageImageContainer(hostId.getESS());
		if (container != null) {
			CacheUpdater.updateHostSystem(container, host, null, this.getTimeStampMillis(), false, false);
		}
	}

	protected void processSCSIHostChangedEvent(NISCSIHostChangedEvent event) {
		NISCSIHost host = event.getNewResource();
		NISCSIHostID hostId = (NISCSIHostID) host.getID();
		log.logCache("host changed:" + host);
		StorageImageContainer container = CacheNIEvent.getStorageImageContainer(hostId.getESS());
		if (container != null) {
			CacheUpdater.updateHostSystem(container, host, null, this.getTimeStampMillis(), false, false);
		}
	}

	/**
	 * Removes the host by its ID from the container of its ESS.
	 */
	protected void processSCSIHostDeletedEvent(NISCSIHostDeletedEvent event) {
		NISCSIHost host = event.getResourceID();
		NISCSIHostID hostId = (NISCSIHostID) host.getID();
		log.logCache("host deleted:" + host);
		StorageImageContainer container = CacheNIEvent.getStorageImageContainer(hostId.getESS());
		if (container != null) {
			CacheUpdater.removeHostSystem(container, hostId, this.getTimeStampMillis(), false);
		}
	}

	/**
	 * Host ports are written with updateHostPort, the same call used for changes.
	 */
	protected void processSCSIHostPortCreatedEvent(NISCSIHostPortCreatedEvent event) {
		NISCSIHostPort hostPort = event.getResourceID();
		NISCSIHostPortID hostPortId = (NISCSIHostPortID) hostPort.getID();
		log.logCache("host port created:" + hostPort);
		StorageImageContainer container = CacheNIEvent.getStorageImageContainer(hostPortId.getESS());
		if (container != null) {
			CacheUpdater.updateHostPort(container, hostPort, this.getTimeStampMillis(), false, false);
		}
	}

	protected void processSCSIHostPortChangedEvent(NISCSIHostPortChangedEvent event) {
		NISCSIHostPort hostPort = event.getNewResource();
		NISCSIHostPortID hostPortId = (NISCSIHostPortID) hostPort.getID();
		log.logCache("host port changed:" + hostPort);
		StorageImageContainer container = CacheNIEvent.getStorageImageContainer(hostPortId.getESS());
		if (container != null) {
			CacheUpdater.updateHostPort(container, hostPort, this.getTimeStampMillis(), false, false);
		}
	}

	/**
	 * Removes the host port by its ID.
	 */
	protected void processSCSIHostPortDeletedEvent(NISCSIHostPortDeletedEvent event) {
		NISCSIHostPort hostPort = event.getResourceID();
		NISCSIHostPortID hostPortId = (NISCSIHostPortID) hostPort.getID();
		log.logCache("host port deleted:" + hostPort);
		StorageImageContainer container = CacheNIEvent.getStorageImageContainer(hostPortId.getESS());
		if (container != null) {
			CacheUpdater.removeHostPort(container, hostPortId, this.getTimeStampMillis(), false);
		}
	}

	/**
	 * Writes the changed hardware resource into its storage image. Unlike the other handlers, it
	 * logs the event when no container exists, and it passes true as the last flag of
	 * updateHardware.
	 */
	private void processHardwareChangedEvent(NIHardwareChangedEvent event) {
		NIHardwareResource newResource = event.getNewResource();
		NIHardwareResourceID resId = (NIHardwareResourceID) newResource.getID();

		// The received resource is logged in the string form produced by HardwareResourceManager
		// before the cache is updated.
		log.logCache("Received new hardware:" + HardwareResourceManager.stringfyNIHardwareResource(newResource));
		StorageImageContainer container = CacheNIEvent.getStorageImageContainer(resId.getESS());
		if (container != null) {
			CacheUpdater.updateHardware(container, newResource, this.getTimeStampMillis(), false, true);
		} else {
			log.logCache("container is null, no update for " + event + ", id:" + resId);
		}
	}

	/**
	 * Adds the account to the local authentication policy whether or not that policy is active,
	 * but posts a CREATED notification only while it is active. The lock keeps this in step with
	 * policy switches and the other account handlers.
	 */
	protected void processUserAccountCreatedEvent(NIUserAccountCreatedEvent event) {
		StorageComplexContainer plexContainer = CacheNIEvent.getStorageComplexContainer();
		UserAccount ua = new UserAccount(event, plexContainer);
		synchronized (plexContainer.getPolicyAndUserAccountsLock()) {
			plexContainer.getLocalAuthenticationPolicy().addUserAccount(ua);
			log.logCache("User Created: " + ua);
			if (plexContainer.getLocalAuthenticationPolicy().isActive())
				PollingManager.addEvent(new ResourceEvent(null, com.ibm.evo.events.ResourceEvent.EventType.CREATED, ua));
		}
	}

	/**
	 * Uses the same addUserAccount call as creation, then posts MODIFIED under the same
	 * active-policy condition.
	 */
	protected void processUserAccountModifiedEvent(NIUserAccountModifiedEvent event) {
		StorageComplexContainer plexContainer = CacheNIEvent.getStorageComplexContainer();
		UserAccount ua = new UserAccount(event, plexContainer);
		synchronized (plexContainer.getPolicyAndUserAccountsLock()) {
			plexContainer.getLocalAuthenticationPolicy().addUserAccount(ua);
			log.logCache("User Modified: " + ua);
			if (plexContainer.getLocalAuthenticationPolicy().isActive())
				PollingManager.addEvent(new ResourceEvent(null, com.ibm.evo.events.ResourceEvent.EventType.MODIFIED, ua));
		}
	}

	/**
	 * Acts only while the local policy is active; otherwise the event is ignored. The account is
	 * fetched before it is removed so that the DELETED notification can carry the removed object.
	 */
	protected void processUserAccountDeletedEvent(NIUserAccountDeletedEvent event) {
		String userName = event.getUsername();
		StorageComplexContainer plexContainer = CacheNIEvent.getStorageComplexContainer();
		synchronized (plexContainer.getPolicyAndUserAccountsLock()) {
			if (plexContainer.getLocalAuthenticationPolicy().isActive()) {

				UserAccount userToDelete = plexContainer.getLocalAuthenticationPolicy().getUserAccount(userName);

				if (userToDelete != null) {
					plexContainer.getLocalAuthenticationPolicy().removeUser(userName);
					if (plexContainer.getLocalAuthenticationPolicy().isActive())
						PollingManager.addEvent(new ResourceEvent(null, com.ibm.evo.events.ResourceEvent.EventType.DELETED, userToDelete));
					log.logCache("User Deleted: " + userToDelete);
				} else {
					log.logCache("User " + userName + " not exist in cache.");
				}
			}
		}
	}

	/**
	 * Posts a UserDisconnectEvent only if the disconnect happened after the user's last
	 * authentication, so an old disconnect does not end a newer session. With a last
	 * authentication at 1000 ms, an event at 900 is ignored and an event at 1200 is posted. The
	 * active policy is checked first, then the former one.
	 */
	protected void processUserDiconnectedEvent(NIUserDiconnectedEvent event) {
		String username = event.getUsername();
		String reason = event.getDisconnectedReason();
		String originator = event.getOriginator();
		StorageComplexContainer plexContainer = CacheNIEvent.getStorageComplexContainer();
		synchronized (plexContainer.getPolicyAndUserAccountsLock()) {
			UserDisconnectEvent ude = null;
			UserAccount ua = plexContainer.getActivePolicy().getUserAccount(username);
			// The former policy can be null before any policy switch has happened, so it is
			// checked first.
			UserAccount uaFormer = (plexContainer.getFormerAuthPol() == null) ? null : plexContainer.getFormerAuthPol().getUserAccount(username);
			if (ua != null) {
				if (event.getTime().getTimeInMillis() > ua.getLastAuthenticatedTime())
					ude = new UserDisconnectEvent(null, username, reason, originator);
			} else if (uaFormer != null) {
				if (event.getTime().getTimeInMillis() > uaFormer.getLastAuthenticatedTime())
					ude = new UserDisconnectEvent(null, username, reason, originator);
			} else
				log.logCache("User " + username + " not exist in cache.");

			if (ude != null)
				PollingManager.addEvent(ude);
		}
	}

	/**
	 * Keeps the cached policies in step with the new active policy, using the time carried in the
	 * event rather than the arrival time. A local policy deactivates any cached remote LDAP
	 * policy; a remote ESS policy becomes a new EssLDAPAuthenticationPolicy marked active and
	 * stored as the remote policy.
	 */
	protected void processAuthenticationPolicyActivatedEvent(NIAuthenticationPolicyActivatedEvent event) {
		long timestamp = event.getTime().getTimeInMillis();
		StorageComplexContainer plexContainer = CacheNIEvent.getStorageComplexContainer();
		NIAuthenticationPolicy niPolicy = event.getNewPolicy();
		log.logCache("auth policy activated" + niPolicy);
		DSResource.EventInfo eventInfo = DSResource.EventInfo.createBaselineEventInfo(timestamp);
		synchronized (plexContainer.getPolicyAndUserAccountsLock()) {
			if (niPolicy instanceof NILocalAuthenticationPolicy) {
				EssLDAPAuthenticationPolicy policy = plexContainer.getRemoteAP();
				if (policy != null)
					policy.updateIsActive(false, timestamp);
			} else if (niPolicy instanceof NIEssAuthenticationPolicy) {
				EssLDAPAuthenticationPolicy policy = new EssLDAPAuthenticationPolicy(niPolicy, eventInfo, plexContainer);
				policy.updateIsActive(true, timestamp);
				plexContainer.setRemoteAP(policy);
			}

			// Records whatever getActivePolicy returns after the switch as the former policy;
			// processUserDiconnectedEvent falls back to it when looking up users.
			plexContainer.setFormerAuthPol(plexContainer.getActivePolicy());
		}
	}

	/**
	 * This event listener listens for HMC connection changes.
	 * 
	 * @param event
	 *            - The updated event.
	 */
	protected void processHMCConnectionStatusChangedEvent(NIHMCConnectionStatusChangedEvent event) {
		int status = event.getConnectionStatus();
		log.logCache("NIHMCConnectionStatusChangedEvent received: " + status);
		// Zero is handled as online; any other status triggers a check to invalidate the cache
		// before the state is recorded.
		if (status != 0) {
			// HMC is offline or service, required, cached data may be not valid, invalidate cache.
			CacheManager.checkToInvalidateCache();
		}

		// Only two states are produced here: 0 maps to online and every other value maps to
		// service_required_offline.
		HMC.HMCState state = ((status == 0) ? (HMC.HMCState.online) : (HMC.HMCState.service_required_offline));
		EssDomain domain = CacheManager.getDomainManager().getLocalDomain();
		// The state is recorded against the HMC number of the local domain, not a number taken
		// from the event.
		int hmcNum = domain.getHMCNum();
		CacheUpdater.updateHMCNIConnectionState(getStorageComplexContainer(), state, hmcNum);
	}

	/**
	 * Looks up the container by the ESS's own ID and writes the new ESS state into it with the
	 * arrival time.
	 */
	private void processESSChangedEvent(NIESSChangedEvent event) {
		NIESS newESS = event.getNewResource();
		log.logCache("NIESSChangedEvent RECEIVED: " + newESS);
		long eventTimestamp = this.getTimeStampMillis();
		StorageImageContainer sic = CacheNIEvent.getStorageImageContainer((NIESSID) newESS.getID());
		if (sic != null) {
			CacheUpdater.updateStorageImage(sic, newESS, eventTimestamp, false);
		}
	}

	/**
	 * Applies the new storage facility in two steps and then publishes both changes. The storage
	 * facility lock and the hardware lock are taken one after the other and never held together.
	 * The power control mode is read from the updated facility and copied to the first
	 * StorageSystem hardware resource, if there is one.
	 */
	private void processStorageFacilityChangedEvent(NIStorageFacilityChangedEvent event) {
		NIStorageFacility newStorageFacility = event.getNewResource();
		log.logCache("NIStorageFacilityChangedEvent RECEIVED: " + newStorageFacility);
		StorageImageContainer sic = CacheNIEvent.getStorageImageContainer(newStorageFacility.getID().getESS());
		if (sic != null) {
			synchronized (sic.getStorageFacilityLock()) {
				// The facility is updated through the NI adapter under the facility lock so that
				// readers do not see a partial update.
				CacheNIEvent.getAdapter(sic).getStorageFacility().updateStorageFacilityInContainer(sic, newStorageFacility);
			}

			// Step1: send the storage facility changed notification
			StorageFacility sf = sic.getStorageFacility();
			// The MODIFIED notification is keyed by the storage image key and carries the cached
			// facility, read after the update.
			PollingManager.addEvent(new ResourceEvent(sic.getStorageImage().getStorageImageKey(), com.ibm.evo.events.ResourceEvent.EventType.MODIFIED, sf));

			// Step2: update the physical subsystem power
			HardwareResourceBean bean = null;
			StorageSystem.PowerControlMode sfiPCMode;
			synchronized (sic.getStorageFacilityLock()) {
				// Copied into a local variable so that the facility lock can be released before
				// the hardware lock is taken.
				sfiPCMode = sic.getStorageFacility().getPowerControlMode();
			}

			synchronized (sic.getHardwareResourceLock()) {
				List<StorageSystem> hrs = sic.getHardwareResourceManager().getHardwareResourceByType(StorageSystem.class);
				if (hrs.size() > 0) {
					// Only the first StorageSystem in the list is updated.
					StorageSystem ss = hrs.get(0);
					if (ss != null) {
						ss.setPowerControlMode(sfiPCMode);
						log.logCache("power control mode is set to " + sfiPCMode);
						bean = ss.getBean();
					}
				}
			}
			// A hardware notification is sent only when a StorageSystem was found and updated.
			if (bean != null) {
				PollingManager.addEvent(new HardwareStatusEvent(sic.getStorageImage().getStorageImageKey(), bean, HardwareStatusEvent.EventType.MODIFIED));
			}
		}
	}

	/**
	 * Does not query anything itself; it only flags the complex container so that node access
	 * state is queried later.
	 */
	private void processEssAgentStatusChangedEvent(NIEssAgentStatusChangedEvent event) {
		log.logCache("NIEssAgentStatusChangedEvent received:[" + event.getLpar0Status() + "," + event.getLpar1Status() + "]");
		CacheManager.getStorageComplexContainer().setNodeAccessStateQueryNeeded(true);
	}

	/**
	 * Reads the aux volume from the niEvent field instead of the parameter; processEvent passes
	 * that same object and routes only the three aux types here.
	 */
	private void processAuxVolumeEvent(NIAuxVolumeEvent event) {

		NIAuxVolume auxVol;
		if (niEvent instanceof NIAuxVolumeCreatedEvent) {
			auxVol = ((NIAuxVolumeCreatedEvent) niEvent).getResourceID();
		} else if (niEvent instanceof NIAuxVolumeDeletedEvent) {
			auxVol = ((NIAuxVolumeDeletedEvent) niEvent).getResourceID();
		} else if (niEvent instanceof NIAuxVolumeChangedEvent) {
			auxVol = ((NIAuxVolumeChangedEvent) niEvent).getNewResource();
		} else {
			log.logCache("unrecognized NIAuxVolumeEvent:" + event.getClass().getCanonicalName());
			return;
		}
		log.logCache("Aux vol changed in pool:" + auxVol.getExtentPool());
		StorageImageContainer container = CacheNIEvent.getStorageImageContainer(auxVol.getID().getESS());
		if (container != null) {
			// The owning pool is refreshed with the aux volume's state and the arrival time.
			CacheUpdater.updateExtentPool_AuxVolumeChanged(container, auxVol.getExtentPool(), auxVol, this.getTimeStampMillis());
		}
	}

	/**
	 * The local niResourceID and niESSID shadow the fields of the same names, so this handler
	 * leaves the wrapper's fields unchanged.
	 */
	private void processEncryptionGroupEvent(NIEvent niEvent) {
		NIResourceID niResourceID = null;
		NIESSID niESSID = null;
		NIEncryptionGroup[] niEncryptionGroup = null;

		if (niEvent instanceof NIEncryptionGroupCreatedEvent) {
			niEncryptionGroup = ((NIEncryptionGroupCreatedEvent) niEvent).getResources();
		} else if (niEvent instanceof NIEncryptionGroupDeletedEvent) {
			niEncryptionGroup = ((NIEncryptionGroupDeletedEvent) niEvent).getResources();
		} else if (niEvent instanceof NIEncryptionGroupChangedEvent) {
			niEncryptionGroup = ((NIEncryptionGroupChangedEvent) niEvent).getNewResources();
		}

		// The ESS is taken from the first group in the array; a null or empty array leaves niESSID
		// null, and the handler then logs and returns.
		if (niEncryptionGroup != null && niEncryptionGroup.length > 0) {
			niResourceID = niEncryptionGroup[0].getID();
			niESSID = niResourceID.getESS();
		}
		if (niESSID == null) {
			log.logCache("NIESSID = null, CanonicalName = " + niEvent.getClass().getCanonicalName());
			return;
		}

		StorageImageContainer container = CacheNIEvent.getStorageImageContainer(niESSID);
		if (container != null) {
			MultipleInternalExceptions mie = new MultipleInternalExceptions();
			// Rather than applying the groups from the event, every encryption group of the
			// storage image is queried again.
			CacheNIEvent.getAdapter(container).getEncryption().queryEncryptionGroups((NIESSID) container.getNIResourceID(), container, container.getNIServices(), mie);
		}
	}

	/**
	 * The ESS comes from the rank's ID, and the encryption groups of that storage image are then
	 * queried again, just as for encryption group events.
	 */
	private void processRankCreatedAndDeletedEvent(NIEvent niEvent) {

		NIResourceID niResourceID = null;
		NIESSID niESSID = null;
		NIRank niRank = null;

		if (niEvent instanceof NIRankCreatedEvent) {

			niRank = ((NIRankCreatedEvent) niEvent).getResourceID();

		} else if (niEvent instanceof NIRankDeletedEvent) {

			niRank = ((NIRankDeletedEvent) niEvent).getResourceID();

		}
		niResourceID = niRank.getID();
		niESSID = niResourceID.getESS();

		if (niESSID == null) {
			log.logCache("NIESSID = null, CanonicalName = " + niEvent.getClass().getCanonicalName());
			return;
		}

		StorageImageContainer container = CacheNIEvent.getStorageImageContainer(niESSID);
		if (container != null) {
			MultipleInternalExceptions mie = new MultipleInternalExceptions();
			CacheNIEvent.getAdapter(container).getEncryption().queryEncryptionGroups((NIESSID) container.getNIResourceID(), container, container.getNIServices(), mie);
		}
	}

	/**
	 * NI has lost one or more events, clear the cache especially for the event approach,
	 * but for safety, clear the all system cache.
	 * 
	 * @param niEvent
	 *            the lost-event notification
	 */
	private void processEventLostEvent(NIEvent niEvent) {
		// Passing null asks CacheManager to invalidate the cache for a refresh rather than only
		// the storage image of this event.
		CacheManager.invalidateCacheForRefresh(null);

	}
}
