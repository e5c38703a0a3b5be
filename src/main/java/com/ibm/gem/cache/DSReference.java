/*
 * Identifies a cached resource by a string key copied from a storage image. Ordering, equality and
 * hashing depend only on that key and the runtime class. Subclasses supply the resource through
 * getResource. The container is looked up by key in the shared resource manager.
 */
package com.ibm.gem.cache;

import com.ibm.gem.cache.resource.StorageImage;

public abstract class DSReference implements Comparable {

    /**
     * Stays null after the no-arg constructor until setStorageImageKey is called.
     */
    public String storageImageKey;

    protected StorageImage storageImage;

    public DSReference(StorageImage storageImage) {
        this.storageImage = storageImage;
        // The key is read once here, so a null storage image throws NullPointerException.
        this.storageImageKey = this.storageImage.getKey();
    }

    public DSReference() {
    }

    abstract public DSResource getResource();

    public DSContainer getContainer() {
        // Returns null when no container is registered under this key in the ALL_RESOURCES map.
        return DSResourceManager.getResourceManager().getContainer(this);
    }

    /**
     * 
     * @return the reference key that uniquely identifies the resource.
     * @uml.property name="storageImageKey"
     */
    public String getKey() {
        return storageImageKey;
    }

    /**
     * @uml.property name="storageImageKey"
     */
    public String getStorageImageKey() {
        return storageImageKey;
    }

    /**
     * @param storageImageKey
     * @uml.property name="storageImageKey"
     */
    public void setStorageImageKey(String storageImageKey) {
        this.storageImageKey = storageImageKey;
    }

    public String toString() {
        // Gives "null" when the key is null, such as after the no-arg constructor.
        return String.valueOf(storageImageKey);
    }

    public int compareTo(Object o) {
        int result = 0;

        // A null argument, or an object of another class, compares as 0.
        if (o == null || getClass() != o.getClass()) {
            return 0;
        }

        DSReference ref = (DSReference) o;

        // A null key sorts before any non-null one. With this key "A" and the other key null, the
        // result is 1.
        if (this.storageImageKey != null && ref.storageImageKey != null) {
            result = this.storageImageKey.compareTo(ref.storageImageKey);
        } else if (this.storageImageKey != null) {
            return 1;
        } else if (ref.storageImageKey != null) {
            return -1;
        } else {
            return 0;
        }

        return result;

    }

    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime
                * result
                + ((storageImageKey == null) ? 0 : storageImageKey.hashCode());
        return result;
    }

    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final DSReference other = (DSReference) obj;
        if (storageImageKey == null) {
            if (other.storageImageKey != null)
                return false;
        } else if (!storageImageKey.equals(other.storageImageKey))
            return false;
        return true;
    }

}
