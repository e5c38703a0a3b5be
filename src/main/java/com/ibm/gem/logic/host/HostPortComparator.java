/*
 * An empty class with no fields or methods; port ordering is in HostComparator.compareHostPorts.
 */
package com.ibm.gem.logic.host;

public class HostPortComparator {
}
