/*
 * Points at one session inside a storage image. It pairs a session number with the storage-image
 * reference kept by the base class. The session object is not stored here: each call asks the
 * container for it. Ordering applies the base comparison first, and compares session numbers only
 * when that comparison ties.
 */
package com.ibm.gem.cache.reference;

import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.DSReference;
import com.ibm.gem.cache.DSResource;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.Session;
import com.ibm.gem.cache.resource.StorageImage;

public class SessionReference extends DSReference {
	private static final long serialVersionUID = 1L;

	@JSONSerializable
	public int sessionIdentifier;

	public SessionReference(int sessionIdentifier, StorageImage storageImage) {
		super(storageImage);
		this.sessionIdentifier = sessionIdentifier;
	}

	public SessionReference() {
	}

	public int getSessionIdentifier() {
		return sessionIdentifier;
	}

	public void setSessionIdentifier(int sessionIdentifier) {
		this.sessionIdentifier = sessionIdentifier;
	}

	/**
	 * The container must be a StorageImageContainer, or this cast throws ClassCastException.
	 */
	public Session getSession() {
		StorageImageContainer unitContainer = (StorageImageContainer) getContainer();
		return unitContainer.getSession(sessionIdentifier);
	}

	@Override
	public DSResource getResource() {
		return this.getSession();
	}

	@Override
	public int compareTo(Object o) {
		int result = -1;

		// References of different classes can not be compared
		if ((o == null) || (this.getClass() != o.getClass())) {
			return result;
		}
		result = super.compareTo(o);
		if (result != 0) {
			return result;
		}

		SessionReference ref = (SessionReference) o;
		// On a tie, the result is the difference of the two numbers. Session 5 against session 3
		// gives 2, so session 5 sorts later.
		result = (this.getSessionIdentifier() - ref.getSessionIdentifier());

		return result;
	}

	@Override
	public String toString() {
		return "iop=" + getSessionIdentifier() + ",su=" + super.toString();
	}
}
