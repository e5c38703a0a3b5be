package com.ibm.gem.events;

import com.ibm.evo.json.JSONAble;
import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.resource.SystemEvent;

/**
 * Summary of one warning or error system event, as the dashboard status events carry it. The texts
 * are resolved when the summary is made.
 */
public class EventStatus extends JSONAble {
	private static final long serialVersionUID = 1L;
	@JSONSerializable
	private Integer id;
	@JSONSerializable
	private SystemEvent.Severity severity;
	@JSONSerializable
	private String type;
	@JSONSerializable
	private String description;
	@JSONSerializable
	private long timeStamp;

	/**
	 * Values are copied once here, so the summary does not follow later changes to the event.
	 */
	public EventStatus(SystemEvent se) {
		this.id = se.getId();
		this.severity = se.getSeverity();
		this.type = se.getType();
		this.description = se.getDescription();
		this.timeStamp = se.getEventTimeStamp();
	}

	public SystemEvent.Severity getSeverity() {
		return severity;
	}

	public long getTimeStamp() {
		return timeStamp;
	}
}
