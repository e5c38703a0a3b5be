/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.event.extensions;

import com.ibm.storage.ess.ni.application.event.NIEvent;
import com.ibm.storage.ess.ni.application.resource.NIAuthenticationPolicy;

/**
 * Raised when another authentication policy becomes the active one.
 */
public interface NIAuthenticationPolicyActivatedEvent extends NIEvent {

    NIAuthenticationPolicy getNewPolicy();
}
