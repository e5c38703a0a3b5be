/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.option.config;

import java.io.Serializable;

/**
 * Base control-unit type of a CKD logical subsystem. There is one subclass per value, each with
 * its {@code Option} singleton; callers test values with instanceof or equals.
 */
public abstract class NICKDBaseCUType implements Serializable {

    private static final long serialVersionUID = 1L;

    public boolean equals(Object other) { return other != null && other.getClass() == getClass(); }

    public int hashCode() { return getClass().hashCode(); }

    public String toString() { return getClass().getSimpleName(); }
}
