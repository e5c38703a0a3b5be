package com.ibm.evo.events;

/**
 * Keeps the queue of events for the clients and answers their polls.
 */
public interface IPollingProvider {

    /**
     * The events newer than lastEventId; when blocking and there are none, waits a while for one.
     *
     * @param pid the client page's id, echoed in the response
     */
    PollResponse poll(long lastEventId, boolean blocking, long pid);

    /**
     * Queues an event for the clients; PollingManager calls it only after every subscriber has
     * seen the event.
     */
    void addEvent(ClientConsumableEvent cce);

    void startup();

    void shutdown();
}
