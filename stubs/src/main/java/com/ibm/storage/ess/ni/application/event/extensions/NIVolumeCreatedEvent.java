/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.event.extensions;

import com.ibm.storage.ess.ni.application.event.NIEvent;
import com.ibm.storage.ess.ni.application.resource.NIVolume;

/**
 * Raised when a volume is created. getResourceID() gives the resource itself, not its ID.
 */
public interface NIVolumeCreatedEvent extends NIEvent {

    NIVolume getResourceID();
}
