/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.identifiers;

/**
 * Identifies an entry of the system event log by its number; entries are numbered from 1 up.
 */
public class NISystemEventID extends NIResourceID {

    private static final long serialVersionUID = 1L;

    /**
     * Lower than the ID of any event: asking for the events after it gives them all.
     */
    public static final NISystemEventID MIN_ID = new NISystemEventID(0);

    private final int eventNumber;

    public NISystemEventID(Integer eventNumber) {
        super(null);
        this.eventNumber = eventNumber;
    }

    public int getEventNumber() {
        return eventNumber;
    }

    protected String getKey() {
        return key(eventNumber);
    }

    public String toString() {
        return String.valueOf(eventNumber);
    }
}
