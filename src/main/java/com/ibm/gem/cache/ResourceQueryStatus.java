/*
 * Records a resource query's current state, how many times it was set to failed, when its state
 * was last set, and the exceptions from the latest call that supplied them.
 */
package com.ibm.gem.cache;

import com.ibm.gem.exception.MultipleInternalExceptions;

import java.util.Date;
import java.util.List;

public class ResourceQueryStatus {
	public ResourceQueryStatus(QueryState currentQueryStatus) {
		this.currentQueryStatus = currentQueryStatus;
	}
	
	public enum QueryState {
		pending, queued, failed, success;
	}
	
	private QueryState currentQueryStatus = QueryState.pending;
	
	private int failedQueryCount = 0;
	private Date lastQueryTime = null;
	
	private MultipleInternalExceptions mie;
	

	/**
	 * Each call, even one repeating the current state, stamps lastQueryTime; only failed raises
	 * the counter, which nothing here resets.
	 */
	public void setCurrentQueryStatus(QueryState currentQueryStatus) {
		this.currentQueryStatus = currentQueryStatus;
		if (currentQueryStatus == QueryState.failed) {
			failedQueryCount++;
		}
		lastQueryTime = new Date();
	}
	
	/**
	 * A null mie keeps the earlier exceptions, so they outlive a later success.
	 */
	public void setCurrentQueryStatus(QueryState currentQueryStatus, MultipleInternalExceptions mie) {
		this.currentQueryStatus = currentQueryStatus;
		if (mie != null) {
			this.mie = mie;
		}
		if (currentQueryStatus == QueryState.failed) {
			failedQueryCount++;
		}
		lastQueryTime = new Date();
	}
	public QueryState getCurrentQueryStatus() {
		return currentQueryStatus;
	}
	public int getFailedQueryCount() {
		return failedQueryCount;
	}

	public boolean isSuccess() {
		return (currentQueryStatus == QueryState.success);
	}
	public boolean isFailed() {
		return (currentQueryStatus == QueryState.failed);
	}
	public boolean isPending() {
		return (currentQueryStatus == QueryState.pending);
	}
	public boolean isQueued() {
		return (currentQueryStatus == QueryState.queued);
	}
	
	public Date getLastQueryTime() {
		return lastQueryTime;
	}

	/**
	 * Yields null, not an empty list, when no exceptions were ever stored.
	 */
	public List getFailedExceptions() {
			return mie !=null ? mie.getExceptions() :null;
	}
	
	
}
