package com.ibm.gem.events;

import com.ibm.evo.app.TheApplicationManager;
import com.ibm.evo.events.IPollingProvider;
import com.ibm.evo.events.PollResponse;
import com.ibm.evo.json.annotations.DetailedProperty;
import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.evo.util.DaemonThreadFactory;
import com.ibm.evo.util.security.ActiveUserManager;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class GemPollingProvider implements IPollingProvider  { 
	private static final GemLogger log = GemLogUtilities.getGemLogger();
	
	/**
	 * This is 90 seconds. It is both the purge period and the maximum age a queued update is kept.
	 */
	private static final long UPDATE_DURATION = 90000;
	
	private static final int MAX_DISCARDABLE_EVENTS_IN_QUEUE = 2000;
	
	// thread pool for tracking updates
	private static final ScheduledExecutorService scheduler = 
			Executors.newSingleThreadScheduledExecutor(new DaemonThreadFactory("PollingManager"));
	private ScheduledFuture<?> cleanupHandle;
	
	/**
	 * Every compound read and change happens inside synchronized(updates). This lock is also the
	 * monitor that blocking polls wait on.
	 */
	private List<com.ibm.evo.events.ClientConsumableEvent> updates = 
			Collections.synchronizedList(new ArrayList<com.ibm.evo.events.ClientConsumableEvent>());
	
	private static final Comparator<com.ibm.evo.events.ClientConsumableEvent> EVENT_SORT = 
			new Comparator<com.ibm.evo.events.ClientConsumableEvent>() {
		@Override
		public int compare(com.ibm.evo.events.ClientConsumableEvent object1,
				com.ibm.evo.events.ClientConsumableEvent object2) {
			// Casting the difference to int overflows if two ids differ by more than the int
			// range. The result is ascending id order.
			return (int) (object1.getId() - object2.getId());
		}
	};

	/**
	 * Return the current status events plus any queued updates newer than lastEventId
	 */
	@Override
	@JSONSerializable(ignore=DetailedProperty.class)
	public PollResponse poll(long lastEventId, boolean blocking, long pid) {
		Collection<com.ibm.evo.events.ClientConsumableEvent> events = new ArrayList<com.ibm.evo.events.ClientConsumableEvent>();
		long latestEventId;
		// Holding the lock during the wait lets wait() release it, so addEvent can run and wake
		// this poll.
		synchronized(updates) {
			// get latest ID
			latestEventId = getLatestEventId();
			// if blocking mode was requested and there are no new updates, wait.
			if(blocking && lastEventId >= latestEventId) {
				try {
					// The wait is at most 15 seconds. Whether it times out or is interrupted, it
					// then returns the current status anyway.
					updates.wait(15000);
				} catch (InterruptedException e) {
					// oh well, carry on
				}
			}
			// generate initial status on request for initial status or periodically in case we missed any updates 
			if(lastEventId == 0) {
				// on start up, generate initial events
				log.log("Generating initial events");
				
				// Current status events are always produced, whether or not this is the first
				// poll, so the client's summary stays fresh.
				events.addAll(StatusEventManager.getTheManager().produce());
				
				events.add(ActiveUserManager.getEvent());
			} else {
				events.addAll(StatusEventManager.getTheManager().produce());
				
				for(Iterator<com.ibm.evo.events.ClientConsumableEvent> iter = updates.iterator(); iter.hasNext();) {
					com.ibm.evo.events.ClientConsumableEvent cce = iter.next();
					// This relies on the list being sorted by id. latestEventId ends up as the
					// highest id returned.
					if(cce.getId() > lastEventId) {
						events.add(cce);
						latestEventId = cce.getId();
					}
				}
			}
		}
		return new PollResponse(events, latestEventId, pid);
	}
	
	/**
	 * Return the id of the most recent event or -1 if there are none
	 * @return
	 */
	private long getLatestEventId() {
		// return the last item in the list (should be latest if its sorted correctly)
		return updates.isEmpty() ? -1L : updates.get(updates.size()-1).getId();
	}
	
	@Override
	public void addEvent(com.ibm.evo.events.ClientConsumableEvent cce) {
		synchronized(updates) {
			// The timestamp is set on adding, and the 90-second purge counts from it.
			cce.setTimestamp(System.currentTimeMillis());
			cce.renumber();
			if(cce.isSingleton()) {
				removeEvents(cce.getTopic());
			}
			// Updates are queued only while at least one user is active. Otherwise the queue is
			// emptied.
			if(ActiveUserManager.getCount() > 0) {
				updates.add(cce);
				// if too many discardable updates are queued, throw out all discardable updates
				if(getDiscardableEventCount() > MAX_DISCARDABLE_EVENTS_IN_QUEUE) {
					Iterator<com.ibm.evo.events.ClientConsumableEvent> iter = updates.iterator();
					while(iter.hasNext()) {
						if(iter.next().isDiscardable()) {
							iter.remove();
						}
					}
				}				
			} else if(updates.size() > 0){
				// if there are no clients attached, don't queue up the updates
				updates.clear();
			}
			// Sorting keeps getLatestEventId and the id filter in poll correct. notify wakes only
			// one blocked poller.
			Collections.sort(updates, EVENT_SORT);
			updates.notify();	
		}
	}
	/**
	 * How many discardable items are present?
	 * @return
	 */
	private int getDiscardableEventCount() {
		int rVal = 0;
		for (Iterator<com.ibm.evo.events.ClientConsumableEvent> iter = updates.iterator(); iter.hasNext();) {
			if (iter.next().isDiscardable()) {
				rVal++;
			}
		}
		return rVal;
	}
	
	/**
	 * Remove all events in the queue with matching topic
	 * @param topic
	 */
	private void removeEvents(String topic) {
		for(Iterator<com.ibm.evo.events.ClientConsumableEvent> iter = updates.iterator(); iter.hasNext();) {
			com.ibm.evo.events.ClientConsumableEvent cce = iter.next();
			if(cce.getTopic().equals(topic)) {
				iter.remove();
			}
		}
	}
	
	public void startup() {
		// Scheduling is skipped during shutdown.
		if (!TheApplicationManager.getTheManager().isShuttingDown()) {
			// every 90s, drop updates that are older than 90s
			cleanupHandle = scheduler.scheduleWithFixedDelay(new Runnable() {
				@Override
				public void run() {
					long outdated = System.currentTimeMillis() - UPDATE_DURATION;
					synchronized (updates) {
						for (Iterator<com.ibm.evo.events.ClientConsumableEvent> iter = updates
								.iterator(); iter.hasNext();) {
							com.ibm.evo.events.ClientConsumableEvent cce = iter.next();
							if (cce.getTimestamp() <= outdated) {
								iter.remove();
							}
						}
					}
				}
			}, UPDATE_DURATION, UPDATE_DURATION,
					TimeUnit.MILLISECONDS);
		}
	}
	
	public void shutdown() {
		if (cleanupHandle != null) {
			cleanupHandle.cancel(true);
		}
	}
}
