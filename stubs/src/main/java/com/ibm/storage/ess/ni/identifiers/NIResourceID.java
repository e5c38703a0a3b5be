/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.identifiers;

import java.io.Serializable;
import java.util.Objects;

/**
 * Identifies a resource of the storage system. IDs are values: two are equal when they are of the
 * same class, belong to the same storage image and have the same key; they sort by class, image
 * and key.
 */
public abstract class NIResourceID implements Comparable<NIResourceID>, Serializable {

    private static final long serialVersionUID = 1L;

    private final NIESSID ess;

    protected NIResourceID(NIESSID ess) {
        this.ess = ess;
    }

    /**
     * @return the storage image the resource belongs to, null for resources outside an image
     */
    public NIESSID getESS() {
        return ess;
    }

    /**
     * @return what tells this ID from the others of its class in its image; numbers are written
     *         as fixed-width hex so that keys sort like the numbers
     */
    protected abstract String getKey();

    protected static String key(long number) {
        return String.format("%016x", number);
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || other.getClass() != getClass()) {
            return false;
        }
        NIResourceID id = (NIResourceID) other;
        return Objects.equals(ess, id.ess) && getKey().equals(id.getKey());
    }

    public int hashCode() {
        return Objects.hash(getClass().getName(), ess, getKey());
    }

    public int compareTo(NIResourceID other) {
        int result = getClass().getName().compareTo(other.getClass().getName());
        if (result == 0 && ess != other.ess) {
            result = ess == null ? -1 : other.ess == null ? 1 : ess.compareTo(other.ess);
        }
        return result != 0 ? result : getKey().compareTo(other.getKey());
    }

    public String toString() {
        return getKey();
    }
}
