/*
 * Gathers status events from five producers (capacity, performance, health, event status and
 * system availability) into one list. GemPollingProvider.poll calls produce on every poll, so each
 * response carries freshly produced status events on top of any queued updates. produceAndNotify
 * instead hands the same events one by one to PollingManager.addEvent. The single instance is
 * built when the class loads and subscribes itself to PollingManager at that moment.
 */
package com.ibm.gem.events;

import com.ibm.evo.events.PollingManager;
import com.ibm.evo.events.consumer.IEventConsumer;
import com.ibm.evo.events.producer.IEventProducer;
import com.ibm.gem.events.producer.CapacityStatusEventProducer;
import com.ibm.gem.events.producer.EventStatusEventProducer;
import com.ibm.gem.events.producer.HealthStatusEventProducer;
import com.ibm.gem.events.producer.PerformanceStatusEventProducer;
import com.ibm.gem.events.producer.SystemAvailabilityEventProducer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StatusEventManager implements IEventProducer, IEventConsumer {

	/**
	 * The order of this array sets the order of the events that produce returns, with capacity
	 * first and availability last.
	 */
	private final IEventProducer[] producers = { 
			CapacityStatusEventProducer.instance(),
			PerformanceStatusEventProducer.instance(),
			HealthStatusEventProducer.instance(),
			EventStatusEventProducer.instance(),
			SystemAvailabilityEventProducer.instance()
			};
	
	private StatusEventManager() {
		// Since the constructor is private and runs only for THE_MANAGER, this subscription
		// happens exactly once.
		PollingManager.subscribe(this);
	}
	
	private static final StatusEventManager THE_MANAGER = new StatusEventManager(); 
										  
	public static StatusEventManager getTheManager() {
		return THE_MANAGER;
	}

	@Override
	public Collection<? extends com.ibm.evo.events.ClientConsumableEvent> produce() {
		List<com.ibm.evo.events.ClientConsumableEvent> list = new ArrayList<com.ibm.evo.events.ClientConsumableEvent>();
		for(IEventProducer ep : producers) {
			Collection<? extends com.ibm.evo.events.ClientConsumableEvent> events = ep.produce();
			// A producer that returns null or an empty collection is skipped, so produce always
			// returns a list and never null.
			if(events != null && events.size() > 0) {
				list.addAll(events);
			}
		}
		return list;
	}
	
	public void produceAndNotify() {
		// Produces a fresh batch rather than reusing earlier results; each event is then queued
		// separately.
		Collection<? extends com.ibm.evo.events.ClientConsumableEvent> events = THE_MANAGER.produce();
		for (com.ibm.evo.events.ClientConsumableEvent event : events) {
			PollingManager.addEvent(event);
		}
	}

	public List<com.ibm.evo.events.ClientConsumableEvent> getHealthStatus(){
		List<com.ibm.evo.events.ClientConsumableEvent> list = new ArrayList<com.ibm.evo.events.ClientConsumableEvent>();
		
		// Unlike produce, these single-producer getters pass the result straight to addAll, so a
		// null from that producer throws a NullPointerException.
		list.addAll(HealthStatusEventProducer.instance().produce());
		
		return list;
	}
	
	public List<com.ibm.evo.events.ClientConsumableEvent> getCapacityStatus(){
		List<com.ibm.evo.events.ClientConsumableEvent> list = new ArrayList<com.ibm.evo.events.ClientConsumableEvent>();
		
		list.addAll(CapacityStatusEventProducer.instance().produce());
		
		return list;
	}
	
	public List<com.ibm.evo.events.ClientConsumableEvent> getPerformanceStatus(){
		List<com.ibm.evo.events.ClientConsumableEvent> list = new ArrayList<com.ibm.evo.events.ClientConsumableEvent>();
		
		list.addAll(PerformanceStatusEventProducer.instance().produce());
		
		return list;
	}

	public List<com.ibm.evo.events.ClientConsumableEvent> getEventStatus(){
		List<com.ibm.evo.events.ClientConsumableEvent> list = new ArrayList<com.ibm.evo.events.ClientConsumableEvent>();
		
		list.addAll(EventStatusEventProducer.instance().produce());
		
		return list;
	}
	
	@Override
	public void consume(com.ibm.evo.events.ClientConsumableEvent e) {
		if(e instanceof ResourceEvent) {
			ResourceEvent event = (ResourceEvent) e;
		}
	}
}
