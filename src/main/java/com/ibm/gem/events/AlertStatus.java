/*
 * Ranks alert severity by index (Normal 0, Degraded 1, Error 2), so that two statuses can be
 * combined into the worse one.
 */
package com.ibm.gem.events;

public enum AlertStatus {
	Normal(0), Degraded(1), Error(2);
	
	private int index;
	
	private AlertStatus(int index){
		this.index = index;
	}
	
	/**
	 * Prints the index, not the constant name; for example, Error prints as "2".
	 */
	public String toString() {
		return index + "";
	}
	
	public int getIndex() {
		return index;
	}
	
	public AlertStatus worstStatus(AlertStatus otherStatus) {
		return worstStatus(this, otherStatus);
	}
	
	public static AlertStatus worstStatus(AlertStatus status1, AlertStatus status2) {
		// On a tie status2 is returned; a null argument throws a NullPointerException.
		if(status1.index > status2.index)
			return status1;
		else
			return status2;
	}
}
