package com.ibm.evo.events.consumer;

import com.ibm.evo.events.ClientConsumableEvent;

/**
 * Receives every event sent through the PollingManager.
 */
public interface IEventConsumer {

    /**
     * Runs on the thread that sent the event; a RuntimeException is logged and skipped.
     */
    void consume(ClientConsumableEvent e);
}
