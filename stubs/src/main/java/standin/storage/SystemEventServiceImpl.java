/*
 * Part of the stand-in storage system (package standin.storage), which replaces the management
 * console and the storage system behind it: the console is a server that commands other machines,
 * so it is not rebuilt. This is an in-memory model of one storage system.
 */
package standin.storage;

import com.ibm.storage.ess.ni.application.resource.NISystemEvent;
import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;
import com.ibm.storage.ess.ni.application.results.NIConfigResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.event.NISystemEventSeverityChangedEventImpl;
import com.ibm.storage.ess.ni.identifiers.NISystemEventID;
import com.ibm.storage.ess.ni.resource.NISystemEventImpl;
import com.ibm.storage.ess.ni.results.NIConfigQueryResultImpl;
import com.ibm.storage.ess.ni.services.NISystemEventService;

import java.util.ArrayList;
import java.util.List;

/**
 * The system event service of a connection: the model's event log.
 */
final class SystemEventServiceImpl extends ServiceBase implements NISystemEventService {

    /** The types of events a user may mark inactive (and active again). */
    private static final List<Class<?>> MARKABLE = List.of(NISystemEvent.ArrayOverdriven.class,
        NISystemEvent.SystemCustomerNotification.class, NISystemEvent.SystemEventLost.class,
        NISystemEvent.SystemEventTrimmed.class, NISystemEvent.SystemEventTrimmingPending.class);

    SystemEventServiceImpl(Session session) {
        super(session);
    }

    public NIConfigQueryResult getSystemEvents(NISystemEventID after, int max) throws NIServerException {
        synchronized (model) {
            session.check();
            int from = after != null ? after.getEventNumber() : 0;
            List<NISystemEventImpl> events = new ArrayList<NISystemEventImpl>();
            for (NISystemEventImpl event : model.systemEvents) {
                if (event.getID().getEventNumber() > from && events.size() < max) {
                    events.add(Copies.copy(event));
                }
            }
            return new NIConfigQueryResultImpl(Codes.SUCCESS, events);
        }
    }

    /**
     * Marks an inactive warning or error of a markable type active again (severity 4 becomes 2, 5
     * becomes 3).
     */
    public NIConfigResult markSystemEventActive(NISystemEventID systemEventID) throws NIServerException {
        return mark(systemEventID, true);
    }

    /**
     * Marks a warning or error of a markable type (a customer notification, an overdriven array,
     * lost or trimmed events) inactive (severity 2 becomes 4, 3 becomes 5).
     */
    public NIConfigResult markSystemEventInactive(NISystemEventID systemEventID) throws NIServerException {
        return mark(systemEventID, false);
    }

    /**
     * Changes the severity of the event (which may be one inside a grouped entry) and raises
     * NISystemEventSeverityChangedEvent, changed by a user (1).
     */
    private NIConfigResult mark(NISystemEventID systemEventID, boolean active) throws NIServerException {
        synchronized (model) {
            session.check();
            session.requireRole(ADMINISTRATOR, PHYSICAL_OPERATOR, LOGICAL_OPERATOR);
            NISystemEventImpl event = systemEventID == null ? null : model.systemEvent(systemEventID.getEventNumber());
            if (event == null) {
                return Codes.configResult(Codes.SYSTEM_EVENT_NOT_FOUND, systemEventID, String.valueOf(systemEventID));
            }
            int oldSeverity = event.getSeverity();
            int newSeverity = active ? (oldSeverity == 4 ? 2 : oldSeverity == 5 ? 3 : 0)
                : (oldSeverity == 2 ? 4 : oldSeverity == 3 ? 5 : 0);
            if (newSeverity == 0 || !MARKABLE.contains(event.getEventClass()) || active && event.isAutoDeactivated()) {
                return Codes.configResult(Codes.SYSTEM_EVENT_NOT_MARKABLE, systemEventID, String.valueOf(systemEventID));
            }
            event.setSeverity(newSeverity);
            model.raise((id, time) -> new NISystemEventSeverityChangedEventImpl(id, time, 1, newSeverity, oldSeverity,
                systemEventID));
            return Codes.configResult(Codes.SUCCESS, systemEventID);
        }
    }
}
