/*
 * Carries one named line of data points back to the caller, each point a map from string keys to
 * values of type T, along with the first and last x values and two granularity figures. It is a
 * plain holder: every setter stores its argument as given without checks, and setData keeps the
 * caller's list rather than copying it.
 */
package com.ibm.gem.logic.performance.beans;

import com.ibm.evo.json.JSONAble;
import com.ibm.evo.json.annotations.JSONSerializable;

import java.util.List;
import java.util.Map;

/**
 * 
 * This class defines a data bean holding the data points of a line returned as json
 * 
 * 
 */
public class DataResponseBean<T> extends JSONAble {

	private static final long serialVersionUID = 1L;
	
	@JSONSerializable
	String lineName;
	
	@JSONSerializable
	List<Map<String, T>> data;
	
	@JSONSerializable
	long firstX;
	
	@JSONSerializable
	long lastX;
	
	@JSONSerializable
	long granularity;
	
	@JSONSerializable
	long finestGranularity;

	public String getLineName() {
		return lineName;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	public List<Map<String, T>> getData() {
		return data;
	}

	public void setData(List<Map<String, T>> inData) {
		this.data = inData;
	}

	public long getFirstX() {
		return firstX;
	}

	public void setFirstX(long firstX) {
		this.firstX = firstX;
	}

	public long getLastX() {
		return lastX;
	}

	public void setLastX(long lastX) {
		this.lastX = lastX;
	}

	public long getGranularity() {
		return granularity;
	}

	public void setGranularity(long granularity) {
		this.granularity = granularity;
	}

	public long getFinestGranularity() {
		return finestGranularity;
	}

	public void setFinestGranularity(long finestGranularity) {
		this.finestGranularity = finestGranularity;
	}

}
