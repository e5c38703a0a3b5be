package com.ibm.gem.logic.performance.beans;

import com.ibm.evo.json.annotations.JSONSerializable;

/**
 * 
 * This class defines a data bean holding the parameters of a performance data refresh read from json:
 * the line of a data request and the time of its last point, after which new points are wanted.
 * 
 */
public class RefreshDataRequestBean extends DataRequestBean {

	private static final long serialVersionUID = 1L;
	/**
	 * Stays 0 when the request carries no lastX, so every point after 0 is wanted.
	 */
	@JSONSerializable
	long lastX;

	public long getLastX() {
		return lastX;
	}
}
