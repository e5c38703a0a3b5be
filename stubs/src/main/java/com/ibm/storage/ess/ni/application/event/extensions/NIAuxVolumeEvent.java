/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.event.extensions;

import com.ibm.storage.ess.ni.application.event.NIEvent;

/**
 * An event about an auxiliary volume (space-efficient repository) of an extent pool.
 */
public interface NIAuxVolumeEvent extends NIEvent {
}
