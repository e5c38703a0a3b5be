/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.event.extensions;

import com.ibm.storage.ess.ni.application.event.NIEvent;
import com.ibm.storage.ess.ni.application.resource.NIVolumeGroup;

/**
 * Raised when a volume group is deleted. getResourceID() gives the resource itself, not its ID.
 */
public interface NIVolumeGroupDeletedEvent extends NIEvent {

    NIVolumeGroup getResourceID();
}
