/*
 * Part of the stand-in storage system (package standin.storage), which replaces the management
 * console and the storage system behind it: the console is a server that commands other machines,
 * so it is not rebuilt. This is an in-memory model of one storage system.
 */
package standin.storage;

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
}
