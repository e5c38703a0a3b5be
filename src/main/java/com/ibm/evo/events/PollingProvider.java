package com.ibm.evo.events;

import com.ibm.evo.util.DaemonThreadFactory;
import com.ibm.evo.util.log.EvoLogger;
import com.ibm.evo.util.security.ActiveUserManager;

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

public abstract class PollingProvider implements IPollingProvider {

    /**
     * One static daemon scheduler shared by every provider; it stays alive for the other providers
     * when one instance shuts down.
     */
    private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(new DaemonThreadFactory("PollingManager"));
    private static ScheduledFuture<?> scheduleHandle = null;
    private final Object syncRoot = new Object();
    private List<ClientConsumableEvent> updates;
    /**
     * Orders by ascending id. The long difference is cast to int, which gives the correct sign
     * only while ids are within int range of each other.
     */
    private static final Comparator<ClientConsumableEvent> EVENT_SORT = new Comparator<ClientConsumableEvent>() {

        @Override
        public int compare(ClientConsumableEvent object1, ClientConsumableEvent object2) {
            return (int) (object1.getId() - object2.getId());
        }
    };

    /**
     * All three limits are in milliseconds except the queue size: events older than 90000 ms are
     * purged, and a blocked poll waits at most 15000 ms.
     */
    private int maxEventAge = 90 * 1000;
    private int maxDiscardableEventsInQueue = 2000;
    private int cometDuration = 15 * 1000;

    protected PollingProvider() {
        this.updates = Collections.synchronizedList(new ArrayList<ClientConsumableEvent>());
    }

    protected PollingProvider(int maxEventAge, int maxDiscardableEventsInQueue, int cometDuration) {
        this();
        this.maxEventAge = maxEventAge;
        this.maxDiscardableEventsInQueue = maxDiscardableEventsInQueue;
        this.cometDuration = cometDuration;
    }

    public int getMaxEventAge() {
        return maxEventAge;
    }

    public int getMaxDiscardableEventsInQueue() {
        return maxDiscardableEventsInQueue;
    }

    public int getCometDuration() {
        return cometDuration;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.evo.events.IPollingProvider#poll(long, boolean, long)
     */
    @Override
    public PollResponse poll(long lastEventId, boolean blocking, long pid) {

        Collection<ClientConsumableEvent> events = new ArrayList<ClientConsumableEvent>();
        long latestEventId;
        synchronized (syncRoot) {
            latestEventId = getLatestEventId();
            // Empty queue gives -1, so a client at id 0 with no events still blocks.
            if (blocking && (lastEventId >= latestEventId)) {
                // we're blocking and there is nothing new right now.
                // so, wait.
                // a new event will wake us up or the timeout will tell us to
                // let
                // this request die
                try {
                    // Woken early by addEvent's notifyAll(); an interrupt or timeout just falls
                    // through and returns whatever is available.
                    syncRoot.wait(getCometDuration());
                } catch (InterruptedException e) {
                    // ignore and pass up an update of nothing
                }
            }

            // so we blocked, or we didn't.
            // either way lets send them an update now.

            if (lastEventId == 0) {
                // this is the first request for this page, send initial events
                events.addAll(generateInitialPollEvents());
                // inject a new event
                events.add(ActiveUserManager.getEvent());
            } else {
                // add poll events
                events.addAll(generatePollEvents());

                // perhaps we missed some events, add them now
                latestEventId = appendFilteredEvents(events, lastEventId);
            }

        }
        return new PollResponse(events, latestEventId, pid);

    }

    /**
     * Get all client consumable events filtered out from the previous event id.
     *
     * @param target     a list to collect the filtered out events.
     * @param lastEventId the cutoff event id.
     * @return the last event id for the events posted to the target.
     */
    protected long appendFilteredEvents(Collection<ClientConsumableEvent> target, long lastEventId) {
        // Assumes the list is sorted by id, so the last match is the largest;
        // processEventsListHelper keeps it sorted.
        long latestEventId = lastEventId;
        // Iterating a synchronized list needs external locking; callers hold syncRoot, which every
        // mutation path also takes.
        Iterator<ClientConsumableEvent> iter = updates.iterator();
        while (iter.hasNext()) {
            ClientConsumableEvent cce = iter.next();
            if (cce.getId() > lastEventId) {
                target.add(cce);
                latestEventId = cce.getId();
            }
        }
        return latestEventId;

    }

    protected long getLatestEventId() {
        // Relies on the sort order: the tail element carries the largest id.
        return (updates.isEmpty() ? -1 : updates.get(updates.size() - 1).getId());
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.evo.events.IPollingProvider#addEvent(com.ibm.evo.events.ClientConsumableEvent)
     */
    @Override
    public void addEvent(ClientConsumableEvent cce) {
        synchronized (syncRoot) {
            cce.setTimestamp(System.currentTimeMillis());
            // numbered as queued, so a poll between two additions can't pass over the later one
            cce.renumber();
            addEventInternal(cce);
            // Wakes every blocked poller.
            syncRoot.notifyAll();
        }
    }

    /**
     * This method should be overridden by subclasses if they are processing
     * events by at the class level, but still want to use this class to handle
     * the polling.
     *
     * @param cce The event to be added to the queue.
     */
    public void addEventInternal(ClientConsumableEvent cce) {
        processEventsListHelper(updates, cce);
    }

    /**
     * Handles events management/cleanup internally.
     * This method can be overridden.
     */
    protected void processEventsListHelper(List<ClientConsumableEvent> events, ClientConsumableEvent cce) {

        if (cce.isSingleton()) {

            // Singleton events replace any earlier event whose full topic string matches, such as
            // the same ResourceEvent resource type.
            removeEvents(events, cce.getTopic());

        }

        // With no active users the queue is emptied instead of filling, including the event just
        // passed in.
        if (ActiveUserManager.getCount() > 0) {
            events.add(cce);
            // handle exceptional case
            if (getDiscardableEventCount(events) > getMaxDiscardableEventsInQueue()) {
                Iterator<ClientConsumableEvent> iter = events.iterator();
                while (iter.hasNext()) {
                    ClientConsumableEvent event = iter.next();
                    if (event.isDiscardable()) {
                        iter.remove();
                    }// if disposable
                }// while

                // Added directly to updates rather than the events parameter; these differ only
                // when an override passes a different list.
                updates.add(new ResourceEvent(ResourceEvent.EventType.INVALIDATE_ALL, new Object()));

                EvoLogger.getLogger().logDebug("Cleaning up event queue. [" + events.size() + "]");
            }// if too many disposable events
        } else {
            // no active users :(
            events.clear();
        }

        // TODO find a more efficient way...
        Collections.sort(events, EVENT_SORT);

    }

    protected static int getDiscardableEventCount(Collection<ClientConsumableEvent> events) {
        int rVal = 0;
        for (ClientConsumableEvent cce : events) {
            if (cce.isDiscardable()) {
                rVal++;
            }
        }// for
        return rVal;
    }

    protected static void removeEvents(List<ClientConsumableEvent> events, String topic) {
        Iterator<ClientConsumableEvent> iter = events.iterator();
        while (iter.hasNext()) {
            ClientConsumableEvent cce = iter.next();
            if (cce.getTopic().equals(topic)) {
                iter.remove();
            }// if
        }// while
    }

    protected abstract Collection<? extends ClientConsumableEvent> generateInitialPollEvents();

    protected abstract Collection<? extends ClientConsumableEvent> generatePollEvents();

    protected void cleanOutdatedEvents(long outdated) {
        cleanOutdatedEventsHelper(updates, outdated);
    }

    protected static void cleanOutdatedEventsHelper(List<ClientConsumableEvent> events, long outdated) {

        // Handles events management/cleanup internally
        Iterator<ClientConsumableEvent> iter = events.iterator();
        while (iter.hasNext()) {
            ClientConsumableEvent cce = iter.next();
            // Inclusive cutoff: an event stamped exactly at the limit is removed.
            if (cce.getTimestamp() <= outdated) {
                iter.remove();
            }// if
        }// while
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.evo.events.IPollingProvider#startup()
     */
    @Override
    public void startup() {
        // schedule the outdated cleaning task
        scheduleHandle = scheduler.scheduleWithFixedDelay(new Runnable() {

            @Override
            public void run() {
                long outdated = System.currentTimeMillis() - PollingProvider.this.maxEventAge;
                // Same lock as poll and addEvent, so cleanup never runs while the list is being
                // iterated.
                synchronized (syncRoot) {
                    cleanOutdatedEvents(outdated);
                }
            }
        }, maxEventAge, maxEventAge, TimeUnit.MILLISECONDS);
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.evo.events.IPollingProvider#shutdown()
     */
    @Override
    public void shutdown() {

        if (scheduleHandle != null) {
            scheduleHandle.cancel(true);
            scheduleHandle = null;
        }

    }
}
