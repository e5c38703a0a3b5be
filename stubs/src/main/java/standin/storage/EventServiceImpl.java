/*
 * Part of the stand-in storage system (package standin.storage), which replaces the management
 * console and the storage system behind it: the console is a server that commands other machines,
 * so it is not rebuilt. This is an in-memory model of one storage system.
 */
package standin.storage;

import com.ibm.storage.ess.ni.application.event.NIEventListener;
import com.ibm.storage.ess.ni.application.results.NIResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.services.NIEventService;

/**
 * The event service of a connection: the listeners registered here get every event the model
 * raises while the connection is open ({@link StorageModel#raise}).
 */
final class EventServiceImpl extends ServiceBase implements NIEventService {

    EventServiceImpl(Session session) {
        super(session);
    }

    public NIResult addListener(NIEventListener listener) throws NIServerException {
        session.check();
        if (!session.listeners.contains(listener)) {
            session.listeners.add(listener);
        }
        return Codes.result(Codes.SUCCESS);
    }

    public NIResult removeAllListeners() throws NIServerException {
        session.checkOpen();
        session.listeners.clear();
        return Codes.result(Codes.SUCCESS);
    }

    public NIResult removeListener(NIEventListener listener) throws NIServerException {
        session.checkOpen();
        session.listeners.remove(listener);
        return Codes.result(Codes.SUCCESS);
    }
}
