/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.event;

/**
 * Raised when events were lost; a client should then read everything again.
 */
public interface NIEventLostEvent extends NIEvent {
}
