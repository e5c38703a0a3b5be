package com.ibm.gem.domain;

import java.io.Serializable;

/**
 * The ESS Domain Id
 */
public class EssDomainID implements Comparable, Serializable {

	// Domain ID
	private int m_id;


	/**
	 * EssDomainID Object
	 * @param int
	 */
	public EssDomainID(int id) {
		setId(id);
	}

	/**
	 * Retrieves the Domain ID
	 * 
	 * @return Domain ID
	 */
	public int getId() {
		return m_id;
	}

	/**
	 * Compares this Domain ID to another Domain ID
	 * 
	 * @param (Domain ID)
	 * @return 0 if they're equal
	 */
	@Override
	public int compareTo(Object obj) {
		// A non-EssDomainID argument throws ClassCastException here.
		EssDomainID domainId = (EssDomainID) obj;
		// Subtraction can overflow for ids of opposite sign and large size, giving a wrong sign;
		// ids in small ranges compare correctly.
		return getId() - domainId.getId();
	}

	/**
	 * Checks if 2 domainIDs are the same Domain ID
	 * 
	 * @param (objects to check)
	 * @return true if yes and false if no
	 */
	@Override
	public boolean equals(Object obj) {
		// Equality is by numeric id alone.
		if (obj instanceof EssDomainID && compareTo(obj) == 0) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return getId();
	}

	/**
	 * Overrides toString for the Domain ID
	 * 
	 * @return String version of domain ID
	 */
	@Override
	public String toString() {
		return "" + getId();
	}

	/**
	 * Sets the Domain ID
	 * 
	 * @param (int)
	 */
	protected void setId(int id) {
		m_id = id;
	}

}
