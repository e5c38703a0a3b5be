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
 * Each team adds its codes here, with their texts in the bundle.
 */
public final class Codes {

    private Codes() {
    }

    public static final int SUCCESS = 0;

    // --- security (model-core) --------------------------------------------------------------------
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

    // --- persistent data (model-core) ---------------------------------------------------------------
    /** Nothing is stored under the key (the code tests it). */
    public static final int PERSISTENT_DATA_NOT_FOUND = 0xBE810100;

    // --- licences (model-core) ----------------------------------------------------------------------
    /** The licensed feature key is refused; the model accepts no key. */
    public static final int FEATURE_KEY_INVALID = 0xBE5A0010;

    // --- storage complex (model-core) --------------------------------------------------------------
    /** There is no storage facility or storage image with that ID. */
    public static final int IMAGE_NOT_FOUND = 0xBE5B0002;
    /** There is no console (HMC) with that number. */
    public static final int HMC_NOT_FOUND = 0xBE5B0003;

    // --- hardware (model-core) ----------------------------------------------------------------------
    /** There is no hardware resource with that display ID. */
    public static final int HARDWARE_NOT_FOUND = 0xBE5B0001;

    // --- file export (exports) ------------------------------------------------------------------------
    /** The file type can't be exported (only "auditLogs" can). */
    public static final int EXPORT_FILE_TYPE_UNKNOWN = 0xBE5D0001;
    /** The file can't be written: no such folder, it exists and may not be overwritten, or writing failed. */
    public static final int EXPORT_FILE_NOT_WRITTEN = 0xBE5D0002;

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
