/*
 * Holds one mirror failure record and converts the raw numeric codes that report it into this
 * class's own status, reason and master-state constants. A caller passes each raw value to the
 * matching static convert method and stores the result in the matching public field. toString then
 * renders each stored code through its static text map via DSResource.valueToString, and also
 * prints the stored numbers. The three text maps are filled once by static initializers and shared
 * by all instances. clone gives a separate copy of the field values.
 */
package com.ibm.gem.cache.resource;

import com.ibm.gem.cache.DSDeepCloneable;
import com.ibm.gem.cache.DSResource;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

import java.util.HashMap;

/**
 * Instances are plain data holders: every field is public and written directly, with no setters or
 * checks, so the status, reason and master-state fields hold whatever a caller assigns. For
 * toString to show the right text, those fields must carry the constants below, which is what the
 * convert methods return. A raw reason 0x0011 (17) stored without conversion would be rendered
 * with the text for constant 17 instead of constant 1.
 */
public class GlobalMirrorFailure implements DSDeepCloneable
{
  /**
   * Shared logger, used only by clone to report a copy that failed.
   */
  private static final GemLogger log = GemLogUtilities.
      getGemLogger();

  /**
   * If instances are written with Java serialization, this value must match between writer and
   * reader; changing it stops earlier streams from being read back.
   */
  private static final long serialVersionUID = 1L;

  // Constants for FailureStatus
  public static final int FAILURE_STATUS_NONE = 0;
  /**
   * Status codes stored in failureStatus after conversion. NONE (0) is also what
   * convertNIFailureStatus returns for any raw value it does not recognize, so a stored 0 does not
   * tell unset input apart from an unknown one.
   */
  public static final int FAILURE_STATUS_ERROR = 1;
  public static final int FAILURE_STATUS_FAILOVER_OR_IML = 2;
  public static final int FAILURE_STATUS_NO_ERROR = 3;

  /**
   * Maps each status constant, boxed as an Integer key, to its display text. Integer keys compare
   * by value, so a lookup with any Integer holding 0 to 3 finds its entry, while other values find
   * none. Anything put here later changes the text toString shows for every instance.
   */
  public static final HashMap FAILURE_STATUS_TEXT = new HashMap();

  /**
   * Runs once when the class is initialized, after the map field above has been created. It must
   * stay below that declaration, because Java rejects a forward reference that calls a method on a
   * field declared later.
   */
  static
  {
    FAILURE_STATUS_TEXT.put(new Integer(FAILURE_STATUS_NONE), "None");
    FAILURE_STATUS_TEXT.put(new Integer(FAILURE_STATUS_ERROR), "Error");
    FAILURE_STATUS_TEXT.put(new Integer(FAILURE_STATUS_FAILOVER_OR_IML), "Failover or IML");
    FAILURE_STATUS_TEXT.put(new Integer(FAILURE_STATUS_NO_ERROR), "No Error");
  }

  // Constants for FailureReason
  public static final int FAILURE_REASON_NONE = 0;
  /**
   * Reason constants run without gaps from 0 to 97, and convertNIFailureReason produces each of 1
   * through 97 from exactly one raw code. For 1 through 87 the constants rise in the same order as
   * their raw codes: raw 0x0011 gives 1 and raw 0x00d8 gives 87. The ERR_ group, UNKNOWN and 97
   * come from raw codes outside that run. A new reason needs a new constant value, a
   * FAILURE_REASON_TEXT entry and a converter case, or toString cannot name it.
   */
  public static final int FAILURE_REASON_NOT_READY_FOR_RESYNC = 1;
  public static final int FAILURE_REASON_VOLUMES_NOT_SIMPLEX = 2;
  public static final int FAILURE_REASON_VOLUME_LONG_BUSY = 3;
  public static final int FAILURE_REASON_PINNED_DATA = 4;
  public static final int FAILURE_REASON_INVALID_PPRC_SECONDARY = 5;
  public static final int FAILURE_REASON_NO_PPRC_EXISTS = 6;
  public static final int FAILURE_REASON_PPRC_COPY_PENDING = 7;
  public static final int FAILURE_REASON_DEVICE_STATUS_CANNOT_BE_DETERMINED = 8;
  public static final int FAILURE_REASON_VOLUME_MISMATCH = 9;
  public static final int FAILURE_REASON_CODE_LOAD_IN_PROGRESS = 10;
  public static final int FAILURE_REASON_PATH_LIMITED_EXCEEDED = 11;
  public static final int FAILURE_REASON_CHANNEL_EXTENDER_ERROR = 12;
  public static final int FAILURE_REASON_INVALID_SSID = 13;
  public static final int FAILURE_REASON_SECONDARY_ERROR = 14;
  public static final int FAILURE_REASON_PATH_ESTABLISH_FAILED = 15;
  public static final int FAILURE_REASON_PINNED_DATA_DURING_ESTABLISH = 16;
  public static final int FAILURE_REASON_WRITE_PROHIBITED_BY_SUSPEND = 17;
  public static final int FAILURE_REASON_PREEXISTING_PPRC = 18;
  public static final int FAILURE_REASON_PAIRS_REMAIN = 19;
  public static final int FAILURE_REASON_PATH_TIMEOUT = 20;
  public static final int FAILURE_REASON_TARGET_ONLINE = 21;
  public static final int FAILURE_REASON_LSS_OWNERSHIP = 22;
  public static final int FAILURE_REASON_VOLUME_RESERVED = 23;
  public static final int FAILURE_REASON_RELATIONSHIP_COUNT_EXCEEDED = 24;
  public static final int FAILURE_REASON_BATTERY_FEATURE_UNAVAILABLE = 25;
  public static final int FAILURE_REASON_INVALID_FLASHCOPY_VOLUMES = 26;
  public static final int FAILURE_REASON_INVALID_FLASHCOPY_TARGET = 27;
  public static final int FAILURE_REASON_FEATURE_NOT_INSTALLED = 28;
  public static final int FAILURE_REASON_VOLUME_IN_USE = 29;
  public static final int FAILURE_REASON_VOLUME_NOT_RESTORABLE = 30;
  public static final int FAILURE_REASON_CRITICAL_VOLUME_MODE_UNAVAILABLE = 31;
  public static final int FAILURE_REASON_FLASH_INITIALIZE_IN_PROGRESS = 32;
  public static final int FAILURE_REASON_REMOTE_ESTABLISH_EXISTING = 33;
  public static final int FAILURE_REASON_FLASHCOPY_TARGET_EXISTING = 34;
  public static final int FAILURE_REASON_INBAND_PATH_UNAVAILABLE = 35;
  public static final int FAILURE_REASON_INVALID_PPRC_TRANSITION = 36;
  public static final int FAILURE_REASON_INCREMENT_MISMATCH = 37;
  public static final int FAILURE_REASON_ACTION_NOT_SUPPORTED = 38;
  public static final int FAILURE_REASON_INCREMENT_INTERNAL_ERROR = 39;
  public static final int FAILURE_REASON_TARGET_RESERVED = 40;
  public static final int FAILURE_REASON_FLASHCOPY_ESS_LIMITATION_EXCEEDED = 41;
  public static final int FAILURE_REASON_FLASHCOPY_VOLUME_LIMITATION_EXCEEDED = 42;
  public static final int FAILURE_REASON_INVALID_INBAND_FLASHCOPY_SOURCE = 43;
  public static final int FAILURE_REASON_DUPLICATE_SOURCE_DESTINTATION_PORT = 44;
  public static final int FAILURE_REASON_MIXED_ADAPTERS_SPECIFIED = 45;
  public static final int FAILURE_REASON_INVALID_WWNN_FOR_ESS = 46;
  public static final int FAILURE_REASON_INVALID_FCP_CONFIGURATION = 47;
  public static final int FAILURE_REASON_INVALID_FLC_EXTENT = 48;
  public static final int FAILURE_REASON_FLASHCOPY_TARGET_LIMITATION_EXCEEDED = 49;
  public static final int FAILURE_REASON_CASCADING_FLASHCOPY_PROHIBITED = 50;
  public static final int FAILURE_REASON_FLASHCOPY_INHIBITED = 51;
  public static final int FAILURE_REASON_VOLUME_INACCESSIBLE = 52;
  public static final int FAILURE_REASON_FLC_TARGET_EXISTS = 53;
  public static final int FAILURE_REASON_FLC_SOURCE_EXISTS = 54;
  public static final int FAILURE_REASON_ESCON_FCP_ESTABLISH_COLLISION = 55;
  public static final int FAILURE_REASON_FCP_FICON_PATH_ESTABLISH_COLLISION = 56;
  public static final int FAILURE_REASON_ESCON_FCP_REMOVE_COLLISION = 57;
  public static final int FAILURE_REASON_PATH_TYPE_MISMATCH = 58;
  public static final int FAILURE_REASON_REVERSE_BITMAP_NON_ZERO = 59;
  public static final int FAILURE_REASON_NO_VOLUME_ZERO = 60;
  public static final int FAILURE_REASON_EXISTING_FLASHCOPY_STATE = 61;
  public static final int FAILURE_REASON_VM_MINIDISK = 62;
  public static final int FAILURE_REASON_INVALID_REVERTIBLE_RELATIONSHIP = 63;
  public static final int FAILURE_REASON_FLASH_COPY_FRR_INVALID_STATE = 64;
  public static final int FAILURE_REASON_PPRC_RECOVERY_COMMAND_REJECTED = 65;
  public static final int FAILURE_REASON_FAILOVER_PRIMARY_INVALID = 66;
  public static final int FAILURE_REASON_FAILOVER_SECONDARY_INVALID = 67;
  public static final int FAILURE_REASON_FAILBACK_PRIMARY_INVALID = 68;
  public static final int FAILURE_REASON_FAILBACK_PRIMARY_NOT_SUSPENDED = 69;
  public static final int FAILURE_REASON_XDC_CONSISTENCY_CANNOT_MAINTAIN = 70;
  public static final int FAILURE_REASON_VOLUMES_IN_SESSION = 71;
  public static final int FAILURE_REASON_CASCADING_SECONDARY_SYNCHRONOUS = 72;
  public static final int FAILURE_REASON_CASCADING_SECONDARY_NONCASCADE = 73;
  public static final int FAILURE_REASON_CASCADING_PRIMARY_EXTENDED_DISTANCE = 74;
  public static final int FAILURE_REASON_SESSION_ALREADY_OPEN = 75;
  public static final int FAILURE_REASON_VOLUME_IN_SESSION = 76;
  public static final int FAILURE_REASON_SESSION_NOT_OPEN = 77;
  public static final int FAILURE_REASON_INVALID_SESSION_STATE = 78;
  public static final int FAILURE_REASON_INVALID_SESSION_STATE_FOR_FLC = 79;
  public static final int FAILURE_REASON_TOPOLOGY_MISSING_PATHS = 80;
  public static final int FAILURE_REASON_EXISTING_MASTER_PROCESS = 81;
  public static final int FAILURE_REASON_NON_EXISTENT_ASYNC_CONFIGURATION = 82;
  public static final int FAILURE_REASON_MAX_MASTERS_SPECIFIED = 83;
  public static final int FAILURE_REASON_MISMATCHED_SEQUENCE_NUMBERS = 84;
  public static final int FAILURE_REASON_ALREADY_PROCESSING_ASYNC_COMMAND = 85;
  public static final int FAILURE_REASON_ASYNC_STRUCTURES_UNAVAILABLE = 86;
  public static final int FAILURE_REASON_CONSISTENT_DATA_COMPROMISED = 87;
  public static final int FAILURE_REASON_ERR_COMMUN_PATH_FAILURE = 88;
  public static final int FAILURE_REASON_ERR_INVALID_PARAM = 89;
  public static final int FAILURE_REASON_ERR_LONG_BUSY = 90;
  public static final int FAILURE_REASON_ERR_MAX_DRAINTIME_EXCEEDED = 91;
  public static final int FAILURE_REASON_ERR_MEMBERS_INCORRECT_STATE = 92;
  public static final int FAILURE_REASON_ERR_NOT_ACCESSIBLE = 93;
  public static final int FAILURE_REASON_ERR_TEMPORARILY_UNAVAILABLE = 94;
  public static final int FAILURE_REASON_ERR_MICROCODE_LOGIC = 95;
  /**
   * UNKNOWN is 96 and comes from raw 0xffff, while the next constant, 97, comes from raw 0x0007,
   * so the numeric order of these two does not follow their raw codes.
   */
  public static final int FAILURE_REASON_UNKNOWN = 96;
  public static final int FAILURE_REASON_ERR_MAX_COLLISION_SIDEFILE_SIZE_EXCEEDED = 97;

  // Mapping for FailureReason values
  public static final HashMap FAILURE_REASON_TEXT = new HashMap();

  /**
   * Fills the reason texts once at class initialization, giving one entry to each constant from 0
   * to 97, so every value the converter can return has text. Putting the same key twice would
   * silently replace the earlier text, since a HashMap keeps one value per key.
   */
  static
  {
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_NONE), "None");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_NOT_READY_FOR_RESYNC), "Volumes not Ready For Resync");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_VOLUMES_NOT_SIMPLEX), "Volumes Not in Simplex Mode");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_VOLUME_LONG_BUSY), "Volumes in Long Busy State");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_PINNED_DATA), "Volumes Suspended with Pinned Data");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_INVALID_PPRC_SECONDARY), "Invalid Secondary Volume Address");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_NO_PPRC_EXISTS), "Volumes Not in Remote Mirror and Copy Pair");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_PPRC_COPY_PENDING), "Volumes Still in Copy Pending State");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_DEVICE_STATUS_CANNOT_BE_DETERMINED), "Volume Status Cannot Be Determined");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_VOLUME_MISMATCH), "Volume Pairs Mismatch in Capacity or Type");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_CODE_LOAD_IN_PROGRESS), "Code Load in Progress");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_PATH_LIMITED_EXCEEDED), "Path Limits Exceeded");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_CHANNEL_EXTENDER_ERROR), "Channel Extender Error");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_INVALID_SSID), "Invalid SSID");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_SECONDARY_ERROR), "Secondary Controller Cache Not Enabled or NVS Not Available");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_PATH_ESTABLISH_FAILED), "Path Establish Failed");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_PINNED_DATA_DURING_ESTABLISH), "Pair Establish Failed Due to Pinned Data");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_WRITE_PROHIBITED_BY_SUSPEND), "Write Prohibited Due to Volumes Suspended");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_PREEXISTING_PPRC), "Conflict with Existing Remote Mirror and Copy Pair on Volumes");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_PAIRS_REMAIN), "Path in Use by Other Pairs");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_PATH_TIMEOUT), "Communication to Secondary Timed Out");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_TARGET_ONLINE), "Target Volume Already Online to a Host");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_LSS_OWNERSHIP), "LSS Mismatch");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_VOLUME_RESERVED), "Volumes Already or Cannot be Reserved");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_RELATIONSHIP_COUNT_EXCEEDED), "Pair Relationship Count Maxed Out");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_BATTERY_FEATURE_UNAVAILABLE), "Battery Feature not Installed");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_INVALID_FLASHCOPY_VOLUMES), "Incompatible Volumes (Different LSS or Capacity)");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_INVALID_FLASHCOPY_TARGET), "Target Already  Remote Mirror and Copy or Global Mirror Primary");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_FEATURE_NOT_INSTALLED), "Feature not Installed");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_VOLUME_IN_USE), "Volumes Already in Use");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_VOLUME_NOT_RESTORABLE), "Volumes Not in Persistent FlashCopy Relationship for Restore");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_CRITICAL_VOLUME_MODE_UNAVAILABLE), "Citical Mode Invalid for Non-Metro Mirror");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_FLASH_INITIALIZE_IN_PROGRESS), "FlashCopy Initialize in Progress");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_REMOTE_ESTABLISH_EXISTING), "Volume Already in FlashCopy Relationship");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_FLASHCOPY_TARGET_EXISTING), "Volume Already a FlashCopy Target");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_INBAND_PATH_UNAVAILABLE), "Inband Path Not Available");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_INVALID_PPRC_TRANSITION), "Transition Between Modes Disallowed");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_INCREMENT_MISMATCH), "Volumes Still in Relationship with Other Volumes");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_ACTION_NOT_SUPPORTED), "Action not Supported");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_INCREMENT_INTERNAL_ERROR), "Internal Error");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_TARGET_RESERVED), "Target Reserved");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_FLASHCOPY_ESS_LIMITATION_EXCEEDED), "FlashCopy Relationships on ESS Maxed Out");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_FLASHCOPY_VOLUME_LIMITATION_EXCEEDED), "FlashCopy Relationships on Volume Maxed Out");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_INVALID_INBAND_FLASHCOPY_SOURCE), "FlashCopy Source not Remote Mirror and Copy Pair Target");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_DUPLICATE_SOURCE_DESTINTATION_PORT), "Source or Destination Ports not Unique");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_MIXED_ADAPTERS_SPECIFIED), "ESCON and FCP Paths Mixed");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_INVALID_WWNN_FOR_ESS), "Invalid WWNN for ESS");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_INVALID_FCP_CONFIGURATION), "FCAL invalid for FCP path");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_INVALID_FLC_EXTENT), "FlashCopy Operations Invalid for Extents");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_FLASHCOPY_TARGET_LIMITATION_EXCEEDED), "FlashCopy Targets Maxed Out");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_CASCADING_FLASHCOPY_PROHIBITED), "FlashCopy Target Already in Use");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_FLASHCOPY_INHIBITED), "FlashCopy Establish Inhibited on This Volume");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_VOLUME_INACCESSIBLE), "Volumes Inaccessible or in Offline State");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_FLC_TARGET_EXISTS), "FlashCopy Target Aleady in Use");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_FLC_SOURCE_EXISTS), "FlashCopy Source Already in Use");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_ESCON_FCP_ESTABLISH_COLLISION), "Establish ESCON Path on FCP Configured Port");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_FCP_FICON_PATH_ESTABLISH_COLLISION), "Establish FCP Path on FICON Configured Port");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_ESCON_FCP_REMOVE_COLLISION), "Path Withdraw from Port with Incompatible Path");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_PATH_TYPE_MISMATCH), "Path Establish on Port with Incompatible Path");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_REVERSE_BITMAP_NON_ZERO), "Target Bitmap not All Zeros");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_NO_VOLUME_ZERO), "No volume 0 Exists on Secondary LSS");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_EXISTING_FLASHCOPY_STATE), "Action Prohibited by Existing FlashCopy State");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_VM_MINIDISK), "Volumes Managed by VM_MINIDISK");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_INVALID_REVERTIBLE_RELATIONSHIP), "Invalid Revertible Relationship");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_FLASH_COPY_FRR_INVALID_STATE), "FRR Still in Progress");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_PPRC_RECOVERY_COMMAND_REJECTED), "Already in Failover or Failback Mode");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_FAILOVER_PRIMARY_INVALID), "Mismatch with Existing Primary for the Volume");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_FAILOVER_SECONDARY_INVALID), "Volume not Full Duplex Metro Mirror Secondary");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_FAILBACK_PRIMARY_INVALID), "Mismatch with Existing Pimary for the Volume");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_FAILBACK_PRIMARY_NOT_SUSPENDED), "Volume not a Suspended  Remote Mirror and Copy Primary");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_XDC_CONSISTENCY_CANNOT_MAINTAIN), "Global Mirror Consistency Cannot be Maintained");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_VOLUMES_IN_SESSION), "Volumes Still Exist in the Session");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_CASCADING_SECONDARY_SYNCHRONOUS), "Cascading Secondary May not be Primary in a Metro Mirror");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_CASCADING_SECONDARY_NONCASCADE), "Volume Previously not Established with Cascading Option");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_CASCADING_PRIMARY_EXTENDED_DISTANCE), "Cascading Primary in Existing Global Mirror Relationship");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_SESSION_ALREADY_OPEN), "Session Already Open or Maxed Out");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_VOLUME_IN_SESSION), "Volumes Already in the Session");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_SESSION_NOT_OPEN), "Session not Open");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_INVALID_SESSION_STATE), "Session or Session Members not in Correct State");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_INVALID_SESSION_STATE_FOR_FLC), "Session not in Correct State for FlashCopy");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_TOPOLOGY_MISSING_PATHS), "Paths Do not Exist for Specified Topology");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_EXISTING_MASTER_PROCESS), "Master Process Already Running");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_NON_EXISTENT_ASYNC_CONFIGURATION), "Configuration Specified Does Not Exist or LSS Incorrect");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_MAX_MASTERS_SPECIFIED), "Masters Maxed Out");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_MISMATCHED_SEQUENCE_NUMBERS), "Master ESS Sequence Number or Session ID Mismatch");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_ALREADY_PROCESSING_ASYNC_COMMAND), "Previous Global Mirror Command Still in Process");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_ASYNC_STRUCTURES_UNAVAILABLE), "Internal Structure Not Available for Update");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_CONSISTENT_DATA_COMPROMISED), "Termination Would Compromise the Consistent Copy of the Data");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_ERR_COMMUN_PATH_FAILURE), "Communication Path Error");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_ERR_INVALID_PARAM), "Invalid Parameter");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_ERR_LONG_BUSY), "Long Busy");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_ERR_MAX_DRAINTIME_EXCEEDED), "Max Drain Time Exceeded");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_ERR_MEMBERS_INCORRECT_STATE), "Members in Incorrect State");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_ERR_NOT_ACCESSIBLE), "Not Accessible");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_ERR_TEMPORARILY_UNAVAILABLE), "Temporarily Unavailable");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_ERR_MICROCODE_LOGIC), "Microcode Logic");
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_ERR_MAX_COLLISION_SIDEFILE_SIZE_EXCEEDED), "Maximum Collision Sidefile Size Exceeded");
    // Entered last, but HashMap lookups do not depend on insertion order, so where this entry sits
    // has no effect.
    FAILURE_REASON_TEXT.put(new Integer(FAILURE_REASON_UNKNOWN), "Unknown");
  }

  // Constants for FailureMasterState
  public static final int FAILURE_MASTER_STATE_NONE = 0;
  /**
   * convertNIFailureMasterState produces every master-state constant from 1 through 14, but not in
   * raw-code order: raw 1 yields 7 and raw 11 yields 1. A raw value must therefore go through the
   * converter before it is stored here or looked up in the text map.
   */
  public static final int FAILURE_MASTER_STATE_ASYNCH_PPRC_PAUSED = 1;
  public static final int FAILURE_MASTER_STATE_BETWEEN_CG_FORMATIONS = 2;
  public static final int FAILURE_MASTER_STATE_DRAIN_IN_PROGRESS = 3;
  public static final int FAILURE_MASTER_STATE_ERR_RECOVERY = 4;
  public static final int FAILURE_MASTER_STATE_EST_FLC_REVERT_INPROGRESS = 5;
  public static final int FAILURE_MASTER_STATE_FATAL_ASYNCH_PPRC = 6;
  public static final int FAILURE_MASTER_STATE_PAUSETERM_GMIR_INPROGRESS = 7;
  public static final int FAILURE_MASTER_STATE_POST_CONS_GRP_TASKS = 8;
  public static final int FAILURE_MASTER_STATE_STARTRESUME_GMIR_INPROGRESS = 9;
  public static final int FAILURE_MASTER_STATE_WDRAW_FLC_COMMIT_INPROGRESS = 10;
  public static final int FAILURE_MASTER_STATE_WDRAW_FLC_REVERT_INPROGRESS = 11;
  public static final int FAILURE_MASTER_STATE_GMIR_INCR_COMPLETE_INPROGRESS = 12;
  public static final int FAILURE_MASTER_STATE_GMIR_START_INCR_INPROGRESS = 13;
  public static final int FAILURE_MASTER_STATE_GMIR_RUN_INPROGRESS = 14;

  // Mapping for FailureMasterState constants
  public static final HashMap FAILURE_MASTER_STATE_TEXT = new HashMap();

  /**
   * Fills the master-state texts once. Every constant from 0 to 14 has an entry, so any converter
   * result can be rendered.
   */
  static
  {
    FAILURE_MASTER_STATE_TEXT.put(new Integer(FAILURE_MASTER_STATE_NONE), "None");
    FAILURE_MASTER_STATE_TEXT.put(new Integer(FAILURE_MASTER_STATE_ASYNCH_PPRC_PAUSED), "Global Mirror Paused");
    FAILURE_MASTER_STATE_TEXT.put(new Integer(FAILURE_MASTER_STATE_BETWEEN_CG_FORMATIONS), "Between CG Formations");
    FAILURE_MASTER_STATE_TEXT.put(new Integer(FAILURE_MASTER_STATE_DRAIN_IN_PROGRESS), "Drain in Progress");
    FAILURE_MASTER_STATE_TEXT.put(new Integer(FAILURE_MASTER_STATE_ERR_RECOVERY), "Error Recovery");
    FAILURE_MASTER_STATE_TEXT.put(new Integer(FAILURE_MASTER_STATE_EST_FLC_REVERT_INPROGRESS), "Established FlashCopy Revert in Progress");
    FAILURE_MASTER_STATE_TEXT.put(new Integer(FAILURE_MASTER_STATE_FATAL_ASYNCH_PPRC), "Fatal Global Mirror");
    FAILURE_MASTER_STATE_TEXT.put(new Integer(FAILURE_MASTER_STATE_PAUSETERM_GMIR_INPROGRESS), "Pause Term Global Mirror in Progress");
    FAILURE_MASTER_STATE_TEXT.put(new Integer(FAILURE_MASTER_STATE_POST_CONS_GRP_TASKS), "Post Consistency Group Task");
    FAILURE_MASTER_STATE_TEXT.put(new Integer(FAILURE_MASTER_STATE_STARTRESUME_GMIR_INPROGRESS), "Resume Global Mirror in Progress");
    FAILURE_MASTER_STATE_TEXT.put(new Integer(FAILURE_MASTER_STATE_WDRAW_FLC_COMMIT_INPROGRESS), "Withdraw FlashCopy Commit in Progress");
    FAILURE_MASTER_STATE_TEXT.put(new Integer(FAILURE_MASTER_STATE_WDRAW_FLC_REVERT_INPROGRESS), "Withdraw FlashCopy Revert in Progress");
    FAILURE_MASTER_STATE_TEXT.put(new Integer(FAILURE_MASTER_STATE_GMIR_INCR_COMPLETE_INPROGRESS), "Global Mirror complete in Progress");
    FAILURE_MASTER_STATE_TEXT.put(new Integer(FAILURE_MASTER_STATE_GMIR_START_INCR_INPROGRESS), "Global Mirror Start Increment in Progress");
    FAILURE_MASTER_STATE_TEXT.put(new Integer(FAILURE_MASTER_STATE_GMIR_RUN_INPROGRESS), "Global Mirror Run in Progress");
  }

  /**
   * Control unit identifier, stored and printed as given. A null here appears in toString as the
   * word null, because string concatenation converts null references that way.
   */
  public String failureControlUnit;
  /**
   * toString does not print this number. The failureLssId label shows failureLssIdText instead, so
   * the text form must be set for the identifier to appear in the output.
   */
  public int failureLssId;
  public String failureLssIdText;
  /**
   * Holds a FAILURE_STATUS_ constant, normally the result of convertNIFailureStatus rather than
   * the raw code.
   */
  public int failureStatus;
  /**
   * Holds a FAILURE_REASON_ constant, normally the result of convertNIFailureReason. The raw codes
   * overlap the constant range with other meanings, so storing a raw code renders the wrong text.
   */
  public int failureReason;
  /**
   * Holds a FAILURE_MASTER_STATE_ constant, normally the result of convertNIFailureMasterState
   * rather than the raw code.
   */
  public int failureMasterState;
  /**
   * Builds a one-line bracketed summary. It lists the control unit, the LSS text and the three
   * codes rendered through their text maps, then repeats the same three codes as plain numbers.
   * For a record with status 1, reason 8 and master state 0, the output ends with
   * "failureStatusCode = 1, failureReasonCode = 8, failureMasterStateCode = 0]". The stored
   * numbers stay visible whatever valueToString returns for a code.
   */
  public String toString()
  {
    // The buffer opens with the bracket, and only the final append closes it, so every entry
    // except the last is followed by a comma and space.
    StringBuffer buffer = new StringBuffer("[");

    buffer.append("failureControlUnit = " + failureControlUnit + ", ");
    buffer.append("failureLssId = " + failureLssIdText + ", ");
    // Each rendering hands the whole text map plus the stored int to DSResource.valueToString,
    // which matches the int against the map. Passing the wrong map would render a code with
    // another category's text; for example, reason 1 sent through the status map would look up the
    // status text for 1.
    buffer.append("failureStatus = " + DSResource.valueToString(FAILURE_STATUS_TEXT, failureStatus) + ", ");
    buffer.append("failureReason = " + DSResource.valueToString(FAILURE_REASON_TEXT, failureReason) + ", ");
    buffer.append("failureMasterState = " + DSResource.valueToString(FAILURE_MASTER_STATE_TEXT, failureMasterState) + ", ");
    buffer.append("failureStatusCode = " + failureStatus + ", ");
    buffer.append("failureReasonCode = " + failureReason + ", ");
    // The closing bracket is part of this last append, so a field added after it means moving the
    // bracket to the new final append.
    buffer.append("failureMasterStateCode = " + failureMasterState + "]");

    return buffer.toString();
  }

  /* 
   * Converts the global mirror failure status from ni values to ds cim api values.
   */
  public static int convertNIFailureStatus(int niFailureStatus)
  {
    // Starts at NONE, so any raw value without a case, including 0, returns 0.
    int failureStatus = FAILURE_STATUS_NONE;
    // Only three raw codes are recognized, and they differ from the constants they produce. For
    // example, raw 0x11 (17) yields FAILURE_STATUS_ERROR (1), while raw 0x13 or 0x01 falls to the
    // default and yields 0.
    switch (niFailureStatus)
    {
      // Raw 0x10 (16) yields NO_ERROR (3), which differs from NONE (0). A stored 3 therefore came
      // from raw 0x10, while a stored 0 came from a raw value that has no case.
      case 0x10:
        failureStatus = FAILURE_STATUS_NO_ERROR;
        break;
      case 0x11:
        failureStatus = FAILURE_STATUS_ERROR;
        break;
      case 0x12:
        failureStatus = FAILURE_STATUS_FAILOVER_OR_IML;
        break;
      default:
        // Also is 0 if not set
        break;
    }
    return failureStatus;
  }

  /* 
   * Converts the global mirror failure reason from ni values to ds cim api values.
   */
  public static int convertNIFailureReason(int niFailureReason)
  {
    // Defaults to NONE. Raw codes with no case, such as 0x0005, 0x0014 or 0x0098, return 0 exactly
    // as an unset 0 does.
    int failureReason = FAILURE_REASON_NONE;
    // A straight table lookup with no arithmetic: each case assigns one constant and breaks, so no
    // case falls through and case order does not matter. Raw codes and constants differ in value;
    // raw 0x0022 (34) yields FAILURE_REASON_DEVICE_STATUS_CANNOT_BE_DETERMINED (8), while constant
    // 34 is a different reason.
    switch (niFailureReason)
    {
      // Raw codes 0x0001 to 0x0004 map into the ERR_ group (93, 88, 92 and 91), not to constants 1
      // to 4.
      case 0x0001:
        failureReason = FAILURE_REASON_ERR_NOT_ACCESSIBLE;
        break;
      case 0x0002:
        failureReason = FAILURE_REASON_ERR_COMMUN_PATH_FAILURE;
        break;
      case 0x0003:
        failureReason = FAILURE_REASON_ERR_MEMBERS_INCORRECT_STATE;
        break;
      case 0x0004:
        failureReason = FAILURE_REASON_ERR_MAX_DRAINTIME_EXCEEDED;
        break;
      // Raw 0x0007 yields 97, the highest constant, even though it is one of the smallest raw
      // codes.
      case 0x0007:
        failureReason = FAILURE_REASON_ERR_MAX_COLLISION_SIDEFILE_SIZE_EXCEEDED;
        break;
      // From here up to raw 0x00d8 the raw codes rise together with the constants they produce,
      // starting at 1 for raw 0x0011. Gaps in the raw codes, such as 0x0014, produce NONE.
      case 0x0011:
        failureReason = FAILURE_REASON_NOT_READY_FOR_RESYNC;
        break;
      case 0x0012:
        failureReason = FAILURE_REASON_VOLUMES_NOT_SIMPLEX;
        break;
      case 0x0013:
        failureReason = FAILURE_REASON_VOLUME_LONG_BUSY;
        break;
      case 0x0015:
        failureReason = FAILURE_REASON_PINNED_DATA;
        break;
      case 0x0016:
        failureReason = FAILURE_REASON_INVALID_PPRC_SECONDARY;
        break;
      case 0x001b:
        failureReason = FAILURE_REASON_NO_PPRC_EXISTS;
        break;
      case 0x001c:
        failureReason = FAILURE_REASON_PPRC_COPY_PENDING;
        break;
      case 0x0022:
        failureReason = FAILURE_REASON_DEVICE_STATUS_CANNOT_BE_DETERMINED;
        break;
      case 0x0026:
        failureReason = FAILURE_REASON_VOLUME_MISMATCH;
        break;
      case 0x0037:
        failureReason = FAILURE_REASON_CODE_LOAD_IN_PROGRESS;
        break;
      case 0x0051:
        failureReason = FAILURE_REASON_PATH_LIMITED_EXCEEDED;
        break;
      case 0x0052:
        failureReason = FAILURE_REASON_CHANNEL_EXTENDER_ERROR;
        break;
      case 0x0053:
        failureReason = FAILURE_REASON_INVALID_SSID;
        break;
      case 0x0054:
        failureReason = FAILURE_REASON_SECONDARY_ERROR;
        break;
      case 0x0055:
        failureReason = FAILURE_REASON_PATH_ESTABLISH_FAILED;
        break;
      case 0x0056:
        failureReason = FAILURE_REASON_PINNED_DATA_DURING_ESTABLISH;
        break;
      case 0x0057:
        failureReason = FAILURE_REASON_WRITE_PROHIBITED_BY_SUSPEND;
        break;
      case 0x0058:
        failureReason = FAILURE_REASON_PREEXISTING_PPRC;
        break;
      case 0x0059:
        failureReason = FAILURE_REASON_PAIRS_REMAIN;
        break;
      case 0x005a:
        failureReason = FAILURE_REASON_PATH_TIMEOUT;
        break;
      case 0x0060:
        failureReason = FAILURE_REASON_TARGET_ONLINE;
        break;
      case 0x0062:
        failureReason = FAILURE_REASON_LSS_OWNERSHIP;
        break;
      case 0x0065:
        failureReason = FAILURE_REASON_VOLUME_RESERVED;
        break;
      case 0x0082:
        failureReason = FAILURE_REASON_RELATIONSHIP_COUNT_EXCEEDED;
        break;
      case 0x0083:
        failureReason = FAILURE_REASON_BATTERY_FEATURE_UNAVAILABLE;
        break;
      case 0x0084:
        failureReason = FAILURE_REASON_INVALID_FLASHCOPY_VOLUMES;
        break;
      case 0x0085:
        failureReason = FAILURE_REASON_INVALID_FLASHCOPY_TARGET;
        break;
      case 0x0086:
        failureReason = FAILURE_REASON_FEATURE_NOT_INSTALLED;
        break;
      case 0x0087:
        failureReason = FAILURE_REASON_VOLUME_IN_USE;
        break;
      case 0x008a:
        failureReason = FAILURE_REASON_VOLUME_NOT_RESTORABLE;
        break;
      case 0x008b:
        failureReason = FAILURE_REASON_CRITICAL_VOLUME_MODE_UNAVAILABLE;
        break;
      case 0x008c:
        failureReason = FAILURE_REASON_FLASH_INITIALIZE_IN_PROGRESS;
        break;
      case 0x008d:
        failureReason = FAILURE_REASON_REMOTE_ESTABLISH_EXISTING;
        break;
      case 0x008f:
        failureReason = FAILURE_REASON_FLASHCOPY_TARGET_EXISTING;
        break;
      case 0x0094:
        failureReason = FAILURE_REASON_INBAND_PATH_UNAVAILABLE;
        break;
      case 0x0096:
        failureReason = FAILURE_REASON_INVALID_PPRC_TRANSITION;
        break;
      case 0x0097:
        failureReason = FAILURE_REASON_INCREMENT_MISMATCH;
        break;
      case 0x0099:
        failureReason = FAILURE_REASON_ACTION_NOT_SUPPORTED;
        break;
      case 0x009a:
        failureReason = FAILURE_REASON_INCREMENT_INTERNAL_ERROR;
        break;
      case 0x009b:
        failureReason = FAILURE_REASON_TARGET_RESERVED;
        break;
      case 0x009c:
        failureReason = FAILURE_REASON_FLASHCOPY_ESS_LIMITATION_EXCEEDED;
        break;
      case 0x009d:
        failureReason = FAILURE_REASON_FLASHCOPY_VOLUME_LIMITATION_EXCEEDED;
        break;
      case 0x00a0:
        failureReason = FAILURE_REASON_INVALID_INBAND_FLASHCOPY_SOURCE;
        break;
      case 0x00a1:
        failureReason = FAILURE_REASON_DUPLICATE_SOURCE_DESTINTATION_PORT;
        break;
      case 0x00a2:
        failureReason = FAILURE_REASON_MIXED_ADAPTERS_SPECIFIED;
        break;
      case 0x00a3:
        failureReason = FAILURE_REASON_INVALID_WWNN_FOR_ESS;
        break;
      case 0x00a4:
        failureReason = FAILURE_REASON_INVALID_FCP_CONFIGURATION;
        break;
      case 0x00a5:
        failureReason = FAILURE_REASON_INVALID_FLC_EXTENT;
        break;
      case 0x00a6:
        failureReason = FAILURE_REASON_FLASHCOPY_TARGET_LIMITATION_EXCEEDED;
        break;
      case 0x00a7:
        failureReason = FAILURE_REASON_CASCADING_FLASHCOPY_PROHIBITED;
        break;
      case 0x00a9:
        failureReason = FAILURE_REASON_FLASHCOPY_INHIBITED;
        break;
      case 0x00ad:
        failureReason = FAILURE_REASON_VOLUME_INACCESSIBLE;
        break;
      case 0x00ae:
        failureReason = FAILURE_REASON_FLC_TARGET_EXISTS;
        break;
      case 0x00af:
        failureReason = FAILURE_REASON_FLC_SOURCE_EXISTS;
        break;
      case 0x00b0:
        failureReason = FAILURE_REASON_ESCON_FCP_ESTABLISH_COLLISION;
        break;
      case 0x00b1:
        failureReason = FAILURE_REASON_FCP_FICON_PATH_ESTABLISH_COLLISION;
        break;
      case 0x00b2:
        failureReason = FAILURE_REASON_ESCON_FCP_REMOVE_COLLISION;
        break;
      case 0x00b3:
        failureReason = FAILURE_REASON_PATH_TYPE_MISMATCH;
        break;
      case 0x00b4:
        failureReason = FAILURE_REASON_REVERSE_BITMAP_NON_ZERO;
        break;
      case 0x00b5:
        failureReason = FAILURE_REASON_NO_VOLUME_ZERO;
        break;
      case 0x00b6:
        failureReason = FAILURE_REASON_EXISTING_FLASHCOPY_STATE;
        break;
      case 0x00b7:
        failureReason = FAILURE_REASON_VM_MINIDISK;
        break;
      case 0x00b8:
        failureReason = FAILURE_REASON_INVALID_REVERTIBLE_RELATIONSHIP;
        break;
      case 0x00bc:
        failureReason = FAILURE_REASON_FLASH_COPY_FRR_INVALID_STATE;
        break;
      case 0x00bf:
        failureReason = FAILURE_REASON_PPRC_RECOVERY_COMMAND_REJECTED;
        break;
      case 0x00c0:
        failureReason = FAILURE_REASON_FAILOVER_PRIMARY_INVALID;
        break;
      case 0x00c1:
        failureReason = FAILURE_REASON_FAILOVER_SECONDARY_INVALID;
        break;
      case 0x00c2:
        failureReason = FAILURE_REASON_FAILBACK_PRIMARY_INVALID;
        break;
      case 0x00c3:
        failureReason = FAILURE_REASON_FAILBACK_PRIMARY_NOT_SUSPENDED;
        break;
      case 0x00c4:
        failureReason = FAILURE_REASON_XDC_CONSISTENCY_CANNOT_MAINTAIN;
        break;
      case 0x00c5:
        failureReason = FAILURE_REASON_VOLUMES_IN_SESSION;
        break;
      case 0x00c6:
        failureReason = FAILURE_REASON_CASCADING_SECONDARY_SYNCHRONOUS;
        break;
      case 0x00c7:
        failureReason = FAILURE_REASON_CASCADING_SECONDARY_NONCASCADE;
        break;
      case 0x00c8:
        failureReason = FAILURE_REASON_CASCADING_PRIMARY_EXTENDED_DISTANCE;
        break;
      case 0x00c9:
        failureReason = FAILURE_REASON_SESSION_ALREADY_OPEN;
        break;
      case 0x00ca:
        failureReason = FAILURE_REASON_VOLUME_IN_SESSION;
        break;
      case 0x00cb:
        // 203
        failureReason = FAILURE_REASON_SESSION_NOT_OPEN;
        break;
      case 0x00cc:
        // 204
        failureReason = FAILURE_REASON_INVALID_SESSION_STATE;
        break;
      case 0x00cd:
        failureReason = FAILURE_REASON_INVALID_SESSION_STATE_FOR_FLC;
        break;
      case 0x00d0:
        failureReason = FAILURE_REASON_TOPOLOGY_MISSING_PATHS;
        break;
      case 0x00d1:
        failureReason = FAILURE_REASON_EXISTING_MASTER_PROCESS;
        break;
      case 0x00d2:
        failureReason = FAILURE_REASON_NON_EXISTENT_ASYNC_CONFIGURATION;
        break;
      case 0x00d3:
        failureReason = FAILURE_REASON_MAX_MASTERS_SPECIFIED;
        break;
      case 0x00d4:
        failureReason = FAILURE_REASON_MISMATCHED_SEQUENCE_NUMBERS;
        break;
      case 0x00d6:
        failureReason = FAILURE_REASON_ALREADY_PROCESSING_ASYNC_COMMAND;
        break;
      case 0x00d7:
        failureReason = FAILURE_REASON_ASYNC_STRUCTURES_UNAVAILABLE;
        break;
      case 0x00d8:
        failureReason = FAILURE_REASON_CONSISTENT_DATA_COMPROMISED;
        break;
      // Raw 0x0400 (1024) yields FAILURE_REASON_ERR_INVALID_PARAM (89).
      case 0x0400:
        failureReason = FAILURE_REASON_ERR_INVALID_PARAM;
        break;
      // Raw codes are matched as whole int values. A 16-bit code passed as a sign-extended
      // negative number, such as -4091 instead of 61445, matches no case and returns 0.
      case 0xf005:
        // 61445
        failureReason = FAILURE_REASON_ERR_TEMPORARILY_UNAVAILABLE;
        break;
      case 0xf01d:
        // 61469
        failureReason = FAILURE_REASON_ERR_LONG_BUSY;
        break;
      // Listed after 0xf01d although 0x7000 is smaller; switch cases match by value, so their
      // order has no effect.
      case 0x7000:
        // 28672
        failureReason = FAILURE_REASON_ERR_MICROCODE_LOGIC;
        break;
      // Raw 0xffff (65535) yields UNKNOWN (96), which differs from the NONE returned for raw
      // values that have no case.
      case 0xffff:
        failureReason = FAILURE_REASON_UNKNOWN;
        break;
      default:
        // Also is 0 when not set
        break;
    }
    return failureReason;
  }

  /* 
   * Converts the global mirror failure master state from ni values to ds cim api values.
   */
  public static int convertNIFailureMasterState(int niFailureMasterState)
  {
    // Defaults to NONE, so raw 0, negative values and anything above 0x000e return 0.
    int failureMasterState = FAILURE_MASTER_STATE_NONE;
    // Raw 1 through 14 each map to a different constant, covering 1 through 14 once each, but the
    // order is shuffled: raw 0x0001 yields 7 and raw 0x000e (14) yields 4.
    switch (niFailureMasterState)
    {
      case 0x0001:
        failureMasterState = FAILURE_MASTER_STATE_PAUSETERM_GMIR_INPROGRESS;
        break;
      case 0x0002:
        failureMasterState = FAILURE_MASTER_STATE_STARTRESUME_GMIR_INPROGRESS;
        break;
      case 0x0003:
        failureMasterState = FAILURE_MASTER_STATE_BETWEEN_CG_FORMATIONS;
        break;
      case 0x0004:
        failureMasterState = FAILURE_MASTER_STATE_GMIR_START_INCR_INPROGRESS;
        break;
      case 0x0005:
        failureMasterState = FAILURE_MASTER_STATE_GMIR_RUN_INPROGRESS;
        break;
      case 0x0006:
        failureMasterState = FAILURE_MASTER_STATE_DRAIN_IN_PROGRESS;
        break;
      case 0x0007:
        failureMasterState = FAILURE_MASTER_STATE_EST_FLC_REVERT_INPROGRESS;
        break;
      case 0x0008:
        failureMasterState = FAILURE_MASTER_STATE_WDRAW_FLC_COMMIT_INPROGRESS;
        break;
      case 0x0009:
        failureMasterState = FAILURE_MASTER_STATE_GMIR_INCR_COMPLETE_INPROGRESS;
        break;
      case 0x000a:
        failureMasterState = FAILURE_MASTER_STATE_WDRAW_FLC_REVERT_INPROGRESS;
        break;
      // Raw 0x000b (11) yields the lowest nonzero constant, ASYNCH_PPRC_PAUSED (1).
      case 0x000b:
        failureMasterState = FAILURE_MASTER_STATE_ASYNCH_PPRC_PAUSED;
        break;
      case 0x000c:
        failureMasterState = FAILURE_MASTER_STATE_POST_CONS_GRP_TASKS;
        break;
      case 0x000d:
        failureMasterState = FAILURE_MASTER_STATE_FATAL_ASYNCH_PPRC;
        break;
      case 0x000e:
        failureMasterState = FAILURE_MASTER_STATE_ERR_RECOVERY;
        break;
      default:
        // Also is 0 when not set
        break;
    }
    return failureMasterState;
  }

  /**
   * Returns a field-by-field copy made by Object.clone. The int fields are copied by value, and
   * the String fields point to the same String objects, which cannot be changed. Assigning a field
   * on either record afterwards therefore leaves the other untouched. The method holds this
   * instance's monitor while copying, so it waits for any other synchronized code holding that
   * monitor.
   */
  public synchronized Object clone()
  {
    // Stays null unless super.clone succeeds.
    GlobalMirrorFailure objectClone = null;

    try
    {
      // Object.clone throws CloneNotSupportedException unless the runtime class implements
      // Cloneable, directly or through an inherited interface. The cast holds because Object.clone
      // returns an object of the same runtime class as this one.
      objectClone = (GlobalMirrorFailure) super.clone();
    }
    catch (CloneNotSupportedException cnse)
    {
      // Writes the stack trace to standard error, then passes the same exception to the logger
      // along with this object and the method name as context.
      cnse.printStackTrace(System.err);
      log.throwUnexpectedError(this, "clone()", "Error in cloning GlobalMirror object",
          cnse);
    }

    // Null is returned only if the catch path ran and the logger call returned normally, so
    // callers that use the result directly meet null only in that case.
    return objectClone;
  }

}
