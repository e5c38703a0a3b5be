/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.identifiers;

import java.io.Serializable;
import java.util.Objects;

/**
 * The source and target of a copy relationship.
 */
public class NIResourceIDPair implements Serializable {

    private static final long serialVersionUID = 1L;

    private final NIResourceID source;
    private final NIResourceID target;

    public NIResourceIDPair(NIResourceID source, NIResourceID target) {
        this.source = source;
        this.target = target;
    }

    public NIResourceID getSource() {
        return source;
    }

    public NIResourceID getTarget() {
        return target;
    }

    public boolean equals(Object other) {
        return other instanceof NIResourceIDPair && Objects.equals(source, ((NIResourceIDPair) other).source)
            && Objects.equals(target, ((NIResourceIDPair) other).target);
    }

    public int hashCode() {
        return Objects.hash(source, target);
    }

    public String toString() {
        return source + ":" + target;
    }
}
