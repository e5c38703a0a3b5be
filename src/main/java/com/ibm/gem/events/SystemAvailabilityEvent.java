/*
 * Reports a storage image's availability state on the AVAILABILITY_STATUS topic: a power state, a
 * connection or reachability state, or online. An optional untyped extraInfo value rides along
 * with it. Both status and extraInfo can be changed after construction through setters.
 */
package com.ibm.gem.events;

import com.ibm.evo.json.annotations.JSONSerializable;

public class SystemAvailabilityEvent extends ClientConsumableEvent {
	private static final long serialVersionUID = 1L;
	
	// Fixed list of valid system availability statuses 
	public enum AvailabilityStatus {
		powering_down, 
		powered_down, 
		powering_up, 
		system_fenced, 
		system_not_queriable, 
		nodes_inaccessible,
		cache_updating,
		user_disconnect,
		online
	};
	
	@JSONSerializable
	private AvailabilityStatus availabilityStatus;
	/**
	 * Neither constructor sets this field, so it is null until setExtraInfo is called; it is
	 * serialized exactly as given.
	 */
	@JSONSerializable
	private Object extraInfo;
	
	/**
	 * @param storageImageKey
	 */
	public SystemAvailabilityEvent(String storageImageKey) {
		// When no status is given, the event defaults to online.
		this(storageImageKey, AvailabilityStatus.online);
	}
	
	/**
	 * @param storageImageKey
	 * @param availabilityStatus
	 */
	public SystemAvailabilityEvent(String storageImageKey, AvailabilityStatus availabilityStatus) {
		super(Topic.AVAILABILITY_STATUS, storageImageKey, null);

		this.availabilityStatus = availabilityStatus;
	}

	/**
	 * @return the availabilityStatus
	 */
	public AvailabilityStatus getAvailabilityStatus() {
		return availabilityStatus;
	}

	/**
	 * @param availabilityStatus the availabilityStatus to set
	 */
	public void setAvailabilityStatus(AvailabilityStatus availabilityStatus) {
		this.availabilityStatus = availabilityStatus;
	}

	/**
	 * @return the extraInfo
	 */
	public Object getExtraInfo() {
		return extraInfo;
	}

	/**
	 * @param extraInfo the extraInfo to set
	 */
	public void setExtraInfo(Object extraInfo) {
		this.extraInfo = extraInfo;
	}	
	
	/**
	 * For key img1 and status online this yields systemKey="img1", status=online; extraInfo is
	 * omitted, and a null key prints as null inside the quotes.
	 */
	public String toString() { 
		StringBuffer buffer = new StringBuffer(); 
		buffer.append("systemKey=\"" + storageImageKey + "\", ");
		buffer.append("status=" + availabilityStatus);
		return buffer.toString();
	}
}
