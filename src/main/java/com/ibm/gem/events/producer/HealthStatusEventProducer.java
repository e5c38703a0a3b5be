package com.ibm.gem.events.producer;

import com.ibm.evo.events.producer.IEventProducer;
import com.ibm.gem.cache.CacheManager;
import com.ibm.gem.cache.HardwareResourceManager;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.StorageImage;
import com.ibm.gem.cache.resource.Volume;
import com.ibm.gem.cache.resource.hardware.DACard;
import com.ibm.gem.cache.resource.hardware.Drive;
import com.ibm.gem.cache.resource.hardware.HACard;
import com.ibm.gem.cache.resource.hardware.IOEnclosure;
import com.ibm.gem.cache.resource.hardware.Node;
import com.ibm.gem.cache.resource.hardware.Rack;
import com.ibm.gem.cache.resource.hardware.StorageEnclosure;
import com.ibm.gem.cache.resource.hardware.StorageSystem;
import com.ibm.gem.cache.resource.hardware.StorageSystem.StorageSystemState;
import com.ibm.gem.cache.resource.hardware.UPS;
import com.ibm.gem.cache.resource.hardware.UPS.UPSState;
import com.ibm.gem.events.ClientConsumableEvent;
import com.ibm.gem.events.HealthStatusEvent;
import com.ibm.gem.events.HealthStatusEvent.ColoringHealthStatus;
import com.ibm.gem.logic.BaseLogic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Health Status event producer.
 * This class generates the overall health status  event for the current SI
 */
public class HealthStatusEventProducer implements IEventProducer {

	/**
	 * Lazily created by instance(); one producer, and so one cache, per JVM.
	 */
	private static HealthStatusEventProducer m_instance = null;
	/**
	 * Milliseconds a cached event stays valid; calls within 5000 ms of the last build reuse it
	 * instead of walking the hardware and volumes again.
	 */
	private static final long MIN_PRODUCE_PERIOD = 5000;
	
	
	/**
	 * Latest event and its creation time per storage image key.
	 * Both maps are plain HashMaps; access is guarded by synchronizing on cacheTimeStamps.
	 */
	private Map<String, ClientConsumableEvent> caches = new HashMap<>();
	private Map<String, Long> cacheTimeStamps = new HashMap<>();

	public static synchronized HealthStatusEventProducer instance() {
		if (m_instance == null) {
			m_instance = new HealthStatusEventProducer();
		}
		return m_instance;
	}

	/* (non-Javadoc)
	 * @see com.ibm.evo.events.producer.IEventProducer#produce()
	 */
	@Override
	public Collection<ClientConsumableEvent> produce() {
		ClientConsumableEvent event = null;
		// The default image can be null on any system, but only a 2 x 2 system returns early
		// below; elsewhere a null image produces an event with a null key.
		StorageImage su = BaseLogic.getDefaultStorageImage(null);

		// The default storage image may not be setup yet for a 2 x 2 system, so we
		// shouldn't produce an event yet
		if (CacheManager.isTwoByTwo() && su == null) {
			return Collections.emptyList();
		}

		String storageImageKey = su != null ? su.getStorageImageKey() : null;

		// Read, check and store happen under one lock, so two callers inside the same period
		// cannot both rebuild the event.
		synchronized (cacheTimeStamps) {
			ClientConsumableEvent eventCache = caches.get(storageImageKey); //the eventCache is intended to cache the latest event and 
			// the timestamp associated with it
			Long cacheTimeStamp = cacheTimeStamps.get(storageImageKey); //is when the event is being generated
			
			if (cacheTimeStamp == null) { //if there is no available cache time stamp, then set it to 0
				// With no timestamp, 0 makes the age equal the current time, far past the period,
				// so a new event is built.
				cacheTimeStamp = 0L;
			}

			if (eventCache != null) { 
				// Example: an event built at 10000 and a call at 14999 gives 4999 < 5000, so the
				// cached event is returned; at 15000 it is rebuilt.
				if ((System.currentTimeMillis() - cacheTimeStamp) < MIN_PRODUCE_PERIOD) {
					event = eventCache; //then we know the latest event has been cached, so it is reused
					return Collections.singletonList(event);
				}
			}

			// The timestamp is taken after the event is built, so the period counts from the end
			// of the build, not its start.
			event = getStatusEvent(su);
			caches.put(storageImageKey, event);
			cacheTimeStamps.put(storageImageKey, System.currentTimeMillis());
		}

		return Collections.singletonList(event);
	}
	
	/**
	 * Returns an event with a single entry, the most severe status, as {ColoringHealthStatus,
	 * Object[] params}; a null image yields a null key and an empty list.
	 */
	private HealthStatusEvent getStatusEvent(StorageImage su) {
		List<Object[]> coloringStatuses = new ArrayList<Object[]>();
		
		String storageImageKey = null;
		if (su != null) {			
			storageImageKey = su.getStorageImageKey();
			StorageImageContainer suc = su.getStorageImageContainer();
			
			synchronized (suc.getHardwareResourceLock()) {
				coloringStatuses.addAll(getHardwareHealthStatus(suc));
			}
			coloringStatuses.addAll(getDataHealthStatus(suc));			

			// No hardware or data problem was found, so online is reported as the only entry.
			if (coloringStatuses.isEmpty()) {
				coloringStatuses.add(new Object[] { HealthStatusEvent.ColoringHealthStatus.online, new Object[0] });
			}
			
			// Keep only highest severity item from list
			Object[] maxHealthStatus = null;
			// Lower ordinal means higher severity: compareTo < 0 replaces the current maximum, so
			// the order of constants in ColoringHealthStatus decides which status wins. On a tie
			// the earlier entry stays, and hardware entries come before data entries.
			for (Object[] status : coloringStatuses) {
				if (maxHealthStatus == null) {
					maxHealthStatus = status;
				}
				else {
					int r = ((ColoringHealthStatus) status[0]).compareTo(((ColoringHealthStatus) maxHealthStatus[0]));
					if (r < 0) {
						maxHealthStatus = status;
					}
				}
			}
			coloringStatuses.clear();
			coloringStatuses.add(maxHealthStatus);
		}

		HealthStatusEvent event = new HealthStatusEvent(storageImageKey, coloringStatuses);

		return event;
	}
	
	/**
	 * Packs a status and its varargs as the two element array read by getStatusEvent; with no
	 * params the second element is an empty array.
	 */
	private static Object[] createColoringStatusData(ColoringHealthStatus status, Object... params) {
		return new Object[] { status, params };
	}
	
	/**
	 * Collects every hardware status that applies, in any order; duplicates are allowed because
	 * only the most severe entry is kept later.
	 */
	private List<Object[]> getHardwareHealthStatus(StorageImageContainer suc) {
		List<Object[]> healthStatus = new ArrayList<Object[]>();
		
		StorageSystem storageSystem = null;
		HardwareResourceManager hrm = suc.getHardwareResourceManager();
		List<StorageSystem> storageSystems = hrm.getHardwareResourceByType(StorageSystem.class);
		if (storageSystems.size() > 0) {
			// Only the first StorageSystem returned is checked; any others are ignored.
			storageSystem = storageSystems.get(0);
		}
		
		if (storageSystem != null) {
			// States not listed below add nothing for the storage system itself.
			StorageSystem.StorageSystemState storageSystemState = storageSystem.getState();			
			
			if (StorageSystemState.powering_up.equals(storageSystemState)) {
				healthStatus.add(createColoringStatusData(ColoringHealthStatus.powering_up));
			}
			else if (StorageSystemState.powering_down.equals(storageSystemState)) {
				healthStatus.add(createColoringStatusData(ColoringHealthStatus.powering_down));
			}
			else if (StorageSystemState.power_off.equals(storageSystemState)) {
				healthStatus.add(createColoringStatusData(ColoringHealthStatus.powered_down));
			}
			else if (StorageSystemState.sercie_required_install.equals(storageSystemState)) {
				healthStatus.add(createColoringStatusData(ColoringHealthStatus.install_pending));
			}
			else if (StorageSystemState.service_in_progress.equals(storageSystemState)) {
				healthStatus.add(createColoringStatusData(ColoringHealthStatus.service_in_progress));
			}
			else if (StorageSystemState.service_required_redundancy_loss.equals(storageSystemState)) {
				healthStatus.add(createColoringStatusData(ColoringHealthStatus.hardware_redundancy_loss));
			}
			else if (StorageSystemState.service_required_online.equals(storageSystemState)) {
				healthStatus.add(createColoringStatusData(ColoringHealthStatus.service_required_online));
			}
		}
		
		// check for any parts in service or system in service
		
		List<DACard> daCards = hrm.getHardwareResourceByType(DACard.class); //check if any da card is being serviced
		// Each component type adds at most one service_in_progress entry, however many of its
		// parts are in service, because of the break.
		for(DACard h: daCards)
		{
			if (DACard.DACardState.service_in_progress.equals(h.getState())){
				healthStatus.add(createColoringStatusData(ColoringHealthStatus.service_in_progress));
				
				break;//only one hardware component needs to be in service
			}
		}
		
		List<Drive> drives = hrm.getHardwareResourceByType(Drive.class); //check if any drive is being serviced
		for(Drive h: drives)
		{
			if (Drive.DriveState.service_in_progress.equals(h.getState())){
				
				healthStatus.add(createColoringStatusData(ColoringHealthStatus.service_in_progress));
				
				break;//only one hardware component needs to be in service
			}
		}

		List<HACard> haCards = hrm.getHardwareResourceByType(HACard.class); //check if any ha card is being serviced
		for(HACard h: haCards)
		{
			if (HACard.HACardState.service_in_progress.equals(h.getState())){
				
				healthStatus.add(createColoringStatusData(ColoringHealthStatus.service_in_progress));
				
				break;//only one hardware component needs to be in service
			}
		}
		
		List<IOEnclosure> ioes = hrm.getHardwareResourceByType(IOEnclosure.class); //check if IOE is being serviced
		for(IOEnclosure h: ioes)
		{
			if (IOEnclosure.IOEnclosureState.service_in_progress.equals(h.getState())){

				healthStatus.add(createColoringStatusData(ColoringHealthStatus.service_in_progress));
				
				break;//only one hardware component needs to be in service
			}
		}
		
		List<Node> nodes = hrm.getHardwareResourceByType(Node.class); //check if node is being serviced
		for(Node h: nodes)
		{

			if (Node.NodeState.service_in_progress.equals(h.getState())){

				healthStatus.add(createColoringStatusData(ColoringHealthStatus.service_in_progress));
				
				break;//only one hardware component needs to be in service
			}

		}

		List<Rack> racks = hrm.getHardwareResourceByType(Rack.class); //check if rack is being serviced
		for(Rack h: racks)
		{

			if (Rack.RackState.service_in_progress.equals(h.getState())){

				healthStatus.add(createColoringStatusData(ColoringHealthStatus.service_in_progress));
				
				break;//only one hardware component needs to be in service
			}

		}

		List<StorageEnclosure> storageEnclosures = hrm.getHardwareResourceByType(StorageEnclosure.class); //check if SE is being serviced
		for(StorageEnclosure h: storageEnclosures)
		{

			if (StorageEnclosure.StorageEnclosureState.service_in_progress.equals(h.getState())){
				
				healthStatus.add(createColoringStatusData(ColoringHealthStatus.service_in_progress));
				
				break;//only one hardware component needs to be in service
			}

		}

		List<UPS> upses = hrm.getHardwareResourceByType(UPS.class); //check if UPS is being serviced
		for(UPS h: upses)
		{

			// For a UPS, battery and power communication service also count as the unit being in
			// service.
			if (UPS.UPSState.service_in_progress.equals(h.getState()) || 
					(UPSState.battery_service_in_progress == h.getState()) || 
					(UPSState.power_communication_service_in_progress == h.getState())){

				healthStatus.add(createColoringStatusData(ColoringHealthStatus.service_in_progress));
				
				break;//only one hardware component needs to be in service
			}
		}
		
		// Checked independently of component states, so nodes_inaccessible can sit next to the
		// other entries.
		if (suc.getNodeAccessState() == StorageImageContainer.NodeAccessState.Inaccessible) {
			healthStatus.add(createColoringStatusData(ColoringHealthStatus.nodes_inaccessible));
		}
		
		return healthStatus;
	}
	
	/**
	 * Counts volumes per problem state and adds one entry per non-zero count, with the count as
	 * its only parameter; a null volume collection adds nothing.
	 */
	private List<Object[]> getDataHealthStatus(StorageImageContainer suc) {
		List<Object[]> healthStatus = new ArrayList<Object[]>();
		int volsDataLoss = 0;
		int volsDataInaccessible = 0;
		int volsDataReadOnly = 0;
		
		Collection<Volume> volumes = suc.getVolumes();
		if (volumes != null) {
			Volume.State volState;
			for (Volume vol : volumes) {
				volState = vol.getState();
				
				// Add any volumes in read_only state to be highlighted
				if (volState == Volume.State.read_only) {
					volsDataReadOnly += 1;
				}
				else if (volState == Volume.State.inaccessible) {
					volsDataInaccessible += 1;
				}
				else if (volState == Volume.State.data_loss || volState == Volume.State.pinned) {
					volsDataLoss += 1;
				}
			}
			
			if (volsDataLoss > 0) {
				// Example: two data_loss volumes and one pinned volume produce a single data_loss
				// entry with count 3.
				healthStatus.add(createColoringStatusData(ColoringHealthStatus.data_loss, new Integer(volsDataLoss)));
			}
			if (volsDataInaccessible > 0) {
				healthStatus.add(createColoringStatusData(ColoringHealthStatus.data_inaccessible, new Integer(volsDataInaccessible)));
			}
			if (volsDataReadOnly > 0) {
				healthStatus.add(createColoringStatusData(ColoringHealthStatus.data_readonly, new Integer(volsDataReadOnly)));
			}
		}
		
		return healthStatus;
	}
}
