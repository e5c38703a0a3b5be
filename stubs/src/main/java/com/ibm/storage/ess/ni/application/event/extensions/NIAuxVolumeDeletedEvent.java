/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.event.extensions;

import com.ibm.storage.ess.ni.application.resource.NIAuxVolume;

/**
 * Raised when an auxiliary volume of a pool is deleted. getResourceID() gives the resource itself,
 * not its ID.
 */
public interface NIAuxVolumeDeletedEvent extends NIAuxVolumeEvent {

    NIAuxVolume getResourceID();
}
