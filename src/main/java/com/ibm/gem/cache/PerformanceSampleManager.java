package com.ibm.gem.cache;

import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.ExtentPool;
import com.ibm.gem.cache.resource.performance.PoolSample;
import com.ibm.gem.cache.resource.performance.PortSample;
import com.ibm.gem.cache.resource.performance.SystemSample;
import com.ibm.gem.logic.systemhealth.SystemHealthRPC;
import com.ibm.gem.logic.systemhealth.beans.IOPortBean;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Samples are kept per resource in time-keyed sorted maps, so the oldest sample is always first
 * and the newest last.
 */
public class PerformanceSampleManager {
	private static final GemLogger log = GemLogUtilities.getGemLogger();
	
	// One sample per minute, so the sample limit also bounds the sample age (in milliseconds)
	private static int MAXIMUM_SAMPLES_PER_RESOURCE = 10080;
	/**
	 * 10080 * 60 * 1000 = 604,800,000 ms, which still fits in an int.
	 */
	private static int MAXIMUM_SAMPLE_AGE = MAXIMUM_SAMPLES_PER_RESOURCE * 60 * 1000;

	/**
	 * This total is shared across all ports. getMaximumSamplesPerPort divides it by the port count
	 * and caps the result at MAXIMUM_SAMPLES_PER_RESOURCE.
	 */
	private static int MAXIMUM_TOTAL_PORT_SAMPLES = 184320;
	/**
	 * This total is shared across all pools. getMaximumSamplesPerPool divides it by the pool count
	 * and caps the result the same way.
	 */
	private static int MAXIMUM_TOTAL_POOL_SAMPLES = 276480;

	private SortedMap<Long, SystemSample> systemSamples;
	private SortedMap<Integer, PoolSampleSet> poolSampleSets;
	private SortedMap<Integer, PortSampleSet> portSampleSets;
	private StorageImageContainer container;
	
	private long systemSampleQuery_timeStamp = 0;
	private long portSampleQuery_timeStamp = 0;

	private long lastSystemSampleTime;	
	private boolean performanceSampleQueryNeeded = false;

	/**
	 * Instantiate all the sorted maps.
	 * 
	 */
	public PerformanceSampleManager (StorageImageContainer storageImageContainer) {		
		// -1 marks that no system sample has been added yet, so the first real sample time will
		// always be greater.
		lastSystemSampleTime = -1;
		container = storageImageContainer;
		
		// The maps are synchronized wrappers. Compound steps still lock the map itself, as
		// addSystemSample and removeExpiredSamples do.
		systemSamples = Collections.synchronizedSortedMap(new TreeMap<Long, SystemSample>());
		poolSampleSets = Collections.synchronizedSortedMap(new TreeMap<Integer, PoolSampleSet>());
		portSampleSets = Collections.synchronizedSortedMap(new TreeMap<Integer, PortSampleSet>());		
	}
	
	/**
	 * A query is needed when the flag is set, or when no sample time and no explicit timestamp
	 * have been recorded (both are 0).
	 */
	public boolean isQueryNeeded() {
		// If we have no timestamp then we need to query
		if (!this.isPerformanceSampleQueryNeeded()){
			if (this.getSystemSampleQuery_timeStamp() != 0){
				return false;	
			}			
		}
		log.logDebug("Query needed for performance samples");
		return true;
	}

	/**
	 * The last key in the map is the most recent time the query was done 
	 * 
	 * A 0 returned means this was never done so timestamp is not set
	 * 
	 * @return
	 */
	public long getSystemSampleQuery_timeStamp() {
		// When there are no samples, the time comes from setSystemSampleQuery_timeStamp.
		long lastTimeStamp = 0;			
		try {
			// lastKey throws NoSuchElementException on an empty map instead of returning null, so
			// the empty case is handled in the catch.
			lastTimeStamp = systemSamples.lastKey();
		}catch (NoSuchElementException e){
			log.logDebug("systemSamples has no lastKey");
			lastTimeStamp = systemSampleQuery_timeStamp;
		}
		return lastTimeStamp;
	}

	public void setSystemSampleQuery_timeStamp(long systemSampleQuery_timeStamp) {
		this.systemSampleQuery_timeStamp = systemSampleQuery_timeStamp;
	}
	
	public boolean isPerformanceSampleQueryNeeded() {
		return performanceSampleQueryNeeded;
	}

	public void setPerformanceSampleQueryNeeded(boolean performanceSampleQueryNeeded) {	
		log.logCacheDebug("setPerformanceSampleQueryNeeded:" + performanceSampleQueryNeeded );
		this.performanceSampleQueryNeeded = performanceSampleQueryNeeded;
	}

	/**
	 * Returns a list containing all of the cached samples.
	 * 
	 * @return List
	 */
	public List<SystemSample> getSystemSamples() {
		return new ArrayList<SystemSample>(systemSamples.values());
	}

	/**
	 * Add a single system sample to the map, keyed on time.
	 * 
	 * @param sample
	 *            A system sample.
	 */
	public void addSystemSample(SystemSample sample) {
		// The lock keeps the put and the lastSystemSampleTime update together. A sample with an
		// existing time replaces the old one.
		synchronized (systemSamples) {
			long sampleTime = sample.getTime();

			systemSamples.put(sample.getTime(), sample);
			if (sampleTime > lastSystemSampleTime)
				lastSystemSampleTime = sampleTime;
		}	
	}

	public long getLastSystemSampleTime() {
		return lastSystemSampleTime;
	}

	/**
	 * Removes all system samples.
	 */
	public void removeAllSystemSamples() {		
		systemSamples.clear();		
	}

	public SystemSample getLatestSystemSample() {
		// This looks up by the highest time ever added. It returns null if that key is no longer
		// in the map, for example after clear or expiry.
		return systemSamples.get(lastSystemSampleTime);
	}

	/**
	 * Gets all the pool samples for the given pool number.
	 * 
	 * @param poolNumber
	 *            A pool number.
	 * @return A List of pool samples.
	 */
	public List<PoolSample> getPoolSamples(int poolNumber) {
		// Returns null, not an empty list, for an unknown pool. Callers must check for null.
		PoolSampleSet sampleSet = poolSampleSets.get(poolNumber);
		if (sampleSet != null) {
			return new ArrayList<PoolSample>(sampleSet.getPoolSamples());
		} 
		return null;		
	}

	/**
	 * Get the timestamp of the latest pool sample gathered for the given pool.
	 * 
	 * @param poolNumber
	 *            A pool number.
	 * @return The timestamp of the latest sample for the pool, or -1 if there
	 *         is no pool set for the given pool, or there are no pool samples
	 *         for the pool.
	 */
	public long getLastPoolSampleTime(int poolNumber) {		
		synchronized (poolSampleSets) {
			PoolSampleSet sampleSet = poolSampleSets.get(poolNumber);
			if (sampleSet != null) {
				return sampleSet.getLastSampleTime();
			} 
			return -1;			
		}		
	}

	/**
	 * Adds a pool sample to the appropriate map.
	 * 
	 * @param sample
	 *            A pool sample.
	 */
	public void addPoolSample(PoolSample sample) {
		synchronized (poolSampleSets) {
			int poolNumber = sample.getPoolNumber();
			PoolSampleSet sampleSet = poolSampleSets.get(poolNumber);
			if (sampleSet == null) {
				sampleSet = new PoolSampleSet(poolNumber);
				poolSampleSets.put(poolNumber, sampleSet);
			}
			sampleSet.addPoolSample(sample);
		}		
	}
	
	/**
	 * Returns an array in ascending order containing all of the
	 * distinct pool numbers cached.
	 * 
	 * @return int[]
	 */
	public int[] getCachedPoolNumbers() {
		int[] poolNumbers;	

		synchronized (poolSampleSets) {
			poolNumbers = new int[poolSampleSets.size()];
			int pos = 0;
			// Values come out in ascending pool-number order because the backing map is a TreeMap.
			for (PoolSampleSet sampleSet : poolSampleSets.values()) {
				poolNumbers[pos] = sampleSet.getPoolNumber();
				pos++;
			}			
		}
		return poolNumbers;		
	}

	/**
	 * Removes all samples of all pools.
	 */
	public void removeAllPoolSamples() {		
		poolSampleSets.clear();		
	}

	/**
	 * Nested inner class that encapsulates a set of samples for a given pool.
	 */
	private class PoolSampleSet {
		int poolNumber;
		SortedMap<Long, PoolSample> poolSamples;
		long lastSampleTime;
		long lastReferenceTime;
		long lastNIQueryTime;

		/**
		 * Constructs a new PoolSampleSet instance with a time-ordered map
		 * of pool samples.
		 * 
		 * @param poolNumber
		 *            The pool number for this set of samples.
		 */
		PoolSampleSet(int poolNumber) {
			this.poolNumber = poolNumber;
			this.poolSamples = Collections.synchronizedSortedMap(new TreeMap<Long, PoolSample>());

			this.lastSampleTime = -1;
			this.lastReferenceTime = -1;
			this.lastNIQueryTime = -1;
		}

		int getPoolNumber() {
			return poolNumber;
		}

		List<PoolSample> getPoolSamples() {
			List<PoolSample> samples = new ArrayList<PoolSample>();
			if (this.poolSamples != null)
				samples = new ArrayList<PoolSample>(this.poolSamples.values());
			return samples;
		}

		void addPoolSample(PoolSample sample) {
			long sampleTime = sample.getTime();
			poolSamples.put(sampleTime, sample);

			if (sampleTime > this.lastSampleTime)
				this.lastSampleTime = sampleTime;
		}

		long getLastSampleTime() {
			return this.lastSampleTime;
		}
	}

	/**
	 * Gets all the port samples for the given interface ID.
	 * 
	 * @param interfaceId
	 *            An interface ID.
	 * @return A List of port samples.
	 */
	public List<PortSample> getPortSamples(int interfaceId) {
		// Returns null for an unknown interface, while the filtered overload below returns an
		// empty list when no samples qualify.
		PortSampleSet sampleSet = portSampleSets.get(interfaceId);
		if (sampleSet != null) {
			return new ArrayList<PortSample>(sampleSet.getPortSamples());
		} 
		return null;		
	}

	/**
	 * Gets all the port samples for the given interface ID that are not older
	 * than the given time.
	 * 
	 * @param interfaceId
	 *            An interface ID.
	 * @param oldestTimeInMillis
	 *            The cutoff time. Only returns port samples taken at or after
	 *            this time.
	 * @return A List of port samples.
	 */
	public List<PortSample> getPortSamples(int interfaceId, long oldestTimeInMillis) {
		PortSampleSet sampleSet = portSampleSets.get(interfaceId);
		if (sampleSet != null) {
			List<PortSample> samples = new ArrayList<PortSample>(sampleSet.getPortSamples());
			List<PortSample> returnSamples = new ArrayList<PortSample>();
			for (PortSample sample : samples) {
				// The cutoff is inclusive: a sample taken exactly at oldestTimeInMillis is kept.
				if (sample.getTime() >= oldestTimeInMillis) {
					returnSamples.add(sample);
				}
			}
			return returnSamples;
		} 
		return null;		
	}

	/**
	 * Get the timestamp of the latest port sample gathered for the given port.
	 * 
	 * @param interfaceId
	 *            An interface ID.
	 * @return The timestamp of the latest sample for the port, or -1 if there
	 *         is no port set for the given port, or there are no port samples
	 *         for the port.
	 */
	public long getLastPortSampleTime(int interfaceId) {		
		synchronized (portSampleSets) {
			PortSampleSet sampleSet = portSampleSets.get(interfaceId);
			if (sampleSet != null) {
				return sampleSet.getLastSampleTime();
			} 
			return -1;			
		}		
	}

	/**
	 * Adds a port sample to the appropriate map.
	 * 
	 * @param sample
	 *            A port sample.
	 */
	public void addPortSample(PortSample sample) {
		synchronized (portSampleSets) {
			int interfaceId = sample.getInterfaceId();
			PortSampleSet sampleSet = portSampleSets.get(interfaceId);
			if (sampleSet == null) {
				sampleSet = new PortSampleSet(interfaceId);
				portSampleSets.put(interfaceId, sampleSet);
			}
			sampleSet.addPortSample(sample);
		}
	}
	
	/**
	 * Returns an array in ascending order containing all of the
	 * distinct interface IDs cached.
	 * 
	 * @return int[]
	 */
	public int[] getCachedInterfaceIds() {
		int[] interfaceIds;	

		synchronized (portSampleSets) {
			interfaceIds = new int[portSampleSets.size()];
			int pos = 0;
			for (PortSampleSet sampleSet : portSampleSets.values()) {
				interfaceIds[pos] = sampleSet.getInterfaceId();
				pos++;
			}			
		}
		return interfaceIds;		
	}

	/**
	 * Removes all samples of all ports.
	 */
	public void removeAllPortSamples() {		
		portSampleSets.clear();		
	}

	/**
	 * Nested inner class that encapsulates a set of samples for a given port.
	 */
	private class PortSampleSet {
		int interfaceId;
		SortedMap<Long, PortSample> portSamples;
		long lastPortSampleTime;
		long lastReferenceTime;
		long lastNIQueryTime;

		/**
		 * Constructs a new PortSampleSet instance with a time-ordered map
		 * of port samples.
		 * 
		 * @param interfaceId
		 *            The interface ID for this set of samples.
		 */
		PortSampleSet(int interfaceId) {
			this.interfaceId = interfaceId;
			this.portSamples = Collections.synchronizedSortedMap(new TreeMap<Long, PortSample>());

			this.lastPortSampleTime = -1;
			this.lastReferenceTime = -1;
			this.lastNIQueryTime = -1;
		}

		int getInterfaceId() {
			return interfaceId;
		}

		List<PortSample> getPortSamples() {
			List<PortSample> samples = new ArrayList<PortSample>();
			if (this.portSamples != null)
				samples = new ArrayList<PortSample>(this.portSamples.values());
			return samples;
		}

		void addPortSample(PortSample sample) {
			long sampleTime = sample.getTime();
			portSamples.put(sampleTime, sample);

			if (sampleTime > this.lastPortSampleTime)
				this.lastPortSampleTime = sampleTime;
		}

		long getLastSampleTime() {
			return this.lastPortSampleTime;
		}
	}

	/**
	 * Obtains the maximum number of samples for each port for a cache cycle.
	 * 
	 * @return The maximum number of samples for each port for a cache cycle.
	 */
	public static long getMaximumSamplesPerPort() {
		// An empty port list is treated as one port, which avoids division by zero.
		List<IOPortBean> ioPorts = SystemHealthRPC.getIOPorts();
		int numIOPorts = ioPorts.size();
		if (numIOPorts == 0)
			numIOPorts = 1;

		// For example, 16 ports gives 184320 / 16 = 11520, which is capped to 10080. 32 ports
		// gives 5760.
		int maxSamplesPerPort = MAXIMUM_TOTAL_PORT_SAMPLES / numIOPorts;
		if (maxSamplesPerPort > MAXIMUM_SAMPLES_PER_RESOURCE)
			maxSamplesPerPort = MAXIMUM_SAMPLES_PER_RESOURCE;
		return maxSamplesPerPort;
	}
	
	/**
	 * Obtains the maximum number of samples for each pool for a cache cycle.
	 * 
	 * @return The maximum number of samples for each pool for a cache cycle.
	 */
	public static long getMaximumSamplesPerPool() {
		StorageImageContainer sic = CacheManager.getCurrentStorageImageContainer();
		List<ExtentPool> pools = new ArrayList<ExtentPool>(sic.getExtentPools());
		int numPools = pools.size();
		if (numPools == 0)
			numPools = 1;

		// For example, 64 pools gives 276480 / 64 = 4320 samples per pool.
		int maxSamplesPerPool = MAXIMUM_TOTAL_POOL_SAMPLES / numPools;
		if (maxSamplesPerPool > MAXIMUM_SAMPLES_PER_RESOURCE)
			maxSamplesPerPool = MAXIMUM_SAMPLES_PER_RESOURCE;
		return maxSamplesPerPool;
	}

	/**
	 * Obtains the oldest system sample time of all samples that will be kept in
	 * the cache.
	 * 
	 * @return The oldest sample time of all samples that will be kept in the
	 *         cache.
	 */
	public static long getOldestAllowedSystemSampleTime() {
		return System.currentTimeMillis() - MAXIMUM_SAMPLE_AGE;
	}
	
	/**
	 * Obtains the oldest port sample time of all samples that will be kept in
	 * the cache.
	 * 
	 * @return The oldest sample time of all samples that will be kept in the
	 *         cache.
	 */
	public static long getOldestAllowedPortSampleTime() {
		// The per-port limit is a long, so the millisecond product is computed in long. 5760
		// samples gives 345,600,000 ms, or 4 days.
		return System.currentTimeMillis() - (getMaximumSamplesPerPort() * 60 * 1000);
	}
	
	/**
	 * Obtains the oldest pool sample time of all samples that will be kept in
	 * the cache.
	 * 
	 * @return The oldest sample time of all samples that will be kept in the
	 *         cache.
	 */
	public static long getOldestAllowedPoolSampleTime() {
		return System.currentTimeMillis() - (getMaximumSamplesPerPool() * 60 * 1000);
	}

	/**
	 * Removes samples of ports and pools no longer on the system, as well as
	 * expired port, pool and system samples kept in memory.
	 */
	public void removeExpiredSamples() {
		
		//=============================================================================
		// Drop port samples for any ports that are no longer configured on the system
		//=============================================================================
		List<IOPortBean> ioPorts = SystemHealthRPC.getIOPorts();
		Set<Integer> validInterfaceIds = new HashSet<Integer>();
		for (IOPortBean ioPort : ioPorts) {
			validInterfaceIds.add(ioPort.getInterfaceID());
		}
		// The keys are copied first, so removing entries during the loop does not disturb
		// iteration.
		List<Integer> interfaceIds = new ArrayList<Integer>(portSampleSets.keySet());
		for ( int interfaceId : interfaceIds ) {
			if (!validInterfaceIds.contains(interfaceId)){
				portSampleSets.remove(interfaceId);
				log.logCacheDebug("Removed all port samples for deleted port " + interfaceId);
			}
		}
		
		//=============================================================================
		// Drop pool samples for any pools that no longer exist on the system
		//=============================================================================
		StorageImageContainer sic = CacheManager.getCurrentStorageImageContainer();
		List<ExtentPool> pools = new ArrayList<ExtentPool>(sic.getExtentPools());
		Set<Integer> validPoolNumbers = new HashSet<Integer>();
		for (ExtentPool pool : pools) {
			validPoolNumbers.add(pool.getExtentPoolNumber());
		}
		List<Integer> poolNumbers = new ArrayList<Integer>(poolSampleSets.keySet());
		for ( int poolNumber : poolNumbers ) {
			if (!validPoolNumbers.contains(poolNumber)){
				poolSampleSets.remove(poolNumber);
				log.logCacheDebug("Removed all pool samples for deleted pool " + poolNumber);
			}
		}

		//=============================================================================
		// Remove the oldest System samples from our data structures that exceed our limit
		//=============================================================================
		long oldestNonExpiredSystemSampleTime = getOldestAllowedSystemSampleTime();
						
		synchronized (systemSamples) {
			List<Long> sampleTimes = new ArrayList<Long>(systemSamples.keySet());
			// Keys ascend, so the first sample that is not expired ends the scan.
			for ( long sampleTime : sampleTimes ) {
				if (sampleTime < oldestNonExpiredSystemSampleTime) {					
					systemSamples.remove(sampleTime);					
				} else {
					break;
				}
			}		
		}

		//=============================================================================
		// Remove old Port samples
		//=============================================================================
		long oldestNonExpiredPortSampleTime = getOldestAllowedPortSampleTime();
						
		synchronized (portSampleSets) {
			interfaceIds = new ArrayList<Integer>(portSampleSets.keySet());
			for ( int interfaceId : interfaceIds ) {
				PortSampleSet sampleSet = portSampleSets.get(interfaceId);
				
				List<Long> sampleTimes = new ArrayList<Long>(sampleSet.portSamples.keySet());
				for ( long sampleTime : sampleTimes ) {
					if (sampleTime < oldestNonExpiredPortSampleTime) {					
						sampleSet.portSamples.remove(sampleTime);					
					} else {
						break;
					}
				}
				// An empty set is dropped so that getLastPortSampleTime returns -1 and
				// getCachedInterfaceIds omits the port.
				if (sampleSet.portSamples.size() == 0) {
					portSampleSets.remove(interfaceId);
				}
			}
		}

		//=============================================================================
		// Remove old Pool samples
		//=============================================================================
		long oldestNonExpiredPoolSampleTime = getOldestAllowedPoolSampleTime();		
		
		// Iterate through each sample set. If a set has no samples left,
		// we need to remove it from the set of sets
		synchronized (poolSampleSets) {
			poolNumbers = new ArrayList<Integer>(poolSampleSets.keySet());
			for ( int poolNumber : poolNumbers ) {
				PoolSampleSet sampleSet = poolSampleSets.get(poolNumber);
				
				List<Long> sampleTimes = new ArrayList<Long>(sampleSet.poolSamples.keySet());
				for ( long sampleTime : sampleTimes ) {
					if (sampleTime < oldestNonExpiredPoolSampleTime) {					
						sampleSet.poolSamples.remove(sampleTime);					
					} else {
						break;
					}
				}
				if (sampleSet.poolSamples.size() == 0) {
					poolSampleSets.remove(poolNumber);
				}
			}
		}
										
	}
}
