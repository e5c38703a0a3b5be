/*
 * Reports a single hardware resource bean on the HARDWARE_STATUS topic, tagged as created,
 * modified, deleted or INVALIDATE_ALL.
 */
package com.ibm.gem.events;

import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.logic.systemhealth.beans.HardwareResourceBean;

public class HardwareStatusEvent extends ClientConsumableEvent {
	private static final long serialVersionUID = 1L;
	
	public enum EventType { CREATED, MODIFIED, DELETED, INVALIDATE_ALL };
	
	@JSONSerializable
	private EventType eventType;
	@JSONSerializable
	private HardwareResourceBean resource;
	
	public HardwareStatusEvent(String storageImageKey, HardwareResourceBean bean, EventType type) {
		super(Topic.HARDWARE_STATUS, storageImageKey, null);
		
		this.eventType = type;
		// This goes through the public setter, so a subclass override of setResource would run
		// during construction.
		setResource(bean);
	}

	public HardwareResourceBean getResource() {
		return resource;
	}

	public void setResource(HardwareResourceBean resource) {
		this.resource = resource;
	}
	
	public EventType getEventType() {
		return this.eventType;
	}
}
