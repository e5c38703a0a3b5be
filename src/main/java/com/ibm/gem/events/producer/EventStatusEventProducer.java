/*
 * Builds per-storage-image events listing the warning and error system events, reusing a built
 * event for up to ten seconds per storage image and language. produce() serves only the current
 * storage image when there is one, and otherwise every image container. Both paths go through
 * getCachedStatusEvent, which guards the two cache maps with one lock on cacheTimeStamps and calls
 * getStatusEvent only when the cached entry is missing or stale. getStatusEvent sorts alerts
 * errors first, then newest first, and keeps at most 99 of them.
 */
package com.ibm.gem.events.producer;

import com.ibm.evo.events.producer.IEventProducer;
import com.ibm.evo.util.UserSession;
import com.ibm.gem.cache.CacheManager;
import com.ibm.gem.cache.container.StorageComplexContainer;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.StorageImage;
import com.ibm.gem.cache.resource.SystemEvent;
import com.ibm.gem.events.ClientConsumableEvent;
import com.ibm.gem.events.EventStatus;
import com.ibm.gem.events.EventStatusEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Produces EventStatusEvents holding the warning and error system events of each storage image.
 *
 */
public class EventStatusEventProducer implements IEventProducer {
	
	private static EventStatusEventProducer m_instance = null;
	
	/**
	 * A cached event is reused for up to 10 seconds before a new one is built.
	 */
	private static final long MIN_PRODUCE_PERIOD=10000;
	
	/**
	 * Both maps share the same keys and are read and written only while holding the lock on
	 * cacheTimeStamps.
	 */
	private Map<String, ClientConsumableEvent> caches = new HashMap<String, ClientConsumableEvent>();
	private Map<String, Long> cacheTimeStamps = new HashMap<String, Long>();
	
	public static synchronized EventStatusEventProducer instance()
	{
		if( m_instance == null )
			m_instance = new EventStatusEventProducer();
		
		return m_instance;
	}
	
	
	@Override
    public Collection<ClientConsumableEvent> produce() {
		ClientConsumableEvent event = null;
		StorageImage su = CacheManager.getCurrentStorageImage();
		if (su != null)
		{
			event = getCachedStatusEvent(su);
			return Collections.<ClientConsumableEvent>singletonList(event);
		}
		List<StorageImageContainer> imageContainers = CacheManager.getStorageImageContainers();
		List<ClientConsumableEvent> events = new ArrayList<ClientConsumableEvent>();
		for( StorageImageContainer imageContainer : imageContainers )
		{
			su = imageContainer.getStorageImage();
			event = getCachedStatusEvent(su);
			events.add(event);
		}
		return events;
		
	}
	
	private ClientConsumableEvent getCachedStatusEvent(StorageImage image)
	{
		ClientConsumableEvent event = null;
		
		String storageImageKey = image.getStorageImageKey();
		Locale locale = UserSession.getEffectiveLocale();
		// Because the key includes the language, a cached event is reused only for the same
		// storage image and language, such as K_en versus K_de.
		String key = storageImageKey + "_" + locale.getLanguage();
		
		synchronized (cacheTimeStamps) {
			ClientConsumableEvent eventCache = caches.get(key);
			Long cacheTimeStamp = cacheTimeStamps.get(key);
			if(cacheTimeStamp == null){
				// A missing timestamp counts as 0, so the entry looks stale.
				cacheTimeStamp = (long) 0;
			}
			
			// For example, an entry stored at 1000 ms is reused through 10999 ms; at 11000 ms the
			// difference equals the period and a new event is built.
			if(eventCache != null && System.currentTimeMillis() - cacheTimeStamp < MIN_PRODUCE_PERIOD){
				event = eventCache;
			}else{
			
				event = getStatusEvent(image);
				caches.put(key, event);
				cacheTimeStamps.put(key, System.currentTimeMillis());
			}
		}
		
		return event;
	}
	
	
	private static class EventStatusEventComparator implements Comparator<EventStatus>
	{
		@Override
		public int compare(EventStatus o1, EventStatus o2) {
			if (o1 == null || o2 == null)
				return 0;
			int s1 = sev2val(o1.getSeverity());
			int s2 = sev2val(o2.getSeverity());
			// A lower severity value sorts first, so errors (1) come before warnings (2); equal
			// severities compare o2 before o1, putting newer timestamps first.
			if (s1 != s2)
				return s1 - s2;
			return Long.compare(o2.getTimeStamp(), o1.getTimeStamp());
		}
		
		private int sev2val(SystemEvent.Severity sev) {
			if (SystemEvent.Severity.error.equals(sev))
				return 1;
			if (SystemEvent.Severity.warning.equals(sev))
				return 2;
			return 99;	//IF WE CHANGE THE ENUM FOR THE SEVERITY CLASS WE NEED TO CHANGE THIS!
		}
	}


	public EventStatusEvent getStatusEvent( StorageImage su )
	{
		// get container info for storage image
		StorageImageContainer suc = su.getStorageImageContainer();	
		// Stays null when the image has no container; the event then carries a null key and empty
		// lists.
		String storageImageKey = null;
		
		List<SystemEvent> events = new ArrayList<SystemEvent>();
		
		if(suc!= null){
			StorageComplexContainer scc = suc.getStorageComplexContainer();
			// System events are taken from the storage complex container that the image belongs
			// to.
			events = new ArrayList<SystemEvent>(scc.getSystemEvents());	
			storageImageKey = suc.getStorageImage().getStorageImageKey();
		}
		
		List<EventStatus> alerts = new ArrayList<EventStatus>();
		List<Integer> warningEventIds = new ArrayList<Integer>();
		List<Integer> errorEventIds = new ArrayList<Integer>();


		for(SystemEvent se : events)
		{
			boolean addAlert = false;
			
			// Only warning and error severities become alerts, and each id also goes into the list
			// for its severity.
			if(se.getSeverity().equals(SystemEvent.Severity.warning))
			{
				addAlert = true;
				warningEventIds.add(se.getId());
			}
			else if(se.getSeverity().equals(SystemEvent.Severity.error))
			{
				addAlert = true;
				errorEventIds.add(se.getId());
			}
			
			if(addAlert)
			{
				alerts.add(new EventStatus(se));
			}
		}
		
		
		Collections.sort(alerts, new EventStatusEventComparator());
		// Caps the alerts at 99 after sorting, so 150 alerts keep the first 99; the id lists are
		// not capped.
		List<EventStatus> subAlerts = alerts.subList(0, Math.min(99, alerts.size()));
		
		Comparator<Integer> reverseCompare = Collections.reverseOrder();
	    // Both id lists end up in descending order, highest id first.
	    Collections.sort(warningEventIds,reverseCompare);
	    Collections.sort(errorEventIds,reverseCompare);
	    		
		// build up the event and return
		return new EventStatusEvent( storageImageKey, subAlerts, warningEventIds, errorEventIds);
	}
}
