/*
 * Part of the stand-in storage system (package standin.storage), which replaces the management
 * console and the storage system behind it: the console is a server that commands other machines,
 * so it is not rebuilt. This is an in-memory model of one storage system.
 */
package standin.storage;

import com.ibm.storage.ess.ni.services.NIConfigurationRecoveryService;

/**
 * The ConfigurationRecovery service of a connection. The console only opens it and never calls it, so it has no
 * methods.
 */
final class ConfigurationRecoveryServiceImpl implements NIConfigurationRecoveryService {
}
