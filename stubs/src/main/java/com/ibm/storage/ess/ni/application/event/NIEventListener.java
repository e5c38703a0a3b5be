/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.event;

/**
 * Receives the storage system's events, on a thread of the library.
 */
public interface NIEventListener {

    void process(NIEvent event);
}
