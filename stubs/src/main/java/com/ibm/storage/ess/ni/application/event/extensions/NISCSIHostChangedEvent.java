/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.event.extensions;

import com.ibm.storage.ess.ni.application.event.NIEvent;
import com.ibm.storage.ess.ni.application.resource.NISCSIHost;

/**
 * Raised when a host is changed. getNewResource() gives it as it is now.
 */
public interface NISCSIHostChangedEvent extends NIEvent {

    NISCSIHost getNewResource();
}
