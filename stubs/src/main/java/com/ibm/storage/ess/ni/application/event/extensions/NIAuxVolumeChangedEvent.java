/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.event.extensions;

import com.ibm.storage.ess.ni.application.resource.NIAuxVolume;

/**
 * Raised when an auxiliary volume of a pool is changed. getNewResource() gives it as it is now.
 */
public interface NIAuxVolumeChangedEvent extends NIAuxVolumeEvent {

    NIAuxVolume getNewResource();
}
