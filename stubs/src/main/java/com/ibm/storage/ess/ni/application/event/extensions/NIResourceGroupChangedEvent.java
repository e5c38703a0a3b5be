/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.event.extensions;

import com.ibm.storage.ess.ni.application.event.NIEvent;
import com.ibm.storage.ess.ni.application.resource.NIResourceGroup;

/**
 * Raised when a resource group is changed. getNewResource() gives it as it is now.
 */
public interface NIResourceGroupChangedEvent extends NIEvent {

    NIResourceGroup getNewResource();
}
