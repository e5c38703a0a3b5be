/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.event.extensions;

import com.ibm.storage.ess.ni.application.event.NIEvent;
import com.ibm.storage.ess.ni.application.resource.NISystemEvent;
import com.ibm.storage.ess.ni.identifiers.NISystemEventID;

/**
 * Raised when an entry is added to the system event log.
 */
public interface NISystemEventCreatedEvent extends NIEvent {

    NISystemEvent getSystemEvent();
    NISystemEventID getSystemEventID();
}
