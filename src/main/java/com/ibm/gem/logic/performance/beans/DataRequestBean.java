/*
 * Holds the parameters of one performance data request: a time domain, a granularity, line,
 * object, object type and metric identifiers, a list of object IDs and four integer threshold
 * levels. The threshold levels also go into a string-keyed map, but only when setThresholds copies
 * them, so that call must follow the setting of those fields.
 */
package com.ibm.gem.logic.performance.beans;

import com.ibm.evo.json.JSONAble;
import com.ibm.evo.json.annotations.JSONSerializable;

import java.util.HashMap;

/**
 * 
 * This class defines a data bean holding the parameters of a performance data request read from json
 * 
 * 
 */
public class DataRequestBean extends JSONAble {

	private static final long serialVersionUID = 1L;
	@JSONSerializable
	long[] domain = new long[2];
	@JSONSerializable
	long granularity;
	@JSONSerializable
	String lineName;
	@JSONSerializable
	String objectId;
	@JSONSerializable
	String objectType;
	@JSONSerializable
	String metricId;
	@JSONSerializable
	String[] objectIds;

	/**
	 * Not annotated like the other fields; its contents come only from setThresholds.
	 */
	private HashMap<String, Object> thresholds = new HashMap<String, Object>();
	
	//variables for thresholds
	@JSONSerializable
	int upperCritical;
	@JSONSerializable
	int upperWarning;
	@JSONSerializable
	int lowerCritical;
	@JSONSerializable
	int lowerWarning;

	public long[] getDomain() {
		return domain;
	}

	public void setDomain(long[] domain) {
		this.domain = domain;
	}

	public long getGranularity() {
		return granularity;
	}

	public void setGranularity(long granularity) {
		this.granularity = granularity;
	}

	public String getLineName() {
		return lineName;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String getMetricId() {
		return metricId;
	}

	public void setMetricId(String metricId) {
		this.metricId = metricId;
	}

	public String[] getObjectIds() {
		return objectIds;
	}

	public void setObjectIds(String[] objectIds) {
		this.objectIds = objectIds;
	}

	public int getUpperCritical() {
		return upperCritical;
	}

	public void setUpperCritical(int upperCritical) {
		this.upperCritical = upperCritical;
	}

	public int getUpperWarning() {
		return upperWarning;
	}

	public void setUpperWarning(int upperWarning) {
		this.upperWarning = upperWarning;
	}

	public int getLowerCritical() {
		return lowerCritical;
	}

	public void setLowerCritical(int lowerCritical) {
		this.lowerCritical = lowerCritical;
	}

	public int getLowerWarning() {
		return lowerWarning;
	}

	public void setLowerWarning(int lowerWarning) {
		this.lowerWarning = lowerWarning;
	}

	/**
	 * Returns the live map, not a copy, so a caller's changes show up here.
	 */
	public HashMap<String,Object> getThresholds() {
		return thresholds;
	}

	/**
	 * Snapshots the current threshold ints as boxed Integers under their field names, e.g.
	 * upperCritical 90 gives "upperCritical" -> 90; later changes to the ints are not seen until
	 * this runs again, and each run overwrites the same four keys.
	 */
	public void setThresholds() {
		thresholds.put("upperCritical", upperCritical);
		thresholds.put("upperWarning", upperWarning);
		thresholds.put("lowerCritical", lowerCritical);
		thresholds.put("lowerWarning", lowerWarning);
	}

	/**
	 * Construct a debug string for this DataRequestBean
	 */
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer("DataRequestBean: [");
		buffer.append("Domain_1 = " + domain[0] + ", ");
		// The second bound is printed only when present, e.g. {100, 200} gives "Domain_1 = 100,
		// Domain_2 = 200, "; objectIds and thresholds are never printed.
		if (domain.length > 1) {
			buffer.append("Domain_2 = " + domain[1] + ", ");
		}
		buffer.append("Granularity = " + granularity + ", ");
		buffer.append("LineName = " + lineName + ", ");
		buffer.append("ObjectId = " + objectId + ", ");
		buffer.append("ObjectType = " + objectType + ", ");
		buffer.append("MetricId = " + metricId + "]");
		return buffer.toString();
	}

}
