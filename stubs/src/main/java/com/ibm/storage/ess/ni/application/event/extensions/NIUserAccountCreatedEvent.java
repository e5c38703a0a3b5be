/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.event.extensions;

import com.ibm.storage.ess.ni.application.event.NIEvent;

/**
 * Raised when a user account is created.
 */
public interface NIUserAccountCreatedEvent extends NIEvent {

    String getUserRole();
    String getUserScope();
    String getUsername();
}
