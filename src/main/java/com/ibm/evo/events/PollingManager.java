package com.ibm.evo.events;

import com.ibm.evo.events.consumer.IEventConsumer;
import com.ibm.evo.json.annotations.DetailedProperty;
import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.evo.util.log.EvoLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The event bus of the application: every event goes to the subscribers, then to the polling
 * provider that queues it for the clients. Before a provider is set, events reach the subscribers
 * only.
 */
public final class PollingManager {

    /**
     * Copy-on-write, so subscribe can run while addEvent iterates; each delivery sees the list as
     * it was when it began.
     */
    private static final List<IEventConsumer> consumers = new CopyOnWriteArrayList<IEventConsumer>();
    /**
     * Volatile, so request threads see a provider set at start-up without locking.
     */
    private static volatile IPollingProvider provider;

    private PollingManager() {
    }

    public static void setProvider(IPollingProvider pollingProvider) {
        provider = pollingProvider;
    }

    public static void subscribe(IEventConsumer consumer) {
        consumers.add(consumer);
    }

    public static void addEvent(ClientConsumableEvent event) {
        for (IEventConsumer consumer : consumers) {
            try {
                consumer.consume(event);
            } catch (RuntimeException e) {
                // A failing consumer is logged, and the remaining consumers and the provider still
                // get the event.
                EvoLogger.getLogger().logException(e, "Event consumer failed");
            }
        }
        // Read once into a local, so a concurrent setProvider(null) cannot slip in between the
        // check and the call.
        IPollingProvider current = provider;
        if (current != null) {
            current.addEvent(event);
        }
    }

    /**
     * A client's poll (the RPC service "polling"): the provider's answer, or no events while no
     * provider is set.
     */
    @JSONSerializable(ignore = DetailedProperty.class)
    public static PollResponse poll(long lastEventId, boolean blocking, long pid) {
        IPollingProvider current = provider;
        if (current == null) {
            // The empty answer echoes the client's lastEventId, so the client polls again from the
            // same point.
            return new PollResponse(new ArrayList<ClientConsumableEvent>(), lastEventId, pid);
        }
        return current.poll(lastEventId, blocking, pid);
    }
}
