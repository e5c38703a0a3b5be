/*
 * Identifies a storage complex by an integer key and an enterprise id, both serialized to JSON.
 * The complex object itself is resolved through the container's core object. The key is also
 * returned, as a string, by getKey, which toString reuses. Comparison delegates to the two
 * resolved complexes.
 */
package com.ibm.gem.cache.reference;

import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.DSReference;
import com.ibm.gem.cache.DSResource;
import com.ibm.gem.cache.resource.StorageComplex;

public class StorageComplexReference extends DSReference {
	private static final long serialVersionUID = 1L;

	@JSONSerializable
	public int storageComplexKey;
	@JSONSerializable
	public int enterpriseId;
	protected StorageComplex storageComplex;

	public StorageComplexReference(StorageComplex sc) {
		storageComplex = sc;
		// The key is copied from the complex when the reference is built. This constructor sets
		// the enterprise id to -1, while the no-argument constructor leaves both ints at 0.
		storageComplexKey = sc.getKey();
		enterpriseId = -1;
	}

	public StorageComplexReference() {
	}

	public StorageComplex getStorageComplex() {
		// Resolves the complex from the container's core object, not from the storageComplex field
		// set by the constructor.
		return ((StorageComplex) getContainer().getCore());
	}

	public int getStorageComplexKey() {
		return this.storageComplexKey;
	}

	public void setStorageComplexKey(int storageComplexKey) {
		this.storageComplexKey = storageComplexKey;
	}

	public int getEnterpriseId() {
		return this.enterpriseId;
	}

	public void setEnterpriseId(int enterpriseId) {
		this.enterpriseId = enterpriseId;
	}

	@Override
	public int compareTo(Object o) {
		int result = -1;
		if ((o == null) || (this.getClass() != o.getClass()))
			return result;

		StorageComplexReference ref = (StorageComplexReference) o;
		// Both references must resolve their complexes through their containers before the
		// complexes' own ordering can decide.
		result = getStorageComplex().compareTo(ref.getStorageComplex());
		return result;
	}

	@Override
	public String toString() {
		return "storageComplexKey = " + this.getKey();
	}

	@Override
	public DSResource getResource() {
		return getStorageComplex();
	}

	@Override
	public String getKey() {
		// String concatenation turns key 42 into "42".
		return storageComplexKey + "";
	}
}
