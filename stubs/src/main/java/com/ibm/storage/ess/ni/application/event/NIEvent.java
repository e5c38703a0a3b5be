/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.event;

import java.util.Calendar;

/**
 * A change in the storage system, sent to the registered {@link NIEventListener}s.
 */
public interface NIEvent {

    /**
     * @return when the change happened, or null when not known
     */
    Calendar getTime();
}
