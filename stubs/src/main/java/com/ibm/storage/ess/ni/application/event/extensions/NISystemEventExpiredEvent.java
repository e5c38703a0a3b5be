/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.event.extensions;

import com.ibm.storage.ess.ni.application.event.NIEvent;
import com.ibm.storage.ess.ni.identifiers.NISystemEventID;

/**
 * Raised when an entry of the system event log expires.
 */
public interface NISystemEventExpiredEvent extends NIEvent {

    NISystemEventID getSystemEventID();
}
