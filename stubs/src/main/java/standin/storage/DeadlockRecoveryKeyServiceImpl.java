/*
 * Part of the stand-in storage system (package standin.storage), which replaces the management
 * console and the storage system behind it: the console is a server that commands other machines,
 * so it is not rebuilt. This is an in-memory model of one storage system.
 */
package standin.storage;

import com.ibm.storage.ess.ni.application.results.NIDRKResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.identifiers.NIEncryptionGroupID;
import com.ibm.storage.ess.ni.services.NIDeadlockRecoveryKeyService;

/**
 * The recovery key service of a connection: the recovery key actions of an encryption group.
 */
final class DeadlockRecoveryKeyServiceImpl extends ServiceBase implements NIDeadlockRecoveryKeyService {

    DeadlockRecoveryKeyServiceImpl(Session session) {
        super(session);
    }

    public NIDRKResult authenticateDRK(NIEncryptionGroupID encryptionGroupID, String drk) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-rest)
    }

    public NIDRKResult authorizeDRKAction(NIEncryptionGroupID encryptionGroupID) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-rest)
    }

    public NIDRKResult cancelDRKAction(NIEncryptionGroupID encryptionGroupID) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-rest)
    }

    public NIDRKResult deconfigureDRK(NIEncryptionGroupID encryptionGroupID) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-rest)
    }

    public NIDRKResult disableDRK(NIEncryptionGroupID encryptionGroupID) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-rest)
    }

    public NIDRKResult enableDRK(NIEncryptionGroupID encryptionGroupID) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-rest)
    }

    public NIDRKResult inputDRK(NIEncryptionGroupID encryptionGroupID, String drk) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-rest)
    }

    public NIDRKResult requestDRK(NIEncryptionGroupID encryptionGroupID) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-rest)
    }

    public NIDRKResult requestRekeyDRK(NIEncryptionGroupID encryptionGroupID) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-rest)
    }

    public NIDRKResult verifyDRK(NIEncryptionGroupID encryptionGroupID, String drk) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-rest)
    }
}
