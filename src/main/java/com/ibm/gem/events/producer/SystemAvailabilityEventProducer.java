/*
 * Produces the system availability status event for the current storage image key, reusing a
 * cached event for up to one second. produce() reads the key, checks both maps while holding the
 * lock on cacheTimeStamps, and otherwise asks SystemAvailabilityManager for a fresh event, storing
 * it with the current time.
 */
package com.ibm.gem.events.producer;

import com.ibm.evo.events.producer.IEventProducer;
import com.ibm.gem.cache.CacheManager;
import com.ibm.gem.cache.SystemAvailabilityManager;
import com.ibm.gem.events.ClientConsumableEvent;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The Availability event producer.
 * This class generates the system availability status event for the current SI
 */
public class SystemAvailabilityEventProducer implements IEventProducer {
	private static SystemAvailabilityEventProducer m_instance = null;
	/**
	 * Cache lifetime in milliseconds.
	 */
	private static final long MIN_PRODUCE_PERIOD = 1000;

	private Map<String, ClientConsumableEvent> caches = new HashMap<>(); // cache the availability response
	/**
	 * Creation time per key; this map also serves as the lock guarding both maps.
	 */
	private Map<String, Long> cacheTimeStamps = new HashMap<>();

	public static synchronized SystemAvailabilityEventProducer instance() {
		if (m_instance == null) {
			m_instance = new SystemAvailabilityEventProducer();
		}

		return m_instance;
	}

	/* (non-Javadoc)
	 * @see com.ibm.evo.events.producer.IEventProducer#produce()
	 */
	@Override
	public Collection<ClientConsumableEvent> produce() {
		ClientConsumableEvent event = null;
		String storageImageKey = CacheManager.getCurrentStorageImageKey();

		synchronized (cacheTimeStamps) {
			ClientConsumableEvent eventCache = caches.get(storageImageKey);
			Long cacheTimeStamp = cacheTimeStamps.get(storageImageKey);

			if (cacheTimeStamp == null) {
				cacheTimeStamp = 0L;
			}

			if (eventCache != null) {
				// Example: cached at 10000 ms, called at 10800 gives 800 < 1000, so it is reused;
				// at 11000 a new event is built.
				if ((System.currentTimeMillis() - cacheTimeStamp) < MIN_PRODUCE_PERIOD) {
					// Cache still valid
					event = eventCache;
					return Collections.singletonList(event);
				}
			}

			// Create new availability report
			event = SystemAvailabilityManager.instance().getSystemAvailabilityStatusEvent(storageImageKey);
			caches.put(storageImageKey, event);
			// The time is taken after the event is built, so the cache age counts from when
			// building finished.
			cacheTimeStamps.put(storageImageKey, System.currentTimeMillis());
		}

		return Collections.singletonList(event);
	}
}
