/*
 * Part of the stand-in storage system (package standin.storage), which replaces the management
 * console and the storage system behind it: the console is a server that commands other machines,
 * so it is not rebuilt. This is an in-memory model of one storage system.
 */
package standin.storage;

import com.ibm.storage.ess.ni.application.results.NIPersistentDataReadResult;
import com.ibm.storage.ess.ni.application.results.NIPersistentDataWriteResult;
import com.ibm.storage.ess.ni.application.results.NIResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.results.NIPersistentDataReadResultImpl;
import com.ibm.storage.ess.ni.results.NIPersistentDataWriteResultImpl;
import com.ibm.storage.ess.ni.services.NIPersistentDataService;

/**
 * The persistent data service of a connection: the model's key/value store of client settings.
 */
final class PersistentDataServiceImpl extends ServiceBase implements NIPersistentDataService {

    PersistentDataServiceImpl(Session session) {
        super(session);
    }

    public NIResult removePersistentData(String key) throws NIServerException {
        synchronized (model) {
            session.check();
            return Codes.result(model.persistentData.remove(key) != null ? Codes.SUCCESS : Codes.PERSISTENT_DATA_NOT_FOUND);
        }
    }

    public NIPersistentDataReadResult retrievePersistentData(String key) throws NIServerException {
        synchronized (model) {
            session.check();
            byte[] data = model.persistentData.get(key);
            NIPersistentDataReadResultImpl result = new NIPersistentDataReadResultImpl(
                data != null ? Codes.SUCCESS : Codes.PERSISTENT_DATA_NOT_FOUND);
            result.setData(data != null ? data.clone() : new byte[0]);
            return result;
        }
    }

    /**
     * @param recoverable whether the data is kept over a restart of the console; the model keeps
     *        everything for as long as it runs
     */
    public NIPersistentDataWriteResult savePersistentData(byte[] data, String key, boolean recoverable)
        throws NIServerException {
        synchronized (model) {
            session.check();
            model.persistentData.put(key, data.clone());
            return new NIPersistentDataWriteResultImpl(Codes.SUCCESS);
        }
    }
}
