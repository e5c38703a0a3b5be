package com.ibm.gem.events;

import com.ibm.evo.json.annotations.JSONSerializable;

/**
 * Tells the clients that a user was disconnected from the storage system, so that the client of
 * that user logs out and shows the reason.
 */
public class UserDisconnectEvent extends ClientConsumableEvent {
	private static final long serialVersionUID = 1L;

	@JSONSerializable
	private String userName;
	@JSONSerializable
	private String reason;
	@JSONSerializable
	private String originator;

	public UserDisconnectEvent(String storageImageKey, String userName, String reason, String originator) {
		// The fields have no getters and reach clients only through JSON serialization.
		super(Topic.USER_DISCONNECT, storageImageKey, null);
		this.userName = userName;
		this.reason = reason;
		this.originator = originator;
	}
}
