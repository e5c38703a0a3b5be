/*
 * Part of the stand-in storage system (package standin.storage), which replaces the management
 * console and the storage system behind it: the console is a server that commands other machines,
 * so it is not rebuilt. This is an in-memory model of one storage system.
 */
package standin.storage;

import com.ibm.storage.ess.ni.application.resource.NIEncryptionGroup;
import com.ibm.storage.ess.ni.application.results.NIQueryEncryptionGroupsResult;
import com.ibm.storage.ess.ni.application.results.NIResult;
import com.ibm.storage.ess.ni.event.NIEncryptionGroupChangedEventImpl;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIEncryptionGroupID;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.resource.NIEKMServerImpl;
import com.ibm.storage.ess.ni.resource.NIEncryptionGroupImpl;
import com.ibm.storage.ess.ni.resource.NIExtentPoolImpl;
import com.ibm.storage.ess.ni.resource.NIRankImpl;
import com.ibm.storage.ess.ni.results.NIQueryEncryptionGroupsResultImpl;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The encryption state of the model: its one encryption group (number 1, which exists from the
 * start, not configured) with the group's recovery key, and the key servers the group takes its
 * keys from. The console reaches a key server by opening a TCP connection to its address.
 */
final class Encryption {

    /** The group's state: not configured. */
    static final int NOT_CONFIGURED = 3;

    /** Recovery key states (the group's DRK state). */
    static final int KEY_CONFIGURED = 0;
    static final int KEY_NOT_CONFIGURED = 1;
    static final int KEY_DISABLED = 2;
    static final int NEW_KEY_VERIFY = 10;
    static final int NEW_KEY_AUTHORIZE = 11;
    static final int REKEY_VERIFY = 20;
    static final int REKEY_AUTHORIZE = 21;
    static final int RECOVERY_AUTHORIZE = 30;
    static final int DECONFIGURE_AUTHORIZE = 40;
    static final int DISABLE_AUTHORIZE = 50;
    static final int ENABLE_AUTHORIZE = 60;

    /** Key server conditions: deactivated, active. */
    static final int SERVER_INACTIVE = 1;
    static final int SERVER_ACTIVE = 2;
    /** Key server path states: all consoles reach it, none does, not yet tested. */
    static final int PATH_NORMAL = 1;
    static final int PATH_FAILED = 30;
    static final int PATH_UNKNOWN = 40;

    /** Key servers are numbered 1 to this; the group keeps one access time per number. */
    static final int MAX_SERVERS = 4;
    /** How long the console waits for a key server to accept a connection, in ms. */
    static final int CONNECT_TIMEOUT = 2000;

    private static final SecureRandom RANDOM = new SecureRandom();

    private Encryption() {
    }

    /**
     * @return the encryption group with the ID (only group 1 of the model's storage image
     *         exists), null when there is none; the caller holds the model's lock
     */
    static NIEncryptionGroupImpl group(StorageModel model, NIEncryptionGroupID id) {
        if (id == null || id.getID() != 1 || !model.essID().equals(id.getESS())) {
            return null;
        }
        NIEncryptionGroupImpl group = model.encryptionGroups.get(1);
        if (group == null) {
            group = new NIEncryptionGroupImpl(new NIEncryptionGroupID(model.essID(), 1));
            group.setEncryptionGroupID(1);
            group.setState(NOT_CONFIGURED);
            group.setDRKState(KEY_NOT_CONFIGURED);
            group.setEncryptionGroupsLastSuccessfulPKR(new Calendar[MAX_SERVERS]);
            group.setEncryptionGroupsLastFailedPKR(new Calendar[MAX_SERVERS]);
            model.encryptionGroups.put(1, group);
        }
        return group;
    }

    /**
     * Raises NIEncryptionGroupChangedEvent with a copy of the group.
     */
    static void changed(StorageModel model, NIEncryptionGroupImpl group) {
        final NIEncryptionGroup[] copy = { Copies.copy(group) };
        model.raise((id, time) -> new NIEncryptionGroupChangedEventImpl(id, time, copy));
    }

    /**
     * @return whether a TCP connection to the host and port opens within {@link #CONNECT_TIMEOUT}
     */
    static boolean reachable(String host, int port) {
        if (host == null || host.isEmpty() || port < 1 || port > 65535) {
            return false;
        }
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            return true;
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * @return a new recovery key: 64 random bits as four groups of four hexadecimal digits
     */
    static String newRecoveryKey() {
        long bits = RANDOM.nextLong();
        return String.format("%04X-%04X-%04X-%04X", (bits >>> 48) & 0xFFFF, (bits >>> 32) & 0xFFFF,
            (bits >>> 16) & 0xFFFF, bits & 0xFFFF);
    }

    // --- the encryption group calls of the logical configuration service ---------------------------

    /**
     * The groups with the IDs, with the numbers of pools and ranks that use each, and (for a group
     * that is not configured) of those that use none.
     */
    static NIQueryEncryptionGroupsResult query(Session session, NIEncryptionGroupID[] ids) throws NIServerException {
        StorageModel model = session.model;
        synchronized (model) {
            session.check();
            List<NIEncryptionGroup> groups = new ArrayList<NIEncryptionGroup>();
            for (NIEncryptionGroupID id : ids) {
                NIEncryptionGroupImpl group = group(model, id);
                if (group != null) {
                    NIEncryptionGroupImpl copy = Copies.copy(group);
                    List<NIExtentPoolID> pools = pools(model, id);
                    copy.setNumberOfExtentPoolsConfigured(pools.size());
                    copy.setNumberOfRanksConfigured(ranks(model, pools));
                    groups.add(copy);
                }
            }
            NIQueryEncryptionGroupsResultImpl result = new NIQueryEncryptionGroupsResultImpl(
                groups.isEmpty() ? Codes.ENCRYPTION_GROUP_NOT_FOUND : Codes.SUCCESS);
            result.setEncryptionGroups(groups.toArray(new NIEncryptionGroup[0]));
            List<NIExtentPoolID> unencrypted = pools(model, null);
            result.setNumberOfExtentPoolsConfiguredWithoutEncryption(unencrypted.size());
            result.setNumberOfRanksConfiguredWithoutEncryption(ranks(model, unencrypted));
            return result;
        }
    }

    /**
     * Configuring the group with its key labels needs a configured (or disabled) recovery key, an
     * active key server, and the licensed function of encryption authorization, which the model
     * does not have: the request is refused.
     */
    static NIResult create(Session session, NIEncryptionGroup request) throws NIServerException {
        StorageModel model = session.model;
        synchronized (model) {
            NIEncryptionGroupImpl group = groupToChange(session, (NIEncryptionGroupID) request.getID());
            int code = group == null ? Codes.ENCRYPTION_GROUP_NOT_FOUND
                : empty(request.getKeyLabel()) ? Codes.KEY_LABEL_INVALID
                : group.getDRKState() != KEY_CONFIGURED && group.getDRKState() != KEY_DISABLED ? Codes.RECOVERY_KEY_NOT_READY
                : activeServers(model).isEmpty() ? Codes.NO_ACTIVE_KEY_SERVER : Codes.NOT_LICENSED;
            return Codes.configResult(code, request.getID(), "Encryption");
        }
    }

    /**
     * Deleting the group, changing its key labels and testing its key's retrieval need a configured
     * group, which the model never has (see {@link #create}): the request is refused.
     */
    static NIResult notConfigured(Session session, NIEncryptionGroupID groupID) throws NIServerException {
        synchronized (session.model) {
            return Codes.result(groupToChange(session, groupID) == null ? Codes.ENCRYPTION_GROUP_NOT_FOUND
                : Codes.ENCRYPTION_GROUP_NOT_CONFIGURED);
        }
    }

    /**
     * Checks the session and its role (administrator or security administrator); the caller holds
     * the model's lock.
     *
     * @return the group with the ID, see {@link #group}
     */
    static NIEncryptionGroupImpl groupToChange(Session session, NIEncryptionGroupID id) throws NIServerException {
        session.check();
        session.requireRole(ServiceBase.ADMINISTRATOR, ServiceBase.SECURITY_ADMINISTRATOR);
        return group(session.model, id);
    }

    /**
     * @return the pools that use the group, or no group (none or number 0) for null
     */
    private static List<NIExtentPoolID> pools(StorageModel model, NIEncryptionGroupID groupID) {
        List<NIExtentPoolID> pools = new ArrayList<NIExtentPoolID>();
        for (NIExtentPoolImpl pool : model.pools.values()) {
            NIEncryptionGroupID used = pool.getEncryptionGroupID();
            if (groupID == null ? used == null || used.getID() == 0 : groupID.equals(used)) {
                pools.add(pool.getID());
            }
        }
        return pools;
    }

    /**
     * @return the number of ranks in the pools
     */
    private static int ranks(StorageModel model, List<NIExtentPoolID> pools) {
        int ranks = 0;
        for (NIRankImpl rank : model.ranks.values()) {
            if (rank.getExtentPoolID() != null && pools.contains(rank.getExtentPoolID())) {
                ranks++;
            }
        }
        return ranks;
    }

    /**
     * @return the active key servers, by number
     */
    static List<NIEKMServerImpl> activeServers(StorageModel model) {
        List<NIEKMServerImpl> servers = new ArrayList<NIEKMServerImpl>();
        for (NIEKMServerImpl server : model.keyServers.values()) {
            if (server.getCondition() != null && server.getCondition() == SERVER_ACTIVE) {
                servers.add(server);
            }
        }
        return servers;
    }

    static boolean empty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
