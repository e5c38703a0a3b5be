/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.event.extensions;

import com.ibm.storage.ess.ni.application.event.NIEvent;

/**
 * Raised when the state of the agents on the two servers (LPARs) of a storage image changes.
 */
public interface NIEssAgentStatusChangedEvent extends NIEvent {

    int getLpar0Status();
    int getLpar1Status();
}
