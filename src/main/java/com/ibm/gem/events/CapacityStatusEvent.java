/*
 * Carries one storage image's capacity summary on the STORAGE_SUMMARY topic. It holds allocated
 * and total capacity, the over-provisioning ratio, the allocated percent, an overall pool status,
 * and rows for each pool and repository. The constructor sets every value and getters only read
 * them; the fields marked JSONSerializable are the payload a client receives.
 */
package com.ibm.gem.events;

import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.resource.ExtentPool;

import java.util.List;

public class CapacityStatusEvent extends ClientConsumableEvent {
	private static final long serialVersionUID = 1L;
	@JSONSerializable
	private double allocatedCapacity;
	@JSONSerializable
	private double totalCapacity;
	@JSONSerializable
	private double overProvisionRatio;
	@JSONSerializable
	private int allocatedPercent;
	/**
	 * The field is a boxed Boolean, but the constructor takes a primitive boolean, so it is never
	 * null once built.
	 */
	@JSONSerializable
	private Boolean poolDataPopulated;
	@JSONSerializable
	private ExtentPool.CapacityStatus allPoolsCapacityStatus;
	/**
	 * Each row is an untyped Object array whose layout is set by the code that builds the list;
	 * the constructor stores this list and the two repository lists by reference, without copying
	 * them.
	 */
	@JSONSerializable
	private List<Object[]> poolCapacityStatus;
	@JSONSerializable
	private List<Object[]> tseRepositoryStatus;
	@JSONSerializable
	private List<Object[]> eseRepositoryStatus;
	
	public CapacityStatusEvent(String storageImageKey, boolean poolDataPopulated,
			double allocatedCapacity, double totalCapacity, 
			double overProvisionRatio,	int allocatedPercent, 
			ExtentPool.CapacityStatus allPoolsCapacityStatus, List<Object[]> poolCapacityStatus, 
			List<Object[]> tseRepositoryStatus, List<Object[]> eseRepositoryStatus) {
		// The argument collection is null, so the data travels only in the serialized fields.
		super(Topic.STORAGE_SUMMARY, storageImageKey, null);
		// Because the event is a singleton, GemPollingProvider.addEvent first removes every queued
		// event with the same topic, whatever the storage image, so only the newest summary stays
		// queued.
		singleton = true;
		this.poolDataPopulated = poolDataPopulated;
		this.allocatedCapacity = allocatedCapacity;
		this.totalCapacity = totalCapacity;
		this.overProvisionRatio = overProvisionRatio;	
		this.allocatedPercent = allocatedPercent;	
		this.allPoolsCapacityStatus = allPoolsCapacityStatus;
		this.poolCapacityStatus = poolCapacityStatus;
		this.tseRepositoryStatus = tseRepositoryStatus;
		this.eseRepositoryStatus = eseRepositoryStatus;
	}
	
	public Boolean getPoolDataPopulated(){
		return poolDataPopulated;
	}
	
	public double getAllocatedCapacity(){
		return allocatedCapacity;
	}
	
	public double getTotalCapacity(){
		return totalCapacity;
	}

	public int getAllocatedPercent(){
		return allocatedPercent;
	}
	
	public double getOverProvisionRatio(){
		return overProvisionRatio;
	}
	
	public ExtentPool.CapacityStatus getAllPoolsCapacityStatus () {
		return this.allPoolsCapacityStatus;
	}
	
	public List<Object[]> getPoolCapacityStatus() {
		return poolCapacityStatus;
	}
	
	public List<Object[]> getTseRepositoryStatus() {
		return tseRepositoryStatus;
	}
	
	public List<Object[]> getEseRepositoryStatus() {
		return eseRepositoryStatus;
	}
}
