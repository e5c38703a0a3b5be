/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.event.extensions;

import com.ibm.storage.ess.ni.application.event.NIEvent;

/**
 * Raised when the role or resource scope of a user account changes.
 */
public interface NIUserAccountModifiedEvent extends NIEvent {

    String getNewRole();
    String getNewScope();
    String getUsername();
}
