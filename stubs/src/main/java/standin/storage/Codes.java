/*
 * Part of the stand-in storage system (package standin.storage), which replaces the management
 * console and the storage system behind it: the console is a server that commands other machines,
 * so it is not rebuilt. This is an in-memory model of one storage system.
 */
package standin.storage;

import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.results.NIConfigCreatedResultImpl;
import com.ibm.storage.ess.ni.results.NIConfigResultImpl;
import com.ibm.storage.ess.ni.results.NIResultImpl;

/**
 * Result codes of the model: 0 is success, a failure is a 32-bit code written BExxxxxx whose text
 * is the key ESS_BExxxxxx of the ESS message bundle (com/ibm/gem/msg/f2c_EssniMessageResources_1tcpp4).
 * Each code has its text in that bundle.
 */
public final class Codes {

    private Codes() {
    }

    public static final int SUCCESS = 0;

    // --- security --------------------------------------------------------------------
    /** There is no local account of that name (the code tests it). */
    public static final int USER_NOT_FOUND = 0xBE61202C;
    public static final int USER_EXISTS = 0xBE612010;
    /** The password is shorter than the policy's minimum length. */
    public static final int PASSWORD_TOO_SHORT = 0xBE612011;
    /** The password is one of the last ones of the account (policy's password history). */
    public static final int PASSWORD_REUSED = 0xBE612012;
    /** The user groups are not known role names, or there are none. */
    public static final int USER_GROUP_INVALID = 0xBE612013;
    /** A value of the local password policy is out of range. */
    public static final int POLICY_VALUE_INVALID = 0xBE612014;
    /** The account of the user's own connection can't be deleted or disconnected. */
    public static final int USER_IS_SELF = 0xBE612015;
    /** There is no authentication policy of that name. */
    public static final int POLICY_NOT_FOUND = 0xBE612016;
    /** There is an authentication policy of that name already. */
    public static final int POLICY_EXISTS = 0xBE612017;
    /** The password was changed less than the policy's minimum age ago. */
    public static final int PASSWORD_TOO_YOUNG = 0xBE612018;
    /** The user name is empty. */
    public static final int USER_NAME_INVALID = 0xBE612019;

    // --- persistent data ---------------------------------------------------------------
    /** Nothing is stored under the key (the code tests it). */
    public static final int PERSISTENT_DATA_NOT_FOUND = 0xBE810100;

    // --- licences ----------------------------------------------------------------------
    /** The licensed feature key is refused; the model accepts no key. */
    public static final int FEATURE_KEY_INVALID = 0xBE5A0010;

    // --- storage complex --------------------------------------------------------------
    /** There is no storage facility or storage image with that ID. */
    public static final int IMAGE_NOT_FOUND = 0xBE5B0002;
    /** There is no console (HMC) with that number. */
    public static final int HMC_NOT_FOUND = 0xBE5B0003;

    // --- hardware ----------------------------------------------------------------------
    /** There is no hardware resource with that display ID. */
    public static final int HARDWARE_NOT_FOUND = 0xBE5B0001;

    // --- arrays and pools -----------------------------------------------------------
    /** There is no array with that number. */
    public static final int ARRAY_NOT_FOUND = 0xBE740001;
    /** The array is in a pool already (assign) or is not unassigned. */
    public static final int ARRAY_ASSIGNED = 0xBE740002;
    /** The array is in no pool (unassign, reassign, reserve). */
    public static final int ARRAY_NOT_ASSIGNED = 0xBE740003;
    /** The extents in use on the array can't be moved to the other arrays of its pool. */
    public static final int ARRAY_IN_USE = 0xBE740004;
    /** The array has other drives than the pool's arrays, and mixing was not allowed. */
    public static final int ARRAY_DRIVES_MIXED = 0xBE740005;
    /** The array is not reserved (release). */
    public static final int ARRAY_NOT_RESERVED = 0xBE740006;
    /** The array holds extents of another storage type than the pool. */
    public static final int ARRAY_EXTENT_TYPE = 0xBE740007;
    /** There is no pool with that number. */
    public static final int POOL_NOT_FOUND = 0xBE741001;
    /** Every pool number of the rank group is in use. */
    public static final int POOL_NUMBERS_USED = 0xBE741002;
    /** A value of the pool (rank group, storage type, name, threshold, limit) is not valid. */
    public static final int POOL_VALUE_INVALID = 0xBE741003;
    /** The pool still has arrays or volumes. */
    public static final int POOL_NOT_EMPTY = 0xBE741004;
    /** Two pools differ in storage type or rank group (merge). */
    public static final int POOL_MISMATCH = 0xBE741005;
    /** The pool has no space-efficient storage of that kind. */
    public static final int SEFC_NOT_FOUND = 0xBE741006;
    /** The extent descriptors of the pool can't be given (the code skips it). */
    public static final int EXTENT_DESCRIPTORS_UNAVAILABLE = 0xBE74130C;
    /** The extent usage of the array can't be given (the code skips it). */
    public static final int EXTENT_USAGE_UNAVAILABLE = 0xBE743500;

    // --- LSSs and volumes ------------------------------------------------------------
    /** There is no LSS with that number. */
    public static final int LSS_NOT_FOUND = 0xBE750001;
    /** There is an LSS with that number already. */
    public static final int LSS_EXISTS = 0xBE750002;
    /** The LSS's address group holds LSSs of the other storage type. */
    public static final int LSS_TYPE_CONFLICT = 0xBE750003;
    /** The LSS still has volumes. */
    public static final int LSS_NOT_EMPTY = 0xBE750004;
    /** Another LSS has the SSID. */
    public static final int SSID_IN_USE = 0xBE750005;
    /** A value of the LSS (device type, number, SSID, control unit type) is not valid. */
    public static final int LSS_VALUE_INVALID = 0xBE750006;
    /** There is no volume with that ID. */
    public static final int VOLUME_NOT_FOUND = 0xBE751001;
    /** There is a volume with that ID already. */
    public static final int VOLUME_EXISTS = 0xBE751002;
    /** A value of the volume (address, type, data type, capacity, base volume) is not valid. */
    public static final int VOLUME_VALUE_INVALID = 0xBE751003;
    /** The pool has fewer free extents than the volume needs. */
    public static final int NOT_ENOUGH_CAPACITY = 0xBE751004;
    /** The pool's storage type or rank group does not fit the volume. */
    public static final int VOLUME_POOL_MISMATCH = 0xBE751005;
    /** A space-efficient volume needs a licensed feature, and the model has no licence keys. */
    public static final int FEATURE_NOT_LICENSED = 0xBE751006;
    /** The volume is not space-efficient, so it has no allocated space to release. */
    public static final int VOLUME_NOT_SPACE_EFFICIENT = 0xBE751007;
    /** The volume is not in a paused, cancelled or failed migration. */
    public static final int VOLUME_NOT_MIGRATING = 0xBE751008;
    /** A volume can't be made smaller. */
    public static final int VOLUME_SHRINK = 0xBE751009;

    // --- hosts -------------------------------------------------------------------------
    /** There is no host with that number. */
    public static final int HOST_NOT_FOUND = 0xBE587001;
    /** Another host has the name. */
    public static final int HOST_NAME_IN_USE = 0xBE587002;
    /** A value of the host (name, host type) is not valid. */
    public static final int HOST_VALUE_INVALID = 0xBE587003;
    /** There is no host port with that number. */
    public static final int HOST_PORT_NOT_FOUND = 0xBE587004;
    /** A host port with the WWPN is defined already. */
    public static final int WWPN_IN_USE = 0xBE587005;
    /** The volume is not mapped to the host. */
    public static final int VOLUME_NOT_MAPPED = 0xBE587006;
    /** Only fixed-block base volumes can be mapped to a host. */
    public static final int VOLUME_NOT_MAPPABLE = 0xBE587007;

    // --- storage image, facility, consoles, I/O ports ----------------------------------
    /** A setting of the storage image, facility, console or I/O port is not valid. */
    public static final int SETTING_INVALID = 0xBE5C0001;
    /** The setting needs a licensed function (feature key) the storage system does not have. */
    public static final int NOT_LICENSED = 0xBE5C0002;
    /** The power is controlled locally or by the host system, not from the console. */
    public static final int POWER_NOT_REMOTE = 0xBE5C0003;
    /** The storage system is already on, off or switching. */
    public static final int POWER_STATE = 0xBE5C0004;
    /** There are no performance samples of that resource. */
    public static final int SAMPLES_NOT_FOUND = 0xBE5C0005;

    // --- key servers, encryption groups, recovery key ---------------------------------
    public static final int KEY_SERVER_NOT_FOUND = 0xBE5D0001;
    /** A key server of that number or address exists already. */
    public static final int KEY_SERVER_EXISTS = 0xBE5D0002;
    /** The number, address or port of the key server is not valid. */
    public static final int KEY_SERVER_INVALID = 0xBE5D0003;
    /** The console could not reach the key server. */
    public static final int KEY_SERVER_UNREACHABLE = 0xBE5D0004;
    public static final int ENCRYPTION_GROUP_NOT_FOUND = 0xBE5D0010;
    /** The encryption group is not configured. */
    public static final int ENCRYPTION_GROUP_NOT_CONFIGURED = 0xBE5D0012;
    /** No key server is active. */
    public static final int NO_ACTIVE_KEY_SERVER = 0xBE5D0014;
    /** The recovery key is neither configured nor disabled. */
    public static final int RECOVERY_KEY_NOT_READY = 0xBE5D0015;
    /** A key label is empty. */
    public static final int KEY_LABEL_INVALID = 0xBE5D0016;
    /** The recovery key action is not allowed in the key's present state. */
    public static final int RECOVERY_KEY_STATE = 0xBE5D0020;
    /** The recovery key given is not the key. */
    public static final int RECOVERY_KEY_MISMATCH = 0xBE5D0021;

    // --- system event log --------------------------------------------------------------
    public static final int SYSTEM_EVENT_NOT_FOUND = 0xBE5E0001;
    /** Only warnings and errors can be marked inactive, and only inactive ones active. */
    public static final int SYSTEM_EVENT_NOT_MARKABLE = 0xBE5E0002;
    // --- file export ------------------------------------------------------------------------
    /** The file type can't be exported (only "auditLogs" can). */
    public static final int EXPORT_FILE_TYPE_UNKNOWN = 0xBE5F0001;
    /** The file can't be written: no such folder, it exists and may not be overwritten, or writing failed. */
    public static final int EXPORT_FILE_NOT_WRITTEN = 0xBE5F0002;

    public static NIResultImpl result(int code) {
        return new NIResultImpl(code);
    }

    public static NIConfigResultImpl configResult(int code, NIResourceID id, String... msgVariables) {
        return new NIConfigResultImpl(code, id, msgVariables);
    }

    public static NIConfigCreatedResultImpl createdResult(int code, NIResourceID id, String... msgVariables) {
        return new NIConfigCreatedResultImpl(code, id, msgVariables);
    }
}
