package com.ibm.gem.events.producer;

import com.ibm.evo.events.producer.IEventProducer;
import com.ibm.gem.cache.CacheManager;
import com.ibm.gem.cache.HardwareResourceManager;
import com.ibm.gem.cache.PerformanceSampleManager;
import com.ibm.gem.cache.container.StorageComplexContainer;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.IOPortPerformance;
import com.ibm.gem.cache.resource.PerformanceEntries;
import com.ibm.gem.cache.resource.StorageImage;
import com.ibm.gem.cache.resource.SystemEvent;
import com.ibm.gem.cache.resource.SystemEventType;
import com.ibm.gem.cache.resource.hardware.IOPort;
import com.ibm.gem.cache.resource.performance.SystemSample;
import com.ibm.gem.events.ClientConsumableEvent;
import com.ibm.gem.events.EventStatus;
import com.ibm.gem.events.PerformanceStatusEvent;
import com.ibm.gem.logic.BaseLogic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Performance Status event producer.
 * This class generates the mbps and iops readings for the performance components (along with alert flags) 
 */
public class PerformanceStatusEventProducer implements IEventProducer {

	private static PerformanceStatusEventProducer m_instance = null;
	/**
	 * Milliseconds a cached performance event is reused; 1000 means rates are recomputed at most
	 * once a second per storage image.
	 */
	private static final long MIN_PRODUCE_PERIOD = 1000;
	
	
	/**
	 * Latest event and its creation time per storage image key.
	 * Both maps are plain HashMaps; access is guarded by synchronizing on cacheTimeStamps.
	 */
	private Map<String, ClientConsumableEvent> caches = new HashMap<>();
	private Map<String, Long> cacheTimeStamps = new HashMap<>(); 


	public static synchronized PerformanceStatusEventProducer instance() {
		if (m_instance == null) {
			m_instance = new PerformanceStatusEventProducer();
		}
		return m_instance;
	}

	/* (non-Javadoc)
	 * @see com.ibm.evo.events.producer.IEventProducer#produce()
	 */
	@Override
	public Collection<ClientConsumableEvent> produce() {
		ClientConsumableEvent event = null;
		// A null image returns early only on a 2 x 2 system; otherwise it produces an event with a
		// null key.
		StorageImage su = BaseLogic.getDefaultStorageImage(null); //retrieve the default storage image

		// The default storage image may not be setup yet for a 2 x 2 system, so we
		// shouldn't produce an event yet
		if (CacheManager.isTwoByTwo() && su == null) { 
			return Collections.emptyList();
		}

		String storageImageKey = su != null ? su.getStorageImageKey() : null; //the key of the storage image

		//ensures that the caches and cacheTimeStamps are accessed by only 1 thread at a time
		//a cached event younger than MIN_PRODUCE_PERIOD is reused instead of producing a new one
		synchronized (cacheTimeStamps) {
			ClientConsumableEvent eventCache = caches.get(storageImageKey); //the eventCache is intended to cache the latest event and
			// the timestamp associated with it
			Long cacheTimeStamp = cacheTimeStamps.get(storageImageKey); //is when the event is being generated
			
			if (cacheTimeStamp == null) { //if there is no available cache time stamp, then set it to 0
				cacheTimeStamp = 0L;
			}

			if (eventCache != null) { 
				if ((System.currentTimeMillis() - cacheTimeStamp) < MIN_PRODUCE_PERIOD) {
					event = eventCache; //then we know the latest event has been cached, so it is reused
					return Collections.singletonList(event);
				}
			}

			event = getStatusEvent(su);
			caches.put(storageImageKey, event);
			cacheTimeStamps.put(storageImageKey, System.currentTimeMillis());
		}

		return Collections.singletonList(event);
	}
	
	/**
	 * Public, so it can be called directly, which skips the cache and its lock.
	 */
	public PerformanceStatusEvent getStatusEvent(StorageImage su) {
		boolean isLoading = false;
		double mbps = 0.0;
		long iops = 0L;
		List<EventStatus> arrayOverdrivenStatusList = new ArrayList<EventStatus>();
		
		String storageImageKey = null;
		// A null su is treated like a missing container.
		StorageImageContainer storageImageContainer = su != null ? su.getStorageImageContainer() : null;
		if (storageImageContainer != null) {
			StorageComplexContainer scc = storageImageContainer.getStorageComplexContainer();
			StorageImage storageImage = storageImageContainer.getStorageImage();
			// Key for the event comes from the container's own image, not from su.
			storageImageKey = storageImage.getKey();
			
			if (CacheManager.isPerformanceMonitoringEnabled()) {
				// Using sample data for performance monitoring
				PerformanceSampleManager sampleManager = storageImageContainer.getPerformanceSampleManager();
				SystemSample sample = sampleManager.getLatestSystemSample();
				// With no sample yet, mbps and iops stay at zero and isLoading stays false.
				if (sample != null) {
					mbps = sample.getTotalMBytesRate();
					iops = (long)sample.getTotalOperationsRate();
				}	
			}
			else {
				// Poll for LEGACY performance monitoring
				synchronized(storageImageContainer.getHardwareResourceLock()) {
					HardwareResourceManager hrm = storageImageContainer.getHardwareResourceManager();
	
					Collection<IOPort> ioPorts = hrm.getHardwareResourceByType(IOPort.class);
	
					for (IOPort currIOPort : ioPorts) {
						// Entries are looked up by the image key joined directly to the port's
						// interface ID.
						String performanceKey = storageImageKey + currIOPort.getInterfaceID();  //performance list by performanceEntries key
						List<IOPortPerformance> ioPortPerformance = PerformanceEntries.getIOPerformanceEntry(performanceKey);
						                                                 //ioPortPerformance list on specific SI and specific IO port
						int performanceListSize = ioPortPerformance.size();
						// Ports that are not online add nothing and do not mark the event as
						// loading.
						if (currIOPort.getState() == IOPort.IOPortState.online) {
							if (performanceListSize >= 2) {							//if there are at least two records
								IOPortPerformance currIOPP = ioPortPerformance.get(performanceListSize -1); //last record
								IOPortPerformance previousIOPP = ioPortPerformance.get(performanceListSize -2); //record before last
	
								// Rates come from the last two samples, so a port needs two
								// records before it contributes.
								currIOPP.computeRates(previousIOPP); //difference between the 2 records
	
								//mbps and iops are summed over all online ports
								mbps = mbps + currIOPP.getTotalMBytesRate();
								// The running iops is truncated to long after each port, so
								// fractions are dropped per port.
								iops = (long) (iops + currIOPP.getTotalOperationsRate());
							} else { //if not enough records exist yet for the port
								//this IO port list is still loading
								isLoading = true;
							}
						}
					}
				}
			}
			
			// The system events are copied before iterating over them.
			List<SystemEvent> events = new ArrayList<SystemEvent>(scc.getSystemEvents());
			for (SystemEvent se : events) {
				// Only warning-level array_overdriven events are reported; other severities are
				// skipped.
				if (se.getEventType() == SystemEventType.array_overdriven && se.getSeverity() == SystemEvent.Severity.warning) {
					arrayOverdrivenStatusList.add(new EventStatus(se));
				}
			}
		} 
		
		//without a storage image container the event carries a null key and zero readings
		PerformanceStatusEvent event = new PerformanceStatusEvent(storageImageKey, isLoading, mbps, iops, arrayOverdrivenStatusList);

		return event;
	}

}
