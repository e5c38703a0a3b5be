/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.event.extensions;

import com.ibm.storage.ess.ni.application.event.NIEvent;
import com.ibm.storage.ess.ni.identifiers.NISystemEventID;

/**
 * Raised when the severity of an entry of the system event log changes, e.g. when it is marked
 * inactive.
 */
public interface NISystemEventSeverityChangedEvent extends NIEvent {

    int getChangedBy();
    int getNewSeverity();
    int getOldSeverity();
    NISystemEventID getSystemEventID();
}
