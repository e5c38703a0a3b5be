/*
 * Carries event status on the EVENTS_STATUS topic: a list of status entries plus the ids of
 * warning events and error events. The constructor fills these three fields, and a setter can
 * replace each field later.
 */
package com.ibm.gem.events;

import com.ibm.evo.json.annotations.JSONSerializable;

import java.util.List;

public class EventStatusEvent extends ClientConsumableEvent {
	private static final long serialVersionUID = 1L;
	@JSONSerializable
	private List<EventStatus> eventStatuses;
	/**
	 * The constructor never sets this field, so it stays null until setEventIds is called.
	 */
	@JSONSerializable
	private List<Integer> eventIds;
	@JSONSerializable
	private List<Integer> warningEventIds;
	@JSONSerializable
	private List<Integer> errorEventIds;

	/**
	 * All three lists are kept by reference, so a caller's later changes to them show up when the
	 * event is serialized.
	 */
	public EventStatusEvent(String storageImageKey, List<EventStatus> eventStatuses, List<Integer> warningEvtIds, List<Integer> errorEvtIds) {
		super(Topic.EVENTS_STATUS, storageImageKey, null);
		this.warningEventIds = warningEvtIds;
		this.errorEventIds = errorEvtIds;
		this.eventStatuses = eventStatuses;
	}
	
	public List<Integer> getEventIds() {
		return eventIds;
	}

	public void setEventIds(List<Integer> eventIds) {
		this.eventIds = eventIds;
	}

	public List<Integer> getWarningEventIds() {
		return warningEventIds;
	}

	public void setWarningEventIds(List<Integer> warningEventIds) {
		this.warningEventIds = warningEventIds;
	}

	public List<Integer> getErrorEventIds() {
		return errorEventIds;
	}

	public void setErrorEventIds(List<Integer> errorEventIds) {
		this.errorEventIds = errorEventIds;
	}

	public List<EventStatus> getEventStatuses() {
		return eventStatuses;
	}

	public void setEventStatuses(List<EventStatus> eventStatuses) {
		this.eventStatuses = eventStatuses;
	}
}
