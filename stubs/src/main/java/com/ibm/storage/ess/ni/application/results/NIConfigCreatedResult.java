/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.results;

/**
 * Outcome of a create; getResourceID() names the new (or attempted) resource.
 */
public interface NIConfigCreatedResult extends NIConfigResult {
}
