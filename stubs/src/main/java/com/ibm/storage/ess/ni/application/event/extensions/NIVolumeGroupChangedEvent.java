/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.event.extensions;

import com.ibm.storage.ess.ni.application.event.NIEvent;
import com.ibm.storage.ess.ni.application.resource.NIVolumeGroup;

/**
 * Raised when a volume group is changed. getNewResource() gives it as it is now, getOldResource()
 * as it was.
 */
public interface NIVolumeGroupChangedEvent extends NIEvent {

    NIVolumeGroup getNewResource();
    NIVolumeGroup getOldResource();
}
