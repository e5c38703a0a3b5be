/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.event.extensions;

import com.ibm.storage.ess.ni.application.event.NIEvent;

/**
 * Raised when a user's sessions are ended by another user or by the system.
 */
public interface NIUserDiconnectedEvent extends NIEvent {

    String getDisconnectedReason();
    String getOriginator();
    String getUsername();
}
