/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NISystemEvent;
import com.ibm.storage.ess.ni.identifiers.NISystemEventID;

import java.util.Calendar;

/**
 * An entry of the system event log. Severity: 1 information, 2 warning, 3 error, 4 inactive
 * warning, 5 inactive error.
 */
public class NISystemEventImpl implements NISystemEvent {

    private final NISystemEventID id;
    private final Class<?> eventClass;
    private final int eventType;
    private int severity;
    private final Calendar time;
    private boolean autoDeactivated;
    private final Object[] parameters;
    private final String[] formattedParams;

    /**
     * @param eventClass one of the interfaces nested in {@link NISystemEvent}
     * @param parameters the event's data, by index
     * @param formattedParams the event's data as text, by index
     */
    public NISystemEventImpl(NISystemEventID id, Class<?> eventClass, int eventType, int severity, Calendar time,
                             Object[] parameters, String[] formattedParams) {
        this.id = id;
        this.eventClass = eventClass;
        this.eventType = eventType;
        this.severity = severity;
        this.time = time;
        this.parameters = parameters != null ? parameters : new Object[0];
        this.formattedParams = formattedParams != null ? formattedParams : new String[0];
    }

    public NISystemEventID getID() { return id; }
    public Class<?> getEventClass() { return eventClass; }
    public int getEventType() { return eventType; }
    public int getSeverity() { return severity; }
    public void setSeverity(int severity) { this.severity = severity; }
    public Calendar getTime() { return time; }
    public boolean isAutoDeactivated() { return autoDeactivated; }
    public void setAutoDeactivated(boolean autoDeactivated) { this.autoDeactivated = autoDeactivated; }

    /**
     * @return the parameter at the index, null past the last one
     */
    public Object getParameter(int index) {
        return index >= 0 && index < parameters.length ? parameters[index] : null;
    }

    /**
     * @return the text of the parameter at the index, null past the last one
     */
    public String getFormattedParam(int index) {
        return index >= 0 && index < formattedParams.length ? formattedParams[index] : null;
    }

    public String toString() {
        return "NISystemEvent " + id + " " + (eventClass != null ? eventClass.getSimpleName() : "?") + " severity " + severity;
    }
}
