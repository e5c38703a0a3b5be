/*
 * Carries one pool's threshold settings and repository-configured flags as JSON-serializable
 * state. The ExtentPool constructor stores each threshold as 100 minus the pool's percent, so a
 * pool percent of 15 is held as 85, whereas PoolPropertiesBean keeps the same pool values
 * unconverted. The two licence flags are never read from the pool and stay false until their
 * setters run.
 */
package com.ibm.gem.logic.pool.beans;

import com.ibm.evo.json.JSONAble;
import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.resource.ExtentPool;

public class PoolThresholdsBean extends JSONAble {
	private static final long serialVersionUID = 1L;
	
	@JSONSerializable
	private int poolId; 
	
	@JSONSerializable
	private boolean hasSefcLic;
	
	@JSONSerializable
	private boolean hasThinProvisionLic;
	
	@JSONSerializable
	private boolean tseRepoConfigured;
	
	@JSONSerializable
	private boolean eseRepoConfigured;
	
	@JSONSerializable
	private int poolThreshold;
	
	@JSONSerializable
	private int tseThreshold;
	
	@JSONSerializable
	private int eseThreshold;
	
	public PoolThresholdsBean(){}
	
	public PoolThresholdsBean(ExtentPool pool){
		poolId = pool.getExtentPoolNumber();
		tseRepoConfigured = pool.isRepositoryConfigured();
		eseRepoConfigured = pool.isEseRepositoryConfigured();
		// The inversion applies to all three thresholds; for example, a TSE repository threshold
		// of 20 becomes 80. The setters store whatever they are given, without inverting.
		poolThreshold = 100 - pool.getStorageThresholdPercent();
		tseThreshold = 100 - pool.getTseRepositoryThreshold();
		eseThreshold = 100 - pool.getEseRepositoryThreshold();
	}
	
	public int getPoolId() {
		return poolId;
	}
	public void setPoolId(int poolId) {
		this.poolId = poolId;
	}
	public boolean isHasSefcLic() {
		return hasSefcLic;
	}
	public void setHasSefcLic(boolean hasSefcLic) {
		this.hasSefcLic = hasSefcLic;
	}
	public boolean isHasThinProvisionLic() {
		return hasThinProvisionLic;
	}
	public void setHasThinProvisionLic(boolean hasThinProvisionLic) {
		this.hasThinProvisionLic = hasThinProvisionLic;
	}
	public boolean isTseRepoConfigured() {
		return tseRepoConfigured;
	}
	public void setTseRepoConfigured(boolean tseRepoConfigured) {
		this.tseRepoConfigured = tseRepoConfigured;
	}
	public boolean isEseRepoConfigured() {
		return eseRepoConfigured;
	}
	public void setEseRepoConfigured(boolean eseRepoConfigured) {
		this.eseRepoConfigured = eseRepoConfigured;
	}
	public int getPoolThreshold() {
		return poolThreshold;
	}
	public void setPoolThreshold(int poolThreshold) {
		this.poolThreshold = poolThreshold;
	}
	public int getTseThreshold() {
		return tseThreshold;
	}
	public void setTseThreshold(int tseThreshold) {
		this.tseThreshold = tseThreshold;
	}
	public int getEseThreshold() {
		return eseThreshold;
	}
	public void setEseThreshold(int eseThreshold) {
		this.eseThreshold = eseThreshold;
	}
}
