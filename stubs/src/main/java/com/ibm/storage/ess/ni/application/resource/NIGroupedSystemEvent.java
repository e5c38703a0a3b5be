/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.resource;

import com.ibm.storage.ess.ni.exception.NIUnsupportedException;

import java.util.List;

/**
 * A system event standing for several of one kind (the Grouped* event classes).
 */
public interface NIGroupedSystemEvent extends NISystemEvent {

    List<NISystemEvent> getSubSystemEvents() throws NIUnsupportedException;
}
