/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.event.extensions;

import com.ibm.storage.ess.ni.application.event.NIEvent;
import com.ibm.storage.ess.ni.application.resource.NIResourceGroup;

/**
 * Raised when a resource group is deleted. getResourceID() gives the resource itself, not its ID.
 */
public interface NIResourceGroupDeletedEvent extends NIEvent {

    NIResourceGroup getResourceID();
}
