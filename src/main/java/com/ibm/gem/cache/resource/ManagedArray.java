package com.ibm.gem.cache.resource;

import com.ibm.evo.json.JSONAble;
import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.evo.json.annotations.SuppressClazz;
import com.ibm.evo.msg.Bundles;
import com.ibm.gem.cache.DSDeepCloneable;
import com.ibm.gem.cache.DSReference;
import com.ibm.gem.cache.DSResource;
import com.ibm.gem.cache.ResourceUtils;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.reference.ManagedArrayReference;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.export.CSVConverter;
import com.ibm.gem.export.IExport;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.Utils;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.resource.NIMArray;
import com.ibm.storage.ess.ni.application.resource.NISystemEvent;
import com.ibm.storage.ess.ni.application.results.NIMArrayExtentUsageResult;
import com.ibm.storage.ess.ni.identifiers.NIArraySiteID;
import com.ibm.storage.ess.ni.identifiers.NIDeviceAdapterPairID;
import com.ibm.storage.ess.ni.identifiers.NIEncryptionGroupID;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NIMArrayID;
import com.ibm.storage.ess.ni.identifiers.NIRankID;
import com.ibm.storage.ess.ni.option.config.NIRaidType;
import com.ibm.storage.ess.ni.option.config.NIRaidType10;
import com.ibm.storage.ess.ni.option.config.NIRaidType5;
import com.ibm.storage.ess.ni.option.config.NIRaidType6;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * ManagedArray class represents cached instances of the NIMArray resource.
 * 
 * Attributes of the DS arrays are cached for quick use in performance
 * collection or filtering, together with the identifiers of the pool and the
 * time the information was last received.
 * 
 * #misc ManagedArray
 */
public class ManagedArray extends DSResource implements DSDeepCloneable, IExport {

  private static final long serialVersionUID = 1L;
  private final static GemLogger log = GemLogUtilities.getGemLogger();

  /**
   * Prefix for marray names (displayIdentifier)
   */
  public static final String MANAGED_ARRAY_PREFIX = "MA"; //$NON-NLS-1$

  /**
   * Enumerated list of known rank types
   * #enum ManagedArray.RaidType
   */
  public enum RaidType {
    raid_none, raid_5, raid_6, raid_10, raid_unknown;

    /**
     * Given an NIRaidType, return the appropriate local enum value
     * 
     * @param niRaidType
     * @return RaidType enum value
     */
    public static RaidType getRaidTypeEnum(NIRaidType niRaidType) {
      // A null NI raid type means no RAID and maps to raid_none. A non-null type that is not 5, 6
      // or 10 maps to raid_unknown.
      RaidType enumValue = raid_unknown;
      if (niRaidType == null) {
        enumValue = RaidType.raid_none;
      } else if (niRaidType instanceof NIRaidType5) {
        enumValue = RaidType.raid_5;
      } else if (niRaidType instanceof NIRaidType6) {
        enumValue = RaidType.raid_6;
      } else if (niRaidType instanceof NIRaidType10) {
        enumValue = RaidType.raid_10;
      }
      return enumValue;
    }

    /**
     * Given one of the locally enumerated RaidType, return the corresponding
     * NIRaidType
     * 
     * @param raidType
     * @return NIRaidType constant
     */
    public static NIRaidType convertToNIRaidType(RaidType raidType) throws InternalException {
      // Only raid_5, raid_6 and raid_10 convert. raid_none, raid_unknown and null throw
      // InternalException.
      NIRaidType niRaidType = null;
      if (raidType == RaidType.raid_5) {
        niRaidType = NIRaidType5.Option;
      } else if (raidType == RaidType.raid_10) {
        niRaidType = NIRaidType10.Option;
      } else if (raidType == RaidType.raid_6) {
        niRaidType = NIRaidType6.Option;
      } else if (raidType == RaidType.raid_6) {
        niRaidType = NIRaidType6.Option;
      } else {
        InternalException ex = new InternalException(
            "RaidType " + raidType + " not valid for NIRaidType conversion."); //$NON-NLS-1$ //$NON-NLS-2$
        throw ex;
      }
      return niRaidType;
    }
  }

  /**
   * List of known disk classes
   * #enum ManagedArray.DiskClass
   */
  public enum DiskClass {
    reserved, ent, ata, ssd, sata, ssd_hp, unknown;

    /**
     * Several NI codes share one enum value: 1 and 6 both map to ent, and 2 and 7 both map to ata.
     * Codes 3, 8 and 9 and any others are logged and map to unknown.
     */
    public static DiskClass getDiskClassEnum(int niDiskClassConstant) {
      DiskClass enumValue;
      switch (niDiskClassConstant) {
        case 0:
          enumValue = DiskClass.reserved;
          break;
        case 1:
          enumValue = DiskClass.ent;
          break;
        case 2:
          enumValue = DiskClass.ata;
          break;
        case 4:
          enumValue = DiskClass.ssd;
          break;
        case 5:
          enumValue = DiskClass.sata;
          break;
        case 6:
          enumValue = DiskClass.ent;
          break;
        case 7:
          enumValue = DiskClass.ata;
          break;
        case 10:
          enumValue = DiskClass.ssd_hp;
          break;
        default:
          log.log("Unknown " + niDiskClassConstant);
          enumValue = DiskClass.unknown;
      }
      return enumValue;
    }
  }

  /**
   * List of configState values
   */
  public enum ConfigState {
    normal, // array is available
    reserved, // array is individually reserved
    depopulating, // array is being depopulated (may include selected volumes)
    depopulating_unassigning, // array is being depopulated and unassigned
    depopulating_reassigning, // array is being depopulated and reassigned
                              // (move to new pool)
    unassigned_normal, // array is good, but not assigned to an extent pool
    unassigned_formatting, // install of a new array on a ds8k (transient state)
    unassigned_unavailable, // possible enclose issue (cannot access disks)
    unassigned_configured, // array was just assigned to an extent pool
    unassigned_configuring, // being assigned to an extent pool
    unassigned_deconfiguring, // being unassigned from an pool (actions like
                              // recycle)
    internal_error, // AMC4
    depopulation_error, // AMC5
    unknown
  }

  /**
   * Config state 4 is split further by pending action: 3 means unassigning, 1 or 2 means
   * reassigning, and anything else means plain depopulating. Unlisted codes map to unknown.
   */
  public static ConfigState getConfigStateEnum(int niConfigState, int niPendingAction) {
    ConfigState enumValue = ConfigState.unknown;
    if (niConfigState == 0) {
      enumValue = ConfigState.normal;
    } else if (niConfigState == 3) {
      enumValue = ConfigState.reserved;
    } else if (niConfigState == 4) {
      // refine the depopulating state by the pending action
      if (niPendingAction == 3) {
        enumValue = ConfigState.depopulating_unassigning;
      } else if ((niPendingAction == 1) || (niPendingAction == 2)) {
        enumValue = ConfigState.depopulating_reassigning;
      } else {
        enumValue = ConfigState.depopulating;
      }
    } else if (niConfigState == 2) {
      enumValue = ConfigState.unassigned_normal;
    } else if (niConfigState == 21) {
      enumValue = ConfigState.unassigned_formatting;
    } else if (niConfigState == 22) {
      enumValue = ConfigState.unassigned_unavailable;
    } else if (niConfigState == 56) {
      enumValue = ConfigState.unassigned_configured;
    } else if (niConfigState == 1) {
      enumValue = ConfigState.unassigned_configuring;
    } else if (niConfigState == 5) {
      enumValue = ConfigState.unassigned_deconfiguring;
    } else if (niConfigState == 6) {
      enumValue = ConfigState.internal_error;
    } else if (niConfigState == 8) {
      enumValue = ConfigState.depopulation_error;
    }
    return enumValue;
  }

  /**
   * List of dataState values
   */
  public enum DataState {
    normal, // array is good as far as dataState is concerned
    degraded, // array is not normal.
    read_only, // array is not normal.
    failed, // array is not normal.
    repairing, // array is being recycled
    inaccessible, // cannot reach enclose, probably
    unknown
  }

  /**
   * Codes 0 to 5 map in order. Any other code gives unknown.
   */
  public static DataState getDataStateEnum(int niDataState) {
    DataState enumValue = DataState.unknown;
    if (niDataState == 0) {
      enumValue = DataState.normal;
    } else if (niDataState == 1) {
      enumValue = DataState.degraded;
    } else if (niDataState == 2) {
      enumValue = DataState.read_only;
    } else if (niDataState == 3) {
      enumValue = DataState.failed;
    } else if (niDataState == 4) {
      enumValue = DataState.repairing;
    } else if (niDataState == 5) {
      enumValue = DataState.inaccessible;
    }
    return enumValue;
  }

  /**
   * The overall state of this array
   */
  public enum ArrayState {
    unknown, // state could not be determined
    unassigned, // array is waiting for an assignment
    formatting, // array is currently being formatted to add to an
                // assignment
    unavailable, // a possible enclosure issue makes this disk
                 // inaccessible
    normal, // array is good
    reserved, // marked for some reason or use in the future
    depopulating_unassigning, // depopulation and unassignment in progress
    depopulating_reassigning, // depopulation and reassignment in progress
    depopulating, // depopulation is taking place
    configured, // array is transitioning from unassigned to assigned
    configuring, // waiting for assignment to an extentpool
    reconfiguring, // being unassigned prior to reassignment
    depopulation_error, // AMC 5
    internal_error, // AMC 4
    degraded, // this array is not good.
    read_only, // this array is not that great either
    failed, // this array is the last on the list
    repairing, // repair action currently being applied
    inaccessible; // disk is temporarily inaccessible (possible
                  // enclosure issue)

    /**
     * List of error conditions that are a cause of concern for the customer.
     */
    public static Set<ArrayState> errors;
    static {
      errors = new HashSet<ArrayState>();
      errors.add(ArrayState.depopulation_error);
      errors.add(ArrayState.internal_error);
      errors.add(ArrayState.unknown);
      errors.add(ArrayState.degraded);
      errors.add(ArrayState.read_only);
      errors.add(ArrayState.failed);
      errors.add(ArrayState.repairing);
      errors.add(ArrayState.inaccessible);
      // unknown is included, so any state that cannot be determined counts as red severity.
      errors = Collections.unmodifiableSet(errors);
    }

    /**
     * List of warning conditions that are a soft cause of concern for the
     * customer.
     */
    public static Set<ArrayState> warnings;
    static {
      warnings = new HashSet<ArrayState>();
      // unavailable is the only warning state. States in neither set count as green.
      warnings.add(unavailable);
      warnings = Collections.unmodifiableSet(warnings);
    }
  }

  public static ArrayState getArrayStateEnum(int niConfigState, int niPendingAction,
      int niDataState) {
    ConfigState configState = getConfigStateEnum(niConfigState, niPendingAction);
    DataState dataState = getDataStateEnum(niDataState);
    return getArrayStateEnum(configState, dataState);
  }

  /**
   * ConfigState only matters when the DataState is normal. Any abnormal DataState wins regardless
   * of config. unknown DataState, or a normal DataState with an unknown ConfigState, gives
   * ArrayState.unknown, which is an error state.
   */
  public static ArrayState getArrayStateEnum(ConfigState configState, DataState dataState) {
    ArrayState enumValue = ArrayState.unknown;
    if (DataState.normal == dataState) {
      // Normal combinations of ConfigState and DataState
      if (configState == ConfigState.unassigned_normal) {
        enumValue = ArrayState.unassigned;
      } else if (configState == ConfigState.unassigned_formatting) {
        enumValue = ArrayState.formatting;
      } else if (configState == ConfigState.unassigned_unavailable) {
        enumValue = ArrayState.unavailable;
      } else if (configState == ConfigState.normal) {
        enumValue = ArrayState.normal;
        // this particular ConfigState only applies if the DataState is
        // NORMAL
      } else if (configState == ConfigState.reserved) {
        enumValue = ArrayState.reserved;
      } else if (configState == ConfigState.depopulating_unassigning) {
        enumValue = ArrayState.depopulating_unassigning;
      } else if (configState == ConfigState.depopulating_reassigning) {
        enumValue = ArrayState.depopulating_reassigning;
      } else if (configState == ConfigState.depopulating) {
        enumValue = ArrayState.depopulating;
      } else if (configState == ConfigState.unassigned_configured) {
        enumValue = ArrayState.configured;
      } else if (configState == ConfigState.unassigned_configuring) {
        enumValue = ArrayState.configuring;
      } else if (configState == ConfigState.unassigned_deconfiguring) {
        enumValue = ArrayState.reconfiguring;
      } else if (configState == ConfigState.depopulation_error) {
        enumValue = ArrayState.depopulation_error;
      } else if (configState == ConfigState.depopulation_error) {
        enumValue = ArrayState.depopulation_error;
      } else if (configState == ConfigState.internal_error) {
        enumValue = ArrayState.internal_error;
      }
    } else if (dataState == DataState.degraded) {
      // Abnormal DataState - all ConfigState'
      enumValue = ArrayState.degraded;
    } else if (dataState == DataState.read_only) {
      enumValue = ArrayState.read_only;
    } else if (dataState == DataState.failed) {
      enumValue = ArrayState.failed;
    } else if (dataState == DataState.repairing) {
      enumValue = ArrayState.repairing;
    } else if (dataState == DataState.inaccessible) {
      enumValue = ArrayState.inaccessible;
    }
    return enumValue;

  }

  /**
   * The DriveType represents the physical characteristics of the drive attached
   * to this Array.
   */
  @SuppressClazz
  public static class DriveType extends JSONAble implements Comparable<DriveType> {
    private static final long serialVersionUID = 1L;

    @JSONSerializable
    private int diskCapacity; // GB

    @JSONSerializable
    private int diskRPM;

    @JSONSerializable
    private DiskClass diskClass;

    public DriveType() {
      // NOOP
    }

    /**
     * Construct a 'value' DriveType object.
     * 
     * Arguments provide a description of the DriveType
     * 
     * @param niCapacity
     *          // drive capacity
     * @param niDiskClass
     *          // drive classification
     * @param niRPM
     *          // rotations per minute
     */
    public DriveType(int niCapacity, int niDiskClass, int niRPM) {
      this.diskCapacity = niCapacity;
      this.diskRPM = niRPM;
      this.diskClass = DiskClass.getDiskClassEnum(niDiskClass);
    }

    public int getDiskCapacity() {
      return diskCapacity;
    }

    public int getDiskRPM() {
      return diskRPM;
    }

    public DiskClass getDiskClass() {
      return diskClass;
    }

    public void setDiskCapacity(int diskCapacity) {
      this.diskCapacity = diskCapacity;
    }

    public void setDiskRPM(int diskRPM) {
      this.diskRPM = diskRPM;
    }

    public void setDiskClass(DiskClass diskClass) {
      this.diskClass = diskClass;
    }

    @Override
    public int hashCode() {
      final int prime = 31;
      int result = 1;
      // The fields used here match equals exactly, so equal DriveTypes always hash the same.
      result = prime * result + ((diskClass == null) ? 0 : diskClass.hashCode());
      result = prime * result + diskCapacity;
      result = prime * result + diskRPM;
      return result;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj)
        return true;
      if (obj == null)
        return false;
      if (getClass() != obj.getClass())
        return false;
      DriveType other = (DriveType) obj;
      if (diskClass != other.diskClass)
        return false;
      if (diskCapacity != other.diskCapacity)
        return false;
      if (diskRPM != other.diskRPM)
        return false;
      return true;
    }

    @Override
    public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append(super.toString());
      builder.append(", DriveType ["); //$NON-NLS-1$
      builder.append("niDiskCapacity="); //$NON-NLS-1$
      builder.append(diskCapacity);
      builder.append(", niDiskRPM="); //$NON-NLS-1$
      builder.append(diskRPM);
      builder.append(", diskClass="); //$NON-NLS-1$
      builder.append(diskClass);
      builder.append("]"); //$NON-NLS-1$
      return builder.toString();
    }

    /**
     * Sort higher RPM first, then higher disk capacity
     */
    @Override
    public int compareTo(DriveType o) {
      int result = 0;

      // special case
      if (o == null) {
        return -1;
      }

      // rpm different, ignore others, o first
      if (diskRPM != o.diskRPM) {
        return o.diskRPM - diskRPM;
      }

      // capacity different, ignore others, o first
      if (diskCapacity != o.diskCapacity) {
        return o.diskCapacity - diskCapacity;
      }

      // class different, sort by name
      if (diskClass != o.diskClass) {
        // Throws a NullPointerException if either diskClass is null, because enum compareTo
        // rejects null.
        return diskClass.compareTo(o.diskClass);
      }

      return result;
    }
  }

  /**
   * Given a specific disk class, what RaidType would you expect?
   * 
   * #relates ManagedArray.DiskClass
   * #relates ManagedArray.RaidType
   * 
   * @param diskClass
   * @return default raid type based on disk class, or null for non-disk drives.
   */
  public static RaidType getDefaultRaidType(DiskClass diskClass) {
    // Throws a NullPointerException on a null diskClass. reserved and unknown return null.
    switch (diskClass) {
      case ent:
      case ssd:
      case ssd_hp:
        return RaidType.raid_5;
      case ata:
      case sata:
        return RaidType.raid_6;
      default:
        return null;
    }
  }

  private static String SPARING_CONFIG_NONE = "";

  /* primary identifier */
  private NIMArrayID niMArrayID;

  private int id; // arrayID.getMArrayNumber();

  private String identifier; // MA{id}

  private int daPairNumber;

  /* attributes that may change */
  private DriveType driveType;

  private int arraySiteNumber;

  private String[] diskSerialNumbers;

  private DiskClass diskClass;

  private String serialNumber;

  /* configuration attributes */
  private int poolId;

  private ConfigState configState;

  private DataState dataState;

  private ArrayState arrayState;

  private int severity;

  /* configuration attributes related to the Rank */
  private Constants.StorageType storageType;

  private RaidType raidType;

  private int numSpares;

  private int numParity;

  private int numData;

  /* configuration attributes related to the ExtentPool */
  private int rankGroup;

  private int encryptionGroupId;

  /* extent capacity and allocation for the array */
  private long numExtents;

  private long numExtentsAllocated;

  private int capacityMigrIn = 0;

  private int capacityMigrOut = 0;

  /* Management data used for querying extent usage status */
  private long extentUsageQuery_timeStamp = 0L;

  private boolean extentUsageQueryNeeded = true;

  public EventInfo arrayCapacityChanged_eventInfo = EventInfo.createEventInfo();

  /* Optional rank number attribute, -1 if not known */
  private int rankNumber = -1;

  private String poolName;

  @Override
  protected DSReference constructReference() {
    // This needs the container, and a StorageImage as its core. The cast fails if the core is of
    // any other type.
    return new ManagedArrayReference(id, (StorageImage) this.getContainer().getCore());
  }

  /**
   * Create a Minimal Implementation of a ManagedArray
   * 
   * #internal
   * 
   * @param inArrayNumber
   */
  public ManagedArray(int inArrayNumber, StorageImageContainer container) {
    super(container);
    // identifier is always "MA" followed by the array number, for example 12 gives "MA12",
    // matching getDisplayName.
    this.id = inArrayNumber;
    this.identifier = MANAGED_ARRAY_PREFIX + id;
  }

  /**
   * Construct a ManagedArray (normal use)
   * 
   * Create a new instances of a ManagedArray, pulling in the various NI
   * attributes of it.
   * 
   * Expects a NIMArray resource object.
   * 
   * #internal
   * 
   * @param niMA
   */
  public ManagedArray(NIMArray niMA, StorageImageContainer container, long timeStamp) {

    // setup core attributes (will be superseded in update method)
    this(((NIMArrayID) niMA.getID()).getMArrayNumber(), container);

    // newArray == true makes the update install a baseline event and skip change detection.
    updateManagedArray_BaseData(niMA, true, timeStamp); // true == new array

  }

  /**
   * Update the cached attributes of this array from an NIMArray, logging any
   * attribute that changed.
   * 
   * @param niMA
   *          - array from DS8k
   * @param newArray
   *          - flags that this is a new instance of the resource
   * @param timeStamp
   *          - time the NIMArray was received; older data is discarded
   * 
   * @return was an attribute other than the timestamp modified
   */
  public boolean updateManagedArray_BaseData(NIMArray niMA, boolean newArray, long timeStamp) {
    // Existing arrays reject data older than the last NIMArray applied. Equal timestamps are
    // accepted. New arrays skip this check and set a baseline event instead.
    if (!newArray) {
      if (timeStamp < this.getNiResource_timeStamp()) {
        log.logCacheDebug(
            "Discarding NIMArray " + this.getId() + " with older timestamp " + Utils.getFormattedTime(timeStamp)); //$NON-NLS-1$ //$NON-NLS-2$
        return false;
      }
    } else {
      setBaseline_eventInfo(EventInfo.createBaselineEventInfo(timeStamp));
    }
    // The timestamp is stored before the comparisons, so it advances even when no attribute
    // changes.
    setNIResource_timeStamp(timeStamp);
    // Assume there are no significant changes in the array, modify if it's
    // not a new array (not a first-load) and any of the major attributes
    // change.
    boolean attributesModified = false;
    // Important change detection
    this.niMArrayID = (NIMArrayID) niMA.getID();
    ConfigState newConfigState = getConfigStateEnum(niMA.getConfigState(), niMA.getPendingAction());
    DataState newDataState = getDataStateEnum(niMA.getDataState());
    ArrayState newArrayState = getArrayStateEnum(newConfigState, newDataState);
    // Severity is stored as a StateSeverity ordinal. The error set is checked first, then the
    // warning set. Any state in neither set, including all normal and transitional states, is
    // green.
    int newSeverity;
    if (ArrayState.errors.contains(newArrayState)) {
      newSeverity = Constants.StateSeverity.red_error.ordinal();
    } else if (ArrayState.warnings.contains(newArrayState)) {
      newSeverity = Constants.StateSeverity.yellow_warning.ordinal();
    } else {
      newSeverity = Constants.StateSeverity.green_check.ordinal();
    }
    // Missing identifiers (pool, DA pair, encryption group, array site, rank) are recorded as -1
    // rather than null.
    int newPoolId = -1;
    NIExtentPoolID niPoolID = niMA.getExtentPoolID();
    if (niPoolID != null) {
      newPoolId = niPoolID.getExtentPoolNumber();
    }
    Constants.StorageType newStorageType = Constants.StorageType.getStorageTypeEnum(niMA.getExtentType());
    RaidType newRaidType = RaidType.getRaidTypeEnum(niMA.getRaidType());
    DiskClass newDiskClass = DiskClass.getDiskClassEnum(niMA.getDiskClass());
    DriveType newDriveType = new DriveType(niMA.getDiskCapacity(), niMA.getDiskClass(), niMA.getDiskRPM());
    // These counts stay -1 when there is no array site configuration.
    int newNumSpares = -1;
    int newNumData = -1;
    int newNumParity = -1;
    if (niMA.getArraySiteConfiguration() != null) {
      newNumSpares = niMA.getArraySiteConfiguration().getNumSpares();
      // Q drives count as parity. For example, 8 DDMs with 1 spare, 1 parity and 1 Q give
      // numParity 2 and numData 5.
      newNumParity = niMA.getArraySiteConfiguration().getNumParity() + niMA.getArraySiteConfiguration().getNumQs();
      newNumData = niMA.getArraySiteConfiguration().getNumDDMs() - newNumSpares - newNumParity;
    }
    int newDAPairNumber = -1;
    NIDeviceAdapterPairID niDAPairID = niMA.getDeviceAdapterPairID();
    if (niDAPairID != null) {
      newDAPairNumber = niDAPairID.getDaPair();
    }
    int newRankGroup = niMA.getRankGroup();
    int newEncryptionGroupId = -1;
    NIEncryptionGroupID niEncGroupID = niMA.getEncryptionGroupID();
    if (niEncGroupID != null) {
      newEncryptionGroupId = niEncGroupID.getID();
    }
    String newSerialNumber = niMA.getSerialNumber();
    String[] newDiskSerialNumbers = null;
    if (niMA.getDiskSerialNumbers() != null) {
      // The disk serial array is cloned so that later changes to the NI object's array do not
      // reach the cache. diskSerialNumbers is not compared below, so a change to it alone does not
      // set attributesModified.
      newDiskSerialNumbers = niMA.getDiskSerialNumbers().clone();
    }

    // array site number, -1 if not known
    int newArraySiteNumber = -1;
    NIArraySiteID niSiteID = niMA.getArraySiteID();
    if (niSiteID != null) {
      newArraySiteNumber = niSiteID.getArraySiteNumber();
    }

    // Rank number needed for mapping arrays to ranks
    int newRankNumber = -1;
    NIRankID niRankID = niMA.getRankID();
    if (niRankID != null) {
      newRankNumber = niRankID.getRankNumber();
    }

    StringBuilder updateLog = new StringBuilder();
    // For a new array, no comparison is made and the method returns false. The caller must use the
    // newArray flag, not the return value, to detect the insert.
    if (!newArray) {
      // only generate a list for existing resources
      if (newConfigState != this.configState) {
        updateLog.append("configState=" + newConfigState + ","); //$NON-NLS-1$ //$NON-NLS-2$
        attributesModified = true;
      }
      if (newDataState != this.dataState) {
        updateLog.append("dataState=" + newDataState + ","); //$NON-NLS-1$ //$NON-NLS-2$
        attributesModified = true;
      }
      if (newArrayState != this.arrayState) {
        updateLog.append("arrayState=" + newArrayState + ","); //$NON-NLS-1$ //$NON-NLS-2$
        attributesModified = true;
      }
      if (newPoolId != this.poolId) {
        updateLog.append("poolId=" + newPoolId + ","); //$NON-NLS-1$ //$NON-NLS-2$
        attributesModified = true;
      }
      if (newStorageType != this.storageType) {
        updateLog.append("storageType=" + newStorageType + ","); //$NON-NLS-1$ //$NON-NLS-2$
        attributesModified = true;
      }
      if (newRaidType != this.raidType) {
        updateLog.append("raidType=" + newRaidType + ","); //$NON-NLS-1$ //$NON-NLS-2$
        attributesModified = true;
      }
      if (newDiskClass != this.diskClass) {
        updateLog.append("diskClass=" + newDiskClass + ","); //$NON-NLS-1$ //$NON-NLS-2$
        attributesModified = true;
      }
      if (!newDriveType.equals(this.driveType)) {
        updateLog.append("driveType=" + newDriveType + ","); //$NON-NLS-1$ //$NON-NLS-2$
        attributesModified = true;
      }
      if (newNumSpares != this.numSpares) {
        updateLog.append("numSpares=" + newNumSpares + ","); //$NON-NLS-1$ //$NON-NLS-2$
        attributesModified = true;
      }
      if (newNumData != this.numData) {
        updateLog.append("numData=" + newNumData + ","); //$NON-NLS-1$ //$NON-NLS-2$
        attributesModified = true;
      }
      if (newNumParity != this.numParity) {
        updateLog.append("numParity=" + newNumParity + ","); //$NON-NLS-1$ //$NON-NLS-2$
        attributesModified = true;
      }
      if (newDAPairNumber != this.daPairNumber) {
        updateLog.append("daPairNumber=" + newDAPairNumber + ","); //$NON-NLS-1$ //$NON-NLS-2$
        attributesModified = true;
      }
      if (newRankGroup != this.rankGroup) {
        updateLog.append("rankGroup=" + newRankGroup + ","); //$NON-NLS-1$ //$NON-NLS-2$
        attributesModified = true;
      }
      if (newEncryptionGroupId != this.encryptionGroupId) {
        updateLog.append("encryptionGroupId=" + newEncryptionGroupId + ","); //$NON-NLS-1$ //$NON-NLS-2$
        attributesModified = true;
      }
      // The serial number comparison is null-safe in both directions.
      if ((newSerialNumber != null && !newSerialNumber.equals(this.serialNumber))
          || (newSerialNumber == null && this.serialNumber != null)) {
        updateLog.append("serialNumber=" + newSerialNumber + ","); //$NON-NLS-1$ //$NON-NLS-2$
        attributesModified = true;
      }
      if (newArraySiteNumber != this.arraySiteNumber) {
        updateLog.append("arraySiteNumber=" + newArraySiteNumber + ","); //$NON-NLS-1$ //$NON-NLS-2$
        attributesModified = true;
      }
      if (newRankNumber != this.rankNumber) {
        updateLog.append("rankNumber=" + newRankNumber + ","); //$NON-NLS-1$ //$NON-NLS-2$
        attributesModified = true;
      }
    }
    // apply the new attributes to the structures
    this.configState = newConfigState;
    this.dataState = newDataState;
    this.arrayState = newArrayState;
    this.severity = newSeverity;
    this.poolId = newPoolId;
    this.storageType = newStorageType;
    this.raidType = newRaidType;
    this.diskClass = newDiskClass;
    this.driveType = newDriveType;
    this.numSpares = newNumSpares;
    this.numData = newNumData;
    this.numParity = newNumParity;
    this.daPairNumber = newDAPairNumber;
    this.rankGroup = newRankGroup;
    this.encryptionGroupId = newEncryptionGroupId;
    this.serialNumber = newSerialNumber;
    this.diskSerialNumbers = newDiskSerialNumbers;
    this.arraySiteNumber = newArraySiteNumber;
    this.rankNumber = newRankNumber;
    // log results for new or updated attributes
    if (newArray) {
      log.logCache("New MArray" + this.toString()); //$NON-NLS-1$

    } else if (attributesModified) {
      log.logCache("Updated MArray " + this.identifier + ":" + updateLog.toString()); //$NON-NLS-1$ //$NON-NLS-2$
    } else {
      log.logCache("Attribites not updated " + this.identifier); //$NON-NLS-1$
    }
    return attributesModified;
  }

  /**
   * Update cached array resource with providing extent details.
   * 
   * @param result
   *          results from ESS, may be null
   * @param timeStamp
   *          associated with when we sent the query
   * @param initialPopulate
   *          special case for initial load only, no attributes marked for
   *          update...
   * @return true if attributes are changed
   */
  public boolean updateManagedArray_ExtentUsage(NIMArrayExtentUsageResult result, long timeStamp,
      boolean initialPopulate) {
    // update whenever we try to update, survive no matter what
    // management fields for query support.
    setExtentUsageQuery_timeStamp(timeStamp);
    setExtentUsageQueryNeeded(false);

    // update extent information as available
    boolean attributesModified = false;
    int newNumExtents = 0;
    int newNumExtentsAllocated = 0;
    int newCapacityMigrIn = 0;
    int newCapacityMigrOut = 0;
    // A null result resets all four extent counts to zero rather than keeping the previous values.
    if (result != null) {
      newNumExtents = result.getNumExtents();
      newNumExtentsAllocated = result.getNumExtentsAllocated();
      // In the result, the migration target is counted as "in" and the migration source as "out".
      // The log labels below use the opposite names.
      newCapacityMigrIn = result.getNumExtentsMigratingTarget();
      newCapacityMigrOut = result.getNumExtentsMigratingSource();
    }

    StringBuilder updateLog = new StringBuilder();
    // On the initial load, nothing is compared, so the method always returns false even though the
    // values are stored.
    if (!initialPopulate) {
      // only generate a list for existing resources
      if (newNumExtents != this.numExtents) {
        updateLog.append("numExtents=" + newNumExtents + ","); //$NON-NLS-1$ //$NON-NLS-2$
        attributesModified = true;
      }
      if (newNumExtentsAllocated != this.numExtentsAllocated) {
        updateLog.append("numExtentsAllocated=" + newNumExtentsAllocated + ","); //$NON-NLS-1$ //$NON-NLS-2$
        attributesModified = true;
      }
      if (newCapacityMigrIn != this.capacityMigrIn) {
        updateLog.append("numExtentsMigratingSource=" + newCapacityMigrIn + ","); //$NON-NLS-1$ //$NON-NLS-2$
        attributesModified = true;
      }
      if (newCapacityMigrOut != this.capacityMigrOut) {
        updateLog.append("numExtentsMigratingTarget=" + newCapacityMigrOut + ","); //$NON-NLS-1$ //$NON-NLS-2$
        attributesModified = true;
      }
    }
    // apply the new attributes to the structures
    this.numExtents = newNumExtents;
    this.numExtentsAllocated = newNumExtentsAllocated;
    this.capacityMigrIn = newCapacityMigrIn;
    this.capacityMigrOut = newCapacityMigrOut;
    // log results for new or updated attributes
    if (initialPopulate) {
      log.logCache("initialPopulate" + this.toString()); //$NON-NLS-1$
    } else if (attributesModified) {
      log.logCache("Updated MArray " + this.identifier + ":" + updateLog.toString()); //$NON-NLS-1$ //$NON-NLS-2$
    } else {
      log.logCache("Attribites not updated" + this.identifier); //$NON-NLS-1$
    }
    return attributesModified;
  }

  /**
   * Apply an ArrayCapacityChanged event as appropriate.
   * 
   * #internal
   * 
   * @param niEvent
   * @param receivedTimeStamp
   * @return true if attributes are changed
   */
  public boolean updateManagedArray_ArrayCapacityChanged(NISystemEvent niEvent, long receivedTimeStamp) {

    boolean attributesModified = false;
    // Don't apply the event if we have fresher data from the query or the
    // event
    long eventTimeStamp = receivedTimeStamp;
    // The event is skipped if it is older than either the last extent-usage query or the last
    // applied capacity event. Equal timestamps still apply, so an event that arrives at the same
    // moment as a query overwrites the query's values.
    if ((eventTimeStamp < this.extentUsageQuery_timeStamp)
        || (eventTimeStamp < this.arrayCapacityChanged_eventInfo.getTimeStamp())) {
      log.logCacheDebug("Discarding ArrayCapacityChanged event for array " + this.identifier + " with older timestamp " //$NON-NLS-1$ //$NON-NLS-2$
          + Utils.getFormattedTime(eventTimeStamp));
      return attributesModified;
    }
    // The event info is recorded before the parameters are read. If a parameter is null or not an
    // Integer, the unboxing cast throws, but the event timestamp has already advanced.
    this.arrayCapacityChanged_eventInfo = EventInfo.createEventInfo(niEvent, receivedTimeStamp);

    // Parameter positions: 1 is total extents, 2 is allocated extents, 3 is extents migrating in,
    // and 4 is extents migrating out.
    int newNumExtentsAllocated = (Integer) niEvent.getParameter(2);
    int newNumExtents = (Integer) niEvent.getParameter(1);
    int newMigIn = (Integer) niEvent.getParameter(3);
    int newMigOut = (Integer) niEvent.getParameter(4);

    // Unlike the query path, each field is assigned only when it changes, and changes are always
    // logged because there is no initial-population mode here.
    StringBuilder updateLog = new StringBuilder();
    if (newNumExtents != this.numExtents) {
      updateLog.append("numExtents=" + newNumExtents + ","); //$NON-NLS-1$ //$NON-NLS-2$
      this.numExtents = newNumExtents;
      attributesModified = true;
    }
    if (newNumExtentsAllocated != this.numExtentsAllocated) {
      updateLog.append("numExtentsAllocated=" + newNumExtentsAllocated + ","); //$NON-NLS-1$ //$NON-NLS-2$
      this.numExtentsAllocated = newNumExtentsAllocated;
      attributesModified = true;
    }
    if (newMigIn != this.capacityMigrIn) {
      updateLog.append("capacityMigrIn=" + newMigIn + ","); //$NON-NLS-1$ //$NON-NLS-2$
      this.capacityMigrIn = newMigIn;
      attributesModified = true;
    }
    if (newMigOut != this.capacityMigrOut) {
      updateLog.append("capacityMigrOut=" + newMigOut + ","); //$NON-NLS-1$ //$NON-NLS-2$
      this.capacityMigrOut = newMigOut;
      attributesModified = true;
    }
    // log results for new or updated attributes
    if (attributesModified) {
      log.logCache("Updated MArray " + this.identifier + ":" + updateLog.toString()); //$NON-NLS-1$ //$NON-NLS-2$
    } else {
      log.logCache("Attribites not updated" + this.identifier); //$NON-NLS-1$
    }
    return attributesModified;
  }

  /**
   * Check the management data to see if we need to query extent usage
   * information
   * 
   * @return true if need to query
   */
  public boolean isQueryNeeded() {

    // A query is skipped only when none has been flagged as needed and a query timestamp has been
    // recorded. A zero timestamp always forces a query.
    if (!isExtentUsageQueryNeeded() && (getExtentUsageQuery_timeStamp() != 0)) {
      return false;
    }
    log.logDebug("Query needed for ManagedArray " + this.getId());
    return true;
  }

  public long getExtentUsageQuery_timeStamp() {
    return extentUsageQuery_timeStamp;
  }

  public void setExtentUsageQuery_timeStamp(long extentUsageQuery_timeStamp) {
    this.extentUsageQuery_timeStamp = extentUsageQuery_timeStamp;
  }

  public boolean isExtentUsageQueryNeeded() {
    return extentUsageQueryNeeded;
  }

  public void setExtentUsageQueryNeeded(boolean extentUsageQueryNeeded) {
    log.logCacheDebug("setExtentUsageQueryNeeded for marray " + this.identifier + ":" + extentUsageQueryNeeded); //$NON-NLS-1$ //$NON-NLS-2$
    this.extentUsageQueryNeeded = extentUsageQueryNeeded;
  }

  public NIMArrayID getNiMArrayID() {
    return niMArrayID;
  }

  public int getId() {
    return id;
  }

  public String getIdentifier() {
    return identifier;
  }

  public ArrayState getArrayState() {
    return arrayState;
  }

  /**
   * Color/state of the array
   * 
   * @return int - ordinal of Constants.StateSeverity
   */
  public int getSeverity() {
    return severity;
  }

  public ConfigState getConfigState() {
    return configState;
  }

  public void setConfigState(ConfigState configState) {
    this.configState = configState;
  }

  public DataState getDataState() {
    return dataState;
  }

  public void setDataState(DataState dataState) {
    this.dataState = dataState;
  }

  public DriveType getDriveType() {
    return driveType;
  }

  public String getSparingConfigText() {
    String sparingConfigValue = SPARING_CONFIG_NONE; // default value.
    // raid_unknown is not raid_none, so it enters this block but matches no branch and returns the
    // empty default.
    if (this.raidType != RaidType.raid_none) {
      int numSpares = this.numSpares;
      int numData = this.numData;
      if (this.raidType == RaidType.raid_5) {
        // For RAID 5, both 5 and 6 data drives with no spares map to the same "6P" text. A count
        // of 6 with any spares maps to "6PS", and counts outside 5 to 7 leave the text empty.
        if (numData == 5) {
          sparingConfigValue = Bundles.getString(GemBundles.Pools, "sparing.config.RAID5.6P"); //$NON-NLS-1$
        } else if (numData == 6) {
          if (numSpares == 0) {
            sparingConfigValue = Bundles.getString(GemBundles.Pools, "sparing.config.RAID5.6P"); //$NON-NLS-1$
          } else {
            sparingConfigValue = Bundles.getString(GemBundles.Pools, "sparing.config.RAID5.6PS"); //$NON-NLS-1$
          }
        } else if (numData == 7) {
          sparingConfigValue = Bundles.getString(GemBundles.Pools, "sparing.config.RAID5.7P"); //$NON-NLS-1$
        }
      } else if (this.raidType == RaidType.raid_10) {
        // For RAID 10, only the spare count matters: 0 spares gives 4x2, 1 gives 3x2+1S, and any
        // other value, including -1, gives 3x2+2S.
        if (numSpares == 0) {
          sparingConfigValue = Bundles.getString(GemBundles.Pools, "sparing.config.RAID10.4X2"); //$NON-NLS-1$
        } else if (numSpares == 1) {
          sparingConfigValue = Bundles.getString(GemBundles.Pools, "sparing.config.RAID10.3X2_1S"); //$NON-NLS-1$
        } else {
          sparingConfigValue = Bundles.getString(GemBundles.Pools, "sparing.config.RAID10.3X2_2S"); //$NON-NLS-1$
        }
      } else if (this.raidType == RaidType.raid_6) {
        // For RAID 6, the data drive count picks the text, and only 5 data drives also look at the
        // spare count. Counts outside 4 to 6 leave the text empty.
        if (numData == 4) {
          sparingConfigValue = Bundles.getString(GemBundles.Pools, "sparing.config.RAID6.4PQS"); //$NON-NLS-1$
        } else if (numData == 5) {
          if (numSpares == 0) {
            sparingConfigValue = Bundles.getString(GemBundles.Pools, "sparing.config.RAID6.5PQ"); //$NON-NLS-1$
          } else {
            sparingConfigValue = Bundles.getString(GemBundles.Pools, "sparing.config.RAID6.5PQS"); //$NON-NLS-1$
          }
        } else if (numData == 6) {
          sparingConfigValue = Bundles.getString(GemBundles.Pools, "sparing.config.RAID6.6PQ"); //$NON-NLS-1$
        }
      }
    }
    return sparingConfigValue;
  }

  public int getDaPairNumber() {
    return daPairNumber;
  }

  public int getEncryptionGroupId() {
    return encryptionGroupId;
  }

  public String getSerialNumber() {
    return serialNumber;
  }

  public long getNumExtents() {
    return numExtents;
  }

  public long getNumExtentsAllocated() {
    return numExtentsAllocated;
  }

  /**
   * Report total capacity of the array (based on extent count and conversion)
   * 
   * @return total capacity in GB truncated to long
   */
  public long getTotalCapacityGB() {
    // Both capacities are derived from extent counts and storageType, so they read 0 until extent
    // usage has been loaded.
    return ResourceUtils.convertExtentsToLongBinaryGB(numExtents, storageType);

  }

  /**
   * Report used capacity of the array (based on extent count and conversion)
   * 
   * @return used capacity in GB truncated to long
   */
  public long getUsedCapacityGB() {
    return ResourceUtils.convertExtentsToLongBinaryGB(numExtentsAllocated, storageType);
  }

  public String[] getDiskSerialNumbers() {
    return diskSerialNumbers;
  }

  /**
   * Get the array site number of this array.
   * 
   * @return arraySiteNumber, or -1 if not known
   */
  public int getArraySiteNumber() {
    return arraySiteNumber;
  }

  /**
   * Get the rank number that this array occupies.
   * 
   * If the rank number is not known, this value will be -1
   * 
   * @return rankNumber
   */
  public int getRankNumber() {
    return this.rankNumber;

  }

  /**
   * Get the Disk Class for this array.
   * 
   * @return Return DiskClass enum
   */
  public DiskClass getDiskClass() {
    return this.diskClass;

  }

  /**
   * Get DSPoolId to which this array belongs
   * 
   * @return poolId
   */
  public int getPoolId() {
    return this.poolId;
  }

  public int getRankGroup() {
    return rankGroup;
  }

  public Constants.StorageType getStorageType() {
    return storageType;
  }

  public int getNumSpares() {
    return numSpares;
  }

  public int getNumParity() {
    return numParity;
  }

  public int getNumData() {
    return numData;
  }

  public RaidType getRaidType() {
    return raidType;
  }

  public int getCapacityMigrIn() {
    return capacityMigrIn;
  }

  public int getCapacityMigrOut() {
    return capacityMigrOut;
  }

  public EventInfo getArrayCapacityChanged_eventInfo() {
    return arrayCapacityChanged_eventInfo;
  }

  static public String getDisplayName(NIMArrayID arrayID) {
    return MANAGED_ARRAY_PREFIX + arrayID.getMArrayNumber();
  }

  @Override
  public String toString() {
    StringBuilder buffer = new StringBuilder("["); //$NON-NLS-1$
    buffer.append("id=" + this.id + ","); //$NON-NLS-1$ //$NON-NLS-2$
    buffer.append("arraySiteNumber=" + this.arraySiteNumber + ","); //$NON-NLS-1$ //$NON-NLS-2$
    buffer.append("arrayState=" + this.arrayState + ","); //$NON-NLS-1$ //$NON-NLS-2$
    buffer.append("capacityMigrIn=" + this.capacityMigrIn + ","); //$NON-NLS-1$ //$NON-NLS-2$
    buffer.append("capacityMigrOut=" + this.capacityMigrOut + ","); //$NON-NLS-1$ //$NON-NLS-2$
    buffer.append("configState=" + this.configState + ","); //$NON-NLS-1$ //$NON-NLS-2$
    buffer.append("daPairNumber=" + this.daPairNumber + ","); //$NON-NLS-1$ //$NON-NLS-2$
    buffer.append("dataState=" + this.dataState + ","); //$NON-NLS-1$ //$NON-NLS-2$
    buffer.append("diskClass=" + this.diskClass + ","); //$NON-NLS-1$ //$NON-NLS-2$
    // The disk serial array is printed as an array reference, not as its contents.
    buffer.append("diskSerialNumbers=" + this.diskSerialNumbers + ","); //$NON-NLS-1$ //$NON-NLS-2$
    buffer.append("driveType=" + this.driveType + ","); //$NON-NLS-1$ //$NON-NLS-2$
    buffer.append("encryptionGroupId=" + this.encryptionGroupId + ","); //$NON-NLS-1$ //$NON-NLS-2$
    buffer.append("identifier=" + this.identifier + ","); //$NON-NLS-1$ //$NON-NLS-2$
    buffer.append("niMArrayID=" + this.niMArrayID + ","); //$NON-NLS-1$ //$NON-NLS-2$
    buffer.append("numData=" + this.numData + ","); //$NON-NLS-1$ //$NON-NLS-2$
    buffer.append("numExtents=" + this.numExtents + ","); //$NON-NLS-1$ //$NON-NLS-2$
    buffer.append("numExtentsAllocated=" + this.numExtentsAllocated + ","); //$NON-NLS-1$ //$NON-NLS-2$
    buffer.append("numParity=" + this.numParity + ","); //$NON-NLS-1$ //$NON-NLS-2$
    buffer.append("numSpares=" + this.numSpares + ","); //$NON-NLS-1$ //$NON-NLS-2$
    buffer.append("poolId=" + this.poolId + ","); //$NON-NLS-1$ //$NON-NLS-2$
    buffer.append("raidType=" + this.raidType + ","); //$NON-NLS-1$ //$NON-NLS-2$
    buffer.append("rankGroup=" + this.rankGroup + ","); //$NON-NLS-1$ //$NON-NLS-2$
    buffer.append("rankNumber=" + this.rankNumber + ","); //$NON-NLS-1$ //$NON-NLS-2$
    buffer.append("serialNumber=" + this.serialNumber + ","); //$NON-NLS-1$ //$NON-NLS-2$
    buffer.append("storageType=" + this.storageType + ","); //$NON-NLS-1$ //$NON-NLS-2$
    return buffer.toString();
  }

  @Override
  synchronized public Object clone() {
    ManagedArray objectClone = null;
    try {
      objectClone = (ManagedArray) super.clone();
    } catch (CloneNotSupportedException cnse) {
      cnse.printStackTrace(System.err);
      // If cloning fails, the stack trace is printed before the logger is called, and null is
      // returned if the logger does not throw.
      log.throwUnexpectedError(this, "clone()", "Error in cloning ManagedArray object", cnse); //$NON-NLS-1$ //$NON-NLS-2$
    }
    return objectClone;
  }

  @Override
  public String toCSV() {
    List<String> resource = new LinkedList<String>();
    resource.add("MA" + this.id); //$NON-NLS-1$
    // arrayState, storageType and raidType are all dereferenced while building the CSV. This needs
    // a base-data update to have run first, or the toString() calls throw a NullPointerException.
    resource.add(GemBundles.getStringWithDefault(GemBundles.Export, arrayState.toString(), "-", new Object[0])); //$NON-NLS-1$
    resource.add(this.poolName);
    resource.add(GemBundles.getStringWithDefault(GemBundles.Export, storageType.toString(), "-", new Object[0])); //$NON-NLS-1$
    resource.add("" + getTotalCapacityGB()); //$NON-NLS-1$
    resource.add("" + getUsedCapacityGB()); //$NON-NLS-1$
    resource.add("" + getDiskCapacityCSV()); //$NON-NLS-1$
    resource.add(this.getDriveClassCSV());
    resource.add("" + this.daPairNumber); //$NON-NLS-1$
    resource.add(GemBundles.getStringWithDefault(GemBundles.Export, raidType.toString(), "-", new Object[0])); //$NON-NLS-1$
    resource.add(this.getSparingConfigText());
    resource.add("" + this.numSpares); //$NON-NLS-1$
    resource.add("" + this.getNumberOfVolumesCSV()); //$NON-NLS-1$
    resource.add(this.getMigratingCapacityProgressCSV());
    return CSVConverter.toCSV(resource);
  }

  /**
   * Set the pool name for correlation
   * 
   * #internal
   * 
   * @param poolName
   */
  public void setPoolName(String poolName) {
    this.poolName = poolName;

  }

  private long getDiskCapacityCSV() {
    return driveType.diskCapacity;
  }

  private String getDriveClassCSV() {
    String rpm = ""; //$NON-NLS-1$
    String driveClass = ""; //$NON-NLS-1$
    double speed = this.driveType.getDiskRPM();

    driveClass = GemBundles.getStringWithDefault(GemBundles.Export, this.diskClass.toString(), "-", new Object[0]); //$NON-NLS-1$

    // Throws a NullPointerException if diskClass is null. That can only happen when
    // updateManagedArray_BaseData has never run, as with the minimal constructor.
    if ((!diskClass.equals(DiskClass.ssd) && !diskClass.equals(DiskClass.ssd_hp))) {

      rpm = " "; //$NON-NLS-1$

      // Converts RPM to thousands so the value can carry the "k" suffix. SSD classes skip this
      // block, so they get no speed text at all.
      speed /= 1000;

      // show one fraction digit when the speed is not a whole number of k
      if ((speed % 1) > 0.1) {
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(1);
        rpm += nf.format(speed);
      } else {
        rpm += String.valueOf(Double.valueOf(speed).intValue());
      }

      rpm += Bundles.getString(GemBundles.Export, "k"); //$NON-NLS-1$
    }
    driveClass += rpm;
    return driveClass;
  }

  private int volumeCount = 0;

  public void setVolumeCount(int volumeCount) {
    this.volumeCount = volumeCount;
  }

  private int getNumberOfVolumesCSV() {
    return volumeCount;
  }

  private String getMigratingCapacityProgressCSV() {
    String mod1 = GemBundles.getStringWithDefault(GemBundles.Export, "mod1", "-", new Object[0]); //$NON-NLS-1$ //$NON-NLS-2$
    String gib = GemBundles.getStringWithDefault(GemBundles.Export, "gib", "-", new Object[0]); //$NON-NLS-1$ //$NON-NLS-2$
    String migrIn = capacityMigrIn + ""; //$NON-NLS-1$

    if (capacityMigrIn == 0) {
      migrIn = "0"; //$NON-NLS-1$
    }
    String migrOut = capacityMigrOut + ""; //$NON-NLS-1$
    if (capacityMigrOut == 0) {
      migrOut = "0"; //$NON-NLS-1$
    }
    String unit;
    // CKD storage reports migration in the "mod1" unit and every other storage type uses "gib". A
    // null storageType here throws a NullPointerException.
    if (this.storageType.equals(Constants.StorageType.ckd)) {
      unit = mod1;
    } else {
      unit = gib;
    }
    // An array with no migration in either direction exports as "-". Otherwise both counts are
    // shown, using the same unit.
    if (capacityMigrIn == 0 && capacityMigrOut == 0) {
      return "-"; //$NON-NLS-1$
    } else {
      return Bundles.getString(GemBundles.Export, "migratingCapacityProgress", migrIn, unit, migrOut, unit); //$NON-NLS-1$

    }
  }

}
