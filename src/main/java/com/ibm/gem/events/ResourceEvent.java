package com.ibm.gem.events;

import com.ibm.evo.json.annotations.JSONSerializable;

/**
 * Subclassed from EVO ResourceEvent to add support for multiple storage system images
 *
 */
public class ResourceEvent extends com.ibm.evo.events.ResourceEvent {
	
	/**
	 * This constant is the resource type name used for host volume events.
	 */
	public static final String RESOURCETYPE_HOSTVOLUME = "HostVolume"; //$NON-NLS-1$
	
	private static final long serialVersionUID = 1L;
	
	@JSONSerializable
	public String storageImageKey;
	
	/**
	 * Constructor
	 * 
	 * @param storageImageKey
	 * @param eventType
	 * @param resource
	 */
	public ResourceEvent(String storageImageKey, EventType eventType, Object resource) {
		// The event type and resource go to the base event. This subclass only adds the storage
		// image key.
		super(eventType, resource);
		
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
