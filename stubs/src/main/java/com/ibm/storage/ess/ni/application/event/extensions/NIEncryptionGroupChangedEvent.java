/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.event.extensions;

import com.ibm.storage.ess.ni.application.event.NIEvent;
import com.ibm.storage.ess.ni.application.resource.NIEncryptionGroup;

/**
 * Raised when encryption groups are changed.
 */
public interface NIEncryptionGroupChangedEvent extends NIEvent {

    NIEncryptionGroup[] getNewResources();
}
