/*
 * Part of the stand-in storage system (package standin.storage), which replaces the management
 * console and the storage system behind it: the console is a server that commands other machines,
 * so it is not rebuilt. This is an in-memory model of one storage system.
 */
package standin.storage;

import static standin.storage.Encryption.DECONFIGURE_AUTHORIZE;
import static standin.storage.Encryption.DISABLE_AUTHORIZE;
import static standin.storage.Encryption.ENABLE_AUTHORIZE;
import static standin.storage.Encryption.KEY_CONFIGURED;
import static standin.storage.Encryption.KEY_DISABLED;
import static standin.storage.Encryption.KEY_NOT_CONFIGURED;
import static standin.storage.Encryption.NEW_KEY_AUTHORIZE;
import static standin.storage.Encryption.NEW_KEY_VERIFY;
import static standin.storage.Encryption.RECOVERY_AUTHORIZE;
import static standin.storage.Encryption.REKEY_AUTHORIZE;
import static standin.storage.Encryption.REKEY_VERIFY;

import com.ibm.storage.ess.ni.application.resource.NISystemEvent;
import com.ibm.storage.ess.ni.application.results.NIDRKResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIEncryptionGroupID;
import com.ibm.storage.ess.ni.resource.NIEncryptionGroupImpl;
import com.ibm.storage.ess.ni.results.NIDRKResultImpl;
import com.ibm.storage.ess.ni.services.NIDeadlockRecoveryKeyService;

/**
 * The recovery key service of a connection: the recovery key actions of an encryption group. The
 * key's state (the group's DRK state) is a state machine: a new key is requested (the answer
 * carries it), verified by giving it back, and authorized; a rekey goes the same way; deconfigure,
 * disable, enable and a recovery with the key wait for authorization; a pending action can be
 * cancelled.
 */
final class DeadlockRecoveryKeyServiceImpl extends ServiceBase implements NIDeadlockRecoveryKeyService {

    DeadlockRecoveryKeyServiceImpl(Session session) {
        super(session);
    }

    /**
     * Checks the recovery key against the group's key, changing nothing.
     */
    public NIDRKResult authenticateDRK(NIEncryptionGroupID encryptionGroupID, String drk) throws NIServerException {
        synchronized (model) {
            NIEncryptionGroupImpl group = group(encryptionGroupID);
            if (group == null || group.getDRKState() != KEY_CONFIGURED) {
                return result(group);
            }
            return new NIDRKResultImpl(matches(drk, model.recoveryKey) ? Codes.SUCCESS : Codes.RECOVERY_KEY_MISMATCH);
        }
    }

    /**
     * Completes the pending action.
     */
    public NIDRKResult authorizeDRKAction(NIEncryptionGroupID encryptionGroupID) throws NIServerException {
        synchronized (model) {
            NIEncryptionGroupImpl group = group(encryptionGroupID);
            if (group == null) {
                return result(null);
            }
            String recorded = null;
            switch (group.getDRKState()) {
            case NEW_KEY_AUTHORIZE:
            case REKEY_AUTHORIZE:
                recorded = group.getDRKState() == NEW_KEY_AUTHORIZE ? "enabled" : "rekeyed";
                model.recoveryKey = model.pendingRecoveryKey;
                model.pendingRecoveryKey = null;
                group.setDRKState(KEY_CONFIGURED);
                break;
            case RECOVERY_AUTHORIZE:
                recorded = "used";
                group.setDRKState(KEY_CONFIGURED);
                break;
            case DECONFIGURE_AUTHORIZE:
                model.recoveryKey = null;
                group.setDRKState(KEY_NOT_CONFIGURED);
                break;
            case DISABLE_AUTHORIZE:
                recorded = "disabled";
                group.setDRKState(KEY_DISABLED);
                break;
            case ENABLE_AUTHORIZE:
                recorded = "enabled";
                group.setDRKState(KEY_CONFIGURED);
                break;
            default:
                return result(group);
            }
            Encryption.changed(model, group);
            if (recorded != null) {
                model.systemEvent(NISystemEvent.RecoveryKeyStateChanged.class, 1, model.ess.getUserName(), recorded);
            }
            return new NIDRKResultImpl(Codes.SUCCESS);
        }
    }

    /**
     * Drops the pending action: the key goes back to the state the action started from.
     */
    public NIDRKResult cancelDRKAction(NIEncryptionGroupID encryptionGroupID) throws NIServerException {
        synchronized (model) {
            NIEncryptionGroupImpl group = group(encryptionGroupID);
            if (group == null) {
                return result(null);
            }
            switch (group.getDRKState()) {
            case NEW_KEY_VERIFY:
            case NEW_KEY_AUTHORIZE:
                return change(group, KEY_NOT_CONFIGURED, null);
            case REKEY_VERIFY:
            case REKEY_AUTHORIZE:
            case RECOVERY_AUTHORIZE:
            case DECONFIGURE_AUTHORIZE:
            case DISABLE_AUTHORIZE:
                return change(group, KEY_CONFIGURED, null);
            case ENABLE_AUTHORIZE:
                return change(group, KEY_DISABLED, null);
            default:
                return result(group);
            }
        }
    }

    public NIDRKResult deconfigureDRK(NIEncryptionGroupID encryptionGroupID) throws NIServerException {
        return step(encryptionGroupID, KEY_CONFIGURED, DECONFIGURE_AUTHORIZE);
    }

    public NIDRKResult disableDRK(NIEncryptionGroupID encryptionGroupID) throws NIServerException {
        return step(encryptionGroupID, KEY_CONFIGURED, DISABLE_AUTHORIZE);
    }

    public NIDRKResult enableDRK(NIEncryptionGroupID encryptionGroupID) throws NIServerException {
        return step(encryptionGroupID, KEY_DISABLED, ENABLE_AUTHORIZE);
    }

    /**
     * Asks for a recovery with the key, which then waits for authorization.
     */
    public NIDRKResult inputDRK(NIEncryptionGroupID encryptionGroupID, String drk) throws NIServerException {
        synchronized (model) {
            NIEncryptionGroupImpl group = group(encryptionGroupID);
            if (group == null || group.getDRKState() != KEY_CONFIGURED) {
                return result(group);
            }
            if (!matches(drk, model.recoveryKey)) {
                return new NIDRKResultImpl(Codes.RECOVERY_KEY_MISMATCH);
            }
            return change(group, RECOVERY_AUTHORIZE, null);
        }
    }

    /**
     * Makes a new recovery key for a group that has none; the answer carries it.
     */
    public NIDRKResult requestDRK(NIEncryptionGroupID encryptionGroupID) throws NIServerException {
        synchronized (model) {
            NIEncryptionGroupImpl group = group(encryptionGroupID);
            if (group == null || group.getDRKState() != KEY_NOT_CONFIGURED) {
                return result(group);
            }
            return change(group, NEW_KEY_VERIFY, Encryption.newRecoveryKey());
        }
    }

    /**
     * Makes a recovery key to replace the group's key; the answer carries it.
     */
    public NIDRKResult requestRekeyDRK(NIEncryptionGroupID encryptionGroupID) throws NIServerException {
        synchronized (model) {
            NIEncryptionGroupImpl group = group(encryptionGroupID);
            if (group == null || group.getDRKState() != KEY_CONFIGURED) {
                return result(group);
            }
            return change(group, REKEY_VERIFY, Encryption.newRecoveryKey());
        }
    }

    /**
     * Takes back the new key of a configure or rekey request; it then waits for authorization.
     */
    public NIDRKResult verifyDRK(NIEncryptionGroupID encryptionGroupID, String drk) throws NIServerException {
        synchronized (model) {
            NIEncryptionGroupImpl group = group(encryptionGroupID);
            if (group == null || group.getDRKState() != NEW_KEY_VERIFY && group.getDRKState() != REKEY_VERIFY) {
                return result(group);
            }
            if (!matches(drk, model.pendingRecoveryKey)) {
                return new NIDRKResultImpl(Codes.RECOVERY_KEY_MISMATCH);
            }
            return change(group, group.getDRKState() == NEW_KEY_VERIFY ? NEW_KEY_AUTHORIZE : REKEY_AUTHORIZE,
                model.pendingRecoveryKey);
        }
    }

    /**
     * @return the group, after checking the connection and the user's role; the caller holds the
     *         model's lock
     */
    private NIEncryptionGroupImpl group(NIEncryptionGroupID id) throws NIServerException {
        return Encryption.groupToChange(session, id);
    }

    /**
     * @return the failure for a missing group, or for an action the key's state does not allow
     */
    private static NIDRKResult result(NIEncryptionGroupImpl group) {
        return new NIDRKResultImpl(group == null ? Codes.ENCRYPTION_GROUP_NOT_FOUND : Codes.RECOVERY_KEY_STATE);
    }

    private NIDRKResult step(NIEncryptionGroupID id, int from, int to) throws NIServerException {
        synchronized (model) {
            NIEncryptionGroupImpl group = group(id);
            if (group == null || group.getDRKState() != from) {
                return result(group);
            }
            return change(group, to, null);
        }
    }

    /**
     * Puts the key in the state; a new key (configure, rekey) waits as the pending key and is
     * handed back in the answer, otherwise the pending key is dropped when the state leaves the
     * verify and authorize states of a new key.
     */
    private NIDRKResult change(NIEncryptionGroupImpl group, int state, String newKey) {
        group.setDRKState(state);
        if (newKey != null) {
            model.pendingRecoveryKey = newKey;
        } else if (state != NEW_KEY_AUTHORIZE && state != REKEY_AUTHORIZE) {
            model.pendingRecoveryKey = null;
        }
        Encryption.changed(model, group);
        NIDRKResultImpl result = new NIDRKResultImpl(Codes.SUCCESS);
        if (state == NEW_KEY_VERIFY || state == REKEY_VERIFY) {
            result.setDRK(newKey);
        }
        return result;
    }

    private static boolean matches(String given, String key) {
        return given != null && key != null && given.trim().equalsIgnoreCase(key);
    }
}
