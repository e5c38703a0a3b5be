/*
 * Part of the stand-in storage system (package standin.storage), which replaces the management
 * console and the storage system behind it: the console is a server that commands other machines,
 * so it is not rebuilt. This is an in-memory model of one storage system.
 */
package standin.storage;

import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.results.NIConfigQueryResultImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.ToIntFunction;
import java.util.function.UnaryOperator;

/**
 * Base of the services of a connection: the connection and the model they work on.
 */
abstract class ServiceBase {

    static final String ADMINISTRATOR = "Administrator";
    static final String SECURITY_ADMINISTRATOR = "SecurityAdministrator";
    static final String PHYSICAL_OPERATOR = "OperatorPhysicalConf";
    static final String LOGICAL_OPERATOR = "OperatorLogicalConf";

    final Session session;
    final StorageModel model;

    ServiceBase(Session session) {
        this.session = session;
        this.model = session.model;
    }

    /**
     * Queries resources by ID, under the model's lock: copies of those that exist, in the order
     * asked for.
     *
     * @param resources the model's resources of the kind, by number
     * @param number the number of the resource an ID names
     * @param copy the copy of a resource that is handed out
     */
    <I, R> NIConfigQueryResult existing(I[] ids, Map<Integer, R> resources, ToIntFunction<I> number,
            UnaryOperator<R> copy) throws NIServerException {
        synchronized (model) {
            session.check();
            List<R> found = new ArrayList<R>();
            for (I id : ids) {
                if (resources.containsKey(number.applyAsInt(id))) {
                    found.add(copy.apply(resources.get(number.applyAsInt(id))));
                }
            }
            return new NIConfigQueryResultImpl(Codes.SUCCESS, found);
        }
    }

    /**
     * @return success for the model's own storage image, IMAGE_NOT_FOUND for any other
     */
    int imageCode(NIESSID essID) {
        return essID.equals(model.essID()) ? Codes.SUCCESS : Codes.IMAGE_NOT_FOUND;
    }

    /**
     * Queries all resources of a kind of the storage image, under the model's lock: copies of each.
     *
     * @param copy the copy of a resource that is handed out
     */
    <R> NIConfigQueryResult all(NIESSID essID, Collection<R> resources, UnaryOperator<R> copy)
            throws NIServerException {
        synchronized (model) {
            session.check();
            List<R> copies = new ArrayList<R>();
            for (R resource : resources) {
                copies.add(copy.apply(resource));
            }
            return new NIConfigQueryResultImpl(imageCode(essID), copies);
        }
    }
}
