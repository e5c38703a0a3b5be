/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.event.extensions;

import com.ibm.storage.ess.ni.application.resource.NIAuxVolume;

/**
 * Raised when an auxiliary volume of a pool is created. getResourceID() gives the resource itself,
 * not its ID.
 */
public interface NIAuxVolumeCreatedEvent extends NIAuxVolumeEvent {

    NIAuxVolume getResourceID();
}
