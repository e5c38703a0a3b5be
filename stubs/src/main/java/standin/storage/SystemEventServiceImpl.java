/*
 * Part of the stand-in storage system (package standin.storage), which replaces the management
 * console and the storage system behind it: the console is a server that commands other machines,
 * so it is not rebuilt. This is an in-memory model of one storage system.
 */
package standin.storage;

import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;
import com.ibm.storage.ess.ni.application.results.NIConfigResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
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

    public NIConfigResult markSystemEventActive(NISystemEventID systemEventID) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-rest)
    }

    public NIConfigResult markSystemEventInactive(NISystemEventID systemEventID) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-rest)
    }
}
