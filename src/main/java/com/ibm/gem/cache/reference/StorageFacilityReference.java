/*
 * Identifies a storage facility by a string key, which is serialized to JSON and returned by
 * getKey. There are two ways to reach the facility. getResource returns the instance captured by
 * the constructor. getStorageFacility and compareTo resolve it from the container's core object.
 */
package com.ibm.gem.cache.reference;

import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.DSReference;
import com.ibm.gem.cache.DSResource;
import com.ibm.gem.cache.resource.StorageFacility;

public class StorageFacilityReference extends DSReference {
	private static final long serialVersionUID = -2300740237858099480L;

	@JSONSerializable
	public String storageFacilityKey = null;
	protected StorageFacility storageFacility = null;

	public StorageFacilityReference() {}

	public StorageFacilityReference(StorageFacility storageFacility) {
		// The key is read from the facility, so the argument must not be null.
		this.storageFacilityKey = storageFacility.getKey();
		this.storageFacility = storageFacility;
	}

	@Override
	public DSResource getResource() {
		// Returns the captured field, which stays null for an instance built with the no-argument
		// constructor.
		return storageFacility;
	}

	public String getStorageFacilityKey() {
		return storageFacilityKey;
	}

	public void setStorageFacilityKey(String storageFacilityKey) {
		this.storageFacilityKey = storageFacilityKey;
	}

	public StorageFacility getStorageFacility() {
		return (StorageFacility) getContainer().getCore();
	}

	@Override
	public String toString() {
		return "storageFacilityKey = " + this.getKey();
	}

	@Override
	public int compareTo(Object o) {
		int result = -1;
		if ((o == null) || (this.getClass() != o.getClass()))
			return result;

		StorageFacilityReference ref = (StorageFacilityReference) o;
		// Ordering is that of the two facilities resolved from the containers, not of the key
		// strings.
		result = getStorageFacility().compareTo(ref.getStorageFacility());
		return result;
	}

	@Override
	public String getKey() {
		return this.storageFacilityKey;
	}
}
