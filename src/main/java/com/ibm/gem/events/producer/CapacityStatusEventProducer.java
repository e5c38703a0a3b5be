package com.ibm.gem.events.producer;

import com.ibm.evo.events.producer.IEventProducer;
import com.ibm.evo.util.UserSession;
import com.ibm.gem.cache.CacheManager;
import com.ibm.gem.cache.DSResource;
import com.ibm.gem.cache.ResourceUtils;
import com.ibm.gem.cache.container.StorageComplexContainer;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.ExtentPool;
import com.ibm.gem.cache.resource.StorageImage;
import com.ibm.gem.cache.resource.SystemEvent;
import com.ibm.gem.cache.resource.Volume;
import com.ibm.gem.events.CapacityStatusEvent;
import com.ibm.gem.events.ClientConsumableEvent;
import com.ibm.gem.logic.BaseLogic;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.resource.NISystemEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Singleton producer that reports pool capacity and over-provisioning for the default storage
 * image, caching one event per storage image key.
 */
public class CapacityStatusEventProducer implements IEventProducer {

	private static final GemLogger log = GemLogUtilities.getGemLogger();
	
	private static CapacityStatusEventProducer m_instance = null;
	
	/**
	 * A cached event is reused for up to 5 seconds before a new one is built.
	 */
	private static final long MIN_PRODUCE_PERIOD = 5000;
	
	/**
	 * Both maps are guarded by locking on cacheTimeStamps, so every read and write of either map
	 * must happen inside that block.
	 */
	private Map<String, ClientConsumableEvent> caches = new HashMap<String, ClientConsumableEvent>();
	private Map<String, Long> cacheTimeStamps = new HashMap<String, Long>();
	
	/**
	 * Synchronized so concurrent first calls cannot create two instances, each with its own cache.
	 */
	public static synchronized CapacityStatusEventProducer instance(){
		if( m_instance == null )
			m_instance = new CapacityStatusEventProducer();
		
		return m_instance;
	}
	

	@Override
    public Collection<ClientConsumableEvent> produce() {
		
		ClientConsumableEvent event = null;
		StorageImage su = BaseLogic.getDefaultStorageImage(null);
		// In a 2x2 setup with no storage image yet this returns an empty list instead of
		// dereferencing a null image.
		if( CacheManager.isTwoByTwo() && su == null) {
			return Collections.<ClientConsumableEvent>emptyList(); //If it's 2x2 and there is no storage image yet, there is nothing to report.
		}
		String storageImageKey = su != null ? su.getStorageImageKey() : null;
		
		synchronized (cacheTimeStamps) {
			ClientConsumableEvent eventCache = caches.get(storageImageKey);
			Long cacheTimeStamp = cacheTimeStamps.get(storageImageKey);
			// A missing time stamp counts as 0, so the age check below always treats the entry as
			// expired.
			if(cacheTimeStamp == null){
				cacheTimeStamp = (long) 0;
			}
			
			// Reuses the cached event only while it is younger than MIN_PRODUCE_PERIOD. For
			// example, a stamp 4999 ms old is reused; one 5000 ms old is rebuilt.
			if(eventCache != null && System.currentTimeMillis() - cacheTimeStamp < MIN_PRODUCE_PERIOD){
				event = eventCache;
				return Collections.<ClientConsumableEvent>singletonList(event);
			}
			
			CapacityStatusEvent newEvent = getStatusEvent(su);
			// A freshly built event replaces the cached one only if its pool data is populated, or
			// if nothing was cached before.
			if(newEvent.getPoolDataPopulated() || eventCache == null){
				event = newEvent;
			} else {
				event = eventCache;
			}
			
			caches.put(storageImageKey, event);
			// The stamp is refreshed on every rebuild, so the next rebuild for this key waits
			// another full period.
			cacheTimeStamps.put(storageImageKey, System.currentTimeMillis());
		}
		
		return Collections.<ClientConsumableEvent>singletonList(event);
	}

	/**
	 * Builds the event from the cached pool, volume and system-event data. Any exception is
	 * logged, and whatever totals and lists were built so far still go into the returned event.
	 */
	public CapacityStatusEvent getStatusEvent( StorageImage su )
	{
		double totalCapacity = 0.0d;
		double allocatedCapacity = 0.0d;
		double overProvisionRatio = 0.0d;
		int allocatedPercent = 0;
		
		// If we fail to retrieve anything, set the pool capacity status to normal
		ExtentPool.CapacityStatus minPoolCapacityStatus = ExtentPool.CapacityStatus.normal;	
		ArrayList<Object[]> poolCapacityStatusList = new ArrayList<Object[]>();
		ArrayList<Object[]> tseRepositoryStatusList = new ArrayList<Object[]>();
		ArrayList<Object[]> eseRepositoryStatusList = new ArrayList<Object[]>();
		
		boolean isExtPoolPopulated = false;
		String storageImageKey = null;
		try
		{
			// get relevent data
			StorageImageContainer suc = su != null ? su.getStorageImageContainer() : null;	
	
			if (suc != null) {
				StorageComplexContainer scc = suc.getStorageComplexContainer();
				storageImageKey = suc.getStorageImage().getStorageImageKey();
				
				// Only build the pool status lists if pools are available
				List POOL_RESOURCE_TYPES = Arrays
						.asList(new Class<?>[] { ExtentPool.class });
				// This flag only controls whether the alert lists are filled. Totals and the
				// minimum status are computed regardless.
				isExtPoolPopulated = suc.isPopulated(POOL_RESOURCE_TYPES);

				Collection<ExtentPool> pools = suc.getExtentPools(true);
				Collection<Volume> volumes = suc.getVolumes(true);
				// get the total capacity and total allocated capacity
				// keep track of pools with no virtual capacity
				Set<Integer> poolsNoCapacity = new HashSet<Integer>();
				double totalCapacityForOP = 0.0d; // double check overhead of POOLs with repositories on rank.
				double definedVolumeCapacityForOP = 0.0d;
				for (ExtentPool pool : pools) {
					int poolNum = pool.getExtentPoolNumber();
					double c = ResourceUtils.convertExtentsToDoubleBinaryGB(pool.getTotalRealCapOfExtentPool(), pool.getStorageType());
					double alloc = ResourceUtils.convertExtentsToDoubleBinaryGB(pool.getAllocatedRealCapOfExtentPool(), pool.getStorageType());
					// Overhead is converted in the pool's storage type. It is subtracted only from
					// the over-provision denominator, never from totalCapacity.
					double overhead = ResourceUtils.convertExtentsToDoubleBinaryGB(pool.getCapAllocatedRealExtsOnVRs() + (pool.getCapAllocatedRealExtsOnREP() - pool.getSizeOfRepository()), pool.getStorageType());
					totalCapacityForOP += c - overhead;
					// Pools with zero real capacity are left out of the totals and skipped in the
					// status loop below. They still count toward totalCapacityForOP.
					if (c == 0.0d) {
						poolsNoCapacity.add(poolNum);
					} else {
						allocatedCapacity += alloc;
						totalCapacity += c;
					}
				}
				// sum the defined volume capacity for the over-provision ratio
				for (Volume volume : volumes) {
					definedVolumeCapacityForOP += ResourceUtils.convertExtentsToDoubleBinaryGB(volume.getNumExtents(), volume.getStorageType());
				}
				// The ratio is defined volume capacity over usable pool capacity. For example, 300
				// GB of volumes over 100 GB gives 3.0. A zero denominator gives Infinity or NaN,
				// which the next check turns into 0.
				overProvisionRatio = definedVolumeCapacityForOP / totalCapacityForOP;
				if (Double.isInfinite(overProvisionRatio) || 
					Double.isNaN(overProvisionRatio))
					overProvisionRatio = 0;
								
				// List of NISystemEvent.PoolCapacityStatusChanged, NISystemEvent.PoolTSERepositoryCapacityStatusChanged,
				// and NISystemEvent.PoolESERepositoryCapacityStatusChanged event classes
				Class<?>[] eventClasses = {NISystemEvent.PoolCapacityStatusChanged.class, NISystemEvent.PoolTSERepositoryCapacityStatusChanged.class, NISystemEvent.PoolESERepositoryCapacityStatusChanged.class};
								
				// List of System event for alerts
				com.ibm.gem.cache.resource.SystemEventType[] alertEventTypes = {com.ibm.gem.cache.resource.SystemEventType.pool_overprovisioned_capacity_status_changed, 
													com.ibm.gem.cache.resource.SystemEventType.pool_overprovisioned_tse_repository_capacity_status_changed, 
													com.ibm.gem.cache.resource.SystemEventType.pool_overprovisioned_ese_repository_capacity_status_changed};
				
				// list of status list for each event class of PoolCapacityStatusChanged, TSERepositoryCapacityStatusChanged, and 
				// ESERepositoryCapacityStatusChanged events
				List<Object[]>[] statusLists = new ArrayList[] {poolCapacityStatusList, tseRepositoryStatusList, eseRepositoryStatusList};

				// get the minPoolCapacityStatus
				minPoolCapacityStatus = ExtentPool.CapacityStatus.pool_full;
				for (ExtentPool ep : pools) {
					Integer extPoolNum = ep.getExtentPoolNumber();
					if (poolsNoCapacity.contains(extPoolNum)) {
						continue;
					}
					
					String poolName = ep.getNickname();
				
					// list of status for each extent pool for the three different types of events
					ExtentPool.CapacityStatus[] capacityStatuses = {ep.getPoolCapacityStatus(), ep.getTseRepositoryStatus(), ep.getEseRepositoryStatus()};
					// list for overprovision status for each extent pool for the three different types of events
					boolean[] overProvisionedStatus = {ep.isOverProvision(), ep.isRepOverProvision(), ep.isESEOverProvision()};

					// collect the alerts for each type of capacity status
					for (int i = 0; i < eventClasses.length; i++) {
						Class<?> eventClass = eventClasses[i];
						ExtentPool.CapacityStatus capacityStatus = capacityStatuses[i];
					
						// -1 marks "no related event" and picks the generic over-provision branch
						// below.
						int eventNum = -1;
						String eventDesc = "";
						long eventTimeStamp = DSResource.EventInfo.NO_RELATED_EVENT_TIMESTAMP;
						boolean isAlert = false;
						SystemEvent.Severity sev = null;

						// find the associated event (if there is any) for capacity status
						DSResource.EventInfo eventInfo = ep.getEventInfo(eventClass);
						if (!eventInfo.noRelatedEvent()) 
						{
							eventNum = eventInfo.getEventNumber();
							eventTimeStamp = eventInfo.getTimeStamp();

							SystemEvent se = scc.getSystemEvent(eventNum);
							if (se != null) 
							{
								sev = se.getSeverity();
								eventDesc = se.getDescription();
								// Only warning and error severities become alerts. A system event
								// that has been dropped from the complex leaves isAlert false.
								isAlert = (SystemEvent.Severity.warning.equals(sev) || SystemEvent.Severity.error.equals(sev));
							}
						}
						
						// Find out capacity status minimum
						if ((eventClass.equals(NISystemEvent.PoolCapacityStatusChanged.class)) && (capacityStatus.compareTo(minPoolCapacityStatus) < 0)) {
							minPoolCapacityStatus = capacityStatus;
						}
						
						// Only build the pool status lists if pools are available
						if (isExtPoolPopulated) {							
							List<Object[]> statusList = statusLists[i];
							// A pool with a related event is listed only if that event is an
							// alert. Its status is derived from the event's severity, not from the
							// pool.
							if (eventNum >= 0) 
							{ // This ext pool has a system event associated with it; if it is a warning or error,
								// add pertinent info to the status (alert) list.
								if (isAlert) 
								{
									statusList.add(new Object[] { eventNum, extPoolNum, poolName, statusFromSeverity(sev), eventTimeStamp, eventDesc });
								}
							} 
							else 
							{
								boolean isOverProvisioned = overProvisionedStatus[i];
								// Without an event, a pool is listed only if it is
								// over-provisioned for this kind of status and its status is above
								// normal. The description is looked up in the user's locale.
								if ((isOverProvisioned) && (capacityStatus.compareTo(ExtentPool.CapacityStatus.normal) > 0)) {									
									// This extpool does not have a system event associated with it, but is over-provisioned
									// and has a status above normal. So we generate a slightly more generic alert with
									// relevent info as above.
									com.ibm.gem.cache.resource.SystemEventType alertEventType = alertEventTypes[i];
									eventDesc = GemBundles.getStringWithDefault(GemBundles.Monitor, "systemevent." + alertEventType + ".desc", new Object[]{poolName, SystemEvent.getParameterText(capacityStatus, UserSession.getEffectiveLocale())});
									statusList.add(new Object[] { eventNum, extPoolNum, poolName, capacityStatus, eventTimeStamp, eventDesc });
								}
							}
						}
					}
				}
			}//if (suc != null)
			
			// calc allocated percent
			if (totalCapacity > 0)
				allocatedPercent = (int) (allocatedCapacity * 100 / totalCapacity);

		}
		catch (Exception e)
		{
			log.logUnexpectedError("Unexpected error occurred when producing CapacityStatusEvent", e);
		}

		// build up the event and return
		CapacityStatusEvent event 
			= new CapacityStatusEvent( storageImageKey, isExtPoolPopulated, allocatedCapacity, totalCapacity, overProvisionRatio, allocatedPercent,
					minPoolCapacityStatus, poolCapacityStatusList, tseRepositoryStatusList, eseRepositoryStatusList);
		
		return event;
	}
	
	
	/**
	 * Maps warning to threshold_exceeded, error to pool_full, and anything else, including null,
	 * to normal.
	 */
	private static final ExtentPool.CapacityStatus statusFromSeverity(com.ibm.gem.cache.resource.SystemEvent.Severity sev)
	{
		if (SystemEvent.Severity.warning.equals(sev))
			return ExtentPool.CapacityStatus.threshold_exceeded;
		if (SystemEvent.Severity.error.equals(sev))
			return ExtentPool.CapacityStatus.pool_full;
		return ExtentPool.CapacityStatus.normal;	
	}
	
}
