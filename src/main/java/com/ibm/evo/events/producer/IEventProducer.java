package com.ibm.evo.events.producer;

import com.ibm.evo.events.ClientConsumableEvent;

import java.util.Collection;

/**
 * Makes the current status events on demand.
 */
public interface IEventProducer {

    Collection<? extends ClientConsumableEvent> produce();
}
