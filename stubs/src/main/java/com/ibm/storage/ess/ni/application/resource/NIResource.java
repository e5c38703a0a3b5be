/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.resource;

/**
 * A resource of the storage system, as queried from or sent to it.
 */
public interface NIResource {
}
