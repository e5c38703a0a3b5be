package com.ibm.gem.events;

import com.ibm.evo.json.annotations.JSONSerializable;

import java.util.Collection;

/**
 * Subclassed from EVO ClientConsumableEvent to add support for multiple storage system images
 *
 */
public abstract class ClientConsumableEvent extends
		com.ibm.evo.events.ClientConsumableEvent {

	private static final long serialVersionUID = 1L;

	/**
	 * This field is public and serialised, so it can be changed directly as well as through the
	 * setter.
	 */
	@JSONSerializable
	public String storageImageKey;
	
	/**
	 * Constructor
	 * 
	 * @param topic
	 * @param storageImageKey
	 * @param arguments
	 */
	protected ClientConsumableEvent(Topic topic, String storageImageKey, Collection<?> arguments) {
		// The topic and arguments go to the base event. The storage image key is what lets clients
		// tell images apart.
		super(topic, arguments);
		
		this.storageImageKey = storageImageKey;
	}

	/**
	 * @return the storageImageKey
	 */
	public String getStorageImageKey() {
		return storageImageKey;
	}

	/**
	 * @param storageImageKey the storageImageKey to set
	 */
	public void setStorageImageKey(String storageImageKey) {
		this.storageImageKey = storageImageKey;
	}

}
