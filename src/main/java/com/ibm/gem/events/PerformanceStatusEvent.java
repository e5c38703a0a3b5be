/*
 * Carries a performance snapshot on the PERFORMANCE_STATUS topic: throughput in mbps, IOPS,
 * overdriven statuses for each array and a loading flag. All of these are fixed at construction.
 */
package com.ibm.gem.events;

import com.ibm.evo.json.annotations.JSONSerializable;

import java.util.List;

public class PerformanceStatusEvent extends ClientConsumableEvent {
	private static final long serialVersionUID = 1L;
	@JSONSerializable
	private double mbps;
	@JSONSerializable
	private double iops;
	@JSONSerializable
	private List<EventStatus> arrayOverdrivenStatus;
	@JSONSerializable
	private boolean loading;

	public PerformanceStatusEvent(String storageImageKey, boolean isLoading, double mbps, long iops, List<EventStatus> arrayStatuses) {
		super(Topic.PERFORMANCE_STATUS, storageImageKey, null);
		this.loading = isLoading; 
		this.mbps = mbps;
		// The constructor takes iops as a long and widens it to a double, so counts above 2^53 can
		// lose precision.
		this.iops = iops;
		this.arrayOverdrivenStatus = arrayStatuses;
	}
	
	public double getMbps() {
		return mbps;
	}

	public double getIops() {
		return iops;
	}

	public List<EventStatus> getArrayOverdrivenStatus() {
		return arrayOverdrivenStatus;
	}

	public boolean isLoading() {
		return loading;
	}
}
