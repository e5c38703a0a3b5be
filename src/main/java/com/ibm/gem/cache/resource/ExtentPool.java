package com.ibm.gem.cache.resource;

import com.ibm.gem.cache.DSDeepCloneable;
import com.ibm.gem.cache.DSReference;
import com.ibm.gem.cache.DSResource;
import com.ibm.gem.cache.ResourceUtils;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.reference.ExtentPoolReference;
import com.ibm.gem.constants.GemMessageConstants;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.util.Utils;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.resource.NIAuxVolume;
import com.ibm.storage.ess.ni.application.resource.NIExtentPool;
import com.ibm.storage.ess.ni.application.resource.NISystemEvent;
import com.ibm.storage.ess.ni.application.results.NIExtentAvailabilityResult;
import com.ibm.storage.ess.ni.application.results.NIExtentDescriptorsResult;
import com.ibm.storage.ess.ni.application.results.NIRealExtentDescriptor;
import com.ibm.storage.ess.ni.application.results.NIVirtualExtentDescriptor;
import com.ibm.storage.ess.ni.ca.NIConfigurationAdvisor;
import com.ibm.storage.ess.ni.ca.sestg.NISefcStorage;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ExtentPool extends DSResource implements DSDeepCloneable {

  private static final GemLogger log = GemLogUtilities.getGemLogger();

  private static final long serialVersionUID = 1L;

  /**
   * Upper bound applied to every computed over-provision ratio.
   */
  public static final double OVER_PROVISION_RATIO_MAX = 65565;
  /**
   * Marks a ratio that cannot be computed or does not apply. The isXOverProvision checks treat it
   * as not over-provisioned.
   */
  public static final double OVER_PROVISION_RATIO_NA = -1;

  /**
   * Pool's number, it is the internal reference
   */
  private int extentPoolNumber;

  /**
   * User-visible extent pool name.
   */
  public String nickname;

  private int serverNumber;

  private Constants.StorageType storageType;

  /**
   * A null name becomes an empty string, so id 3 with no name gives "_3".
   */
  public static String createGUIDisplayName(int id, String unmodifiedName) {
    String name = unmodifiedName == null ? "" : unmodifiedName;
    return name + "_" + String.valueOf(id);
  }

  /*
   * The state types
   */
  // Defines the state of the extent pool.
  public enum CapacityStatus {
    normal(0), threshold_exceeded(1), pool_full(2);

    private int index;

    private CapacityStatus(int index) {
      this.index = index;
    }

    /**
     * Prints the numeric index instead of the constant name, so logs and callers see 0, 1 or 2.
     */
    @Override
    public String toString() {
      return index + "";
    }

    /**
     * Maps NI status 1 to threshold_exceeded and 10 to pool_full. Any other value, including
     * unknown ones, falls back to normal.
     */
    public static CapacityStatus convertNIExtentStatusToEnum(int niExtentStatus) {
      CapacityStatus statusValue = normal;
      if (niExtentStatus == 1) {
        statusValue = threshold_exceeded;
      }
      else if (niExtentStatus == 10) {
        statusValue = pool_full;
      }
      return statusValue;
    }

    /**
     * Aux-volume status maps only to threshold_exceeded or normal. pool_full is never produced
     * here.
     */
    public static CapacityStatus convertNIAuxVolumeStatusToEnum(int niSefcStatus) {
      CapacityStatus statusValue = normal;
      if (niSefcStatus == 1) {
        statusValue = threshold_exceeded;
      }
      return statusValue;
    }
  }

  public enum EasyTierManagementState {
    Managed, Monitored, Disabled;
  }

  /**
   * Returns the pool's over-provision ratio: configured standard plus ESE volume capacity over the
   * capacity volumes may use. Returns OVER_PROVISION_RATIO_NA (-1) when an ESE repository is
   * configured, and 0 when either side is zero. All capacities must be in the same unit.
   */
  public static double getPoolOverProvisionRatio(long availableCapacity,
      long stdVolConfiguredCapacity, long eseVolConfiguredCapacity, long eseVolAllocatedCapcity,
      boolean isESERepositoryConfigured) {
    double overRatio = 0; // By default set to no overprovision

    // If an ESE repository is configured, the standard and ESE volumes can not be
    // represented as a single value, so the -1 value is returned
    if (isESERepositoryConfigured) {
      overRatio = ExtentPool.OVER_PROVISION_RATIO_NA;
      return overRatio;
    }

    // Defined volume capacity is the total of the configured standard and ESE volume capacity
    long definedVolumeCapacity = stdVolConfiguredCapacity + eseVolConfiguredCapacity;

    // This is for calculation of the capacity available for volumes. This includes the available
    // capacity of the pool, the allocated capacity for standard volumes, and the allocated virtual
    // capacity for ESE volumes.
    long capacityAllowedForVolumes =
        availableCapacity + stdVolConfiguredCapacity + eseVolAllocatedCapcity;

    // A zero on either side gives 0 instead of dividing by zero or reporting an infinite ratio.
    if (definedVolumeCapacity == 0 || capacityAllowedForVolumes == 0) {
      overRatio = 0.0;
    }
    else {
      overRatio = (double) definedVolumeCapacity / (double) capacityAllowedForVolumes;
    }

    // Rounds to one decimal place, then caps at OVER_PROVISION_RATIO_MAX. Example: defined 300 and
    // allowed 200 give 1.5; defined 100 and allowed 300 give 0.333, which rounds to 0.3.
    return Math.min(((double) Math.round(overRatio * 10)) / 10, ExtentPool.OVER_PROVISION_RATIO_MAX);
  }

  /**
   * Ratio of configured TSE volume capacity to TSE repository capacity, rounded to one decimal and
   * capped at OVER_PROVISION_RATIO_MAX. Returns OVER_PROVISION_RATIO_NA when the repository size
   * is zero or negative. Example: 500 over 200 gives 2.5.
   */
  public static double getTSERepoOverProvisionedRatio(long tseVolConfiguredCapacity,
      long tseRepositoryConfiguredCapacity) {
    if (tseRepositoryConfiguredCapacity > 0) {
      double overRatio = (double) tseVolConfiguredCapacity / (double) tseRepositoryConfiguredCapacity;
      return Math.min(((double) Math.round(overRatio * 10)) / 10, ExtentPool.OVER_PROVISION_RATIO_MAX);
    }
    return ExtentPool.OVER_PROVISION_RATIO_NA;
  }

  /**
   * Same rule as the TSE ratio, applied to the ESE repository. Example: 1000 over 300 is 3.333,
   * which rounds to 3.3; a repository size of 0 gives -1.
   */
  public static double getESERepoOverProvisionedRatio(long eseVolConfiguredCapacity,
      long eseRepositoryConfiguredCapacity) {
    if (eseRepositoryConfiguredCapacity > 0) {
      double overRatio = (double) eseVolConfiguredCapacity / (double) eseRepositoryConfiguredCapacity;
      return Math.min(((double) Math.round(overRatio * 10)) / 10, ExtentPool.OVER_PROVISION_RATIO_MAX);
    }
    return ExtentPool.OVER_PROVISION_RATIO_NA;
  }

  /**
   * Floors the capacity into whole extents using one divisor for fb and another for every other
   * storage type, null included. Example for fb: 4194304 / 2.097152E06 = 2, and 4194303 floors to
   * 1. Callers must pass the unit that matches the storage type.
   */
  public static long convertCylindersToExtentsForESERepo(Constants.StorageType storageType, long cap) {

    if (storageType == Constants.StorageType.fb) {
      return (long) Math
          .floor((double) cap / 2.097152E06);
    }
    else {
      return (long) Math
          .floor((double) cap / Constants.CYLINDERS_PER_EXTENT);
    }
  }

  /**
   * Prefix for extent pool display name
   */
  private String namePrefix = "";

  /**
   * Pool's storage reserve percent, fall into range of [0-right_value]
   */
  private int storageReservedPercent;

  /**
   * Storage used threshold percent
   */
  private int storageThresholdPercent;


  /**
   * Encryption group. Pools that share the same volume's with the same encryption group.
   */
  private int encryptionGroupId;

  private CapacityStatus poolCapacityStatus;

  /**
   * Whether a TSE repository of non-zero size is configured on the pool.
   */
  private boolean repositoryConfigured = false;

  /**
   * TSE repository threshold
   */
  private int tseRepositoryThreshold;

  private CapacityStatus tseRepositoryStatus = CapacityStatus.normal;

  /**
   * Whether an ESE repository of non-zero size is configured on the pool.
   */
  private boolean eseRepositoryConfigured = false;

  /**
   * The detailed ESE capacity (in bytes or cylinders) allocated for ESE virtual space.
   */
  private long eseRepositoryDetailedCapacity = 0;

  /**
   * ESE repository threshold
   */
  private int eseRepositoryThreshold = 0;

  /**
   * VRAV Configured
   */
  private boolean VRAVConfigured;
  
  private CapacityStatus eseRepositoryStatus = CapacityStatus.normal;

  private boolean easyTierManaged = true;

  private boolean easyTierMonitored = true;

  // Whether a upper limit is to be imposed on the pool's capacity
  // allocation.
  private boolean capacityLimitEnabled = false;

  /* the percent to control the pool's space allocation limit, updated from NI Pool data. */
  private float capacityLimit = 1;

  private int volCount = 0;
  private NIExtentPool niExtentPool = null;

  public NIExtentPool getNiExtentPool() {
    return niExtentPool;
  }

  /**
   * Real Extent Descriptor
   */
  private long totalRealCapOfExtentPool = 0;

  /**
   * Real storage capacity as a result of specifying the Pool element’s enforced extent limit = 1.0; expressed in units described by the ExtentType property.
   */
  private long restrictedRealCapacity = 0;

  /**
   * Real storage capacity reserved when specifying the Pool element’s enforced extent limit less than 1.0; expressed in units described by the ExtentType property.
   */
  private long reservedRealCapacity = 0;

  /**
   * Real storage capacity allocated to non-repository standard volumes; expressed in units described by the ExtentType property.
   */
  private long capAllocatedRealExtsOnSTD = 0;

  // Real storage capacity allocated to ESE volumes; expressed in units described by the ExtentType property.
  private long capAllocatedRealExtsOnESE = 0;

  // Real storage capacity allocated to virtual regions; expressed in units described by the ExtentType property.
  private long capAllocatedRealExtsOnVRs = 0;

  // Real storage capacity associated with the TSE repository (if any); expressed in units described by the ExtentType property.
  private long capAllocatedRealExtsOnREP = 0;

  // Real storage capacity from Pool element that is being used as a source capacity in
  // a Volume migration; expressed in units described by the ExtentType property.
  private long capInMigratingSource = 0;

  // Real storage capacity from Pool element that is being used as a target capacity in
  // a Volume migration; expressed in units described by the ExtentType property.
  private long capInMigratingTarget = 0;

  /**
   * Real storage capacity available on the Pool element; expressed in units described by the ExtentType property.
   */
  private long availRealCapOfExtentPool = 0;

  /**
   * Real storage capacity in preparation phase.
   */
  private long capInPreparationPhase = 0;

  /**
   * Real storage capacity allocated on the Pool element.
   */
  private long allocatedRealCapOfExtentPool = 0;

  /**
   * Size of the repository on the pool element.
   */
  private long sizeOfRepository = 0;

  public long getSizeOfRepository() {
    return sizeOfRepository;
  }

  /**
   * Real storage capacity associated with the repository that has been allocated within the repository; expressed in units described by the ExtentType property.
   */
  private long capAllocatedInRepository = 0;

  /**
   * Raw over-provision ratio of the pool, as reported by the configuration advisor.
   */
  private double rawOverProvisionRatio = OVER_PROVISION_RATIO_NA;

  /**
   * Raw over-provision ratio of the TSE repository, as reported by the configuration advisor.
   */
  private double rawRepOverProvisionRatio = OVER_PROVISION_RATIO_NA;

  /**
   * Raw over-provision ratio of the ESE repository, as reported by the configuration advisor.
   */
  private double rawESEOverProvisionRatio = OVER_PROVISION_RATIO_NA;

  /**
   * The aggregated capacity associated with ESE volumes, this is how much capacity a ESE virtual space is realized to; expressed in units described by the ExtentType property.
   */
  private long capAllocatedVirExtsOnESE = 0;

  /**
   * The aggregated capacity associated with standard volumes with a TSE repository, this is how much capacity a TSE virtual space is realized to; expressed in units described by the ExtentType property
   */
  private long capAllocatedVirExtsOnTSE = 0;

  /**
   * When was POCPlus query data collected for this Pool. 
   * Used to determine which data set is later
   */
  private long extentDescriptorsQuery_timeStamp = 0;

  /**
   * Determine whether a extentDescriptorQuery is needed for this object. 
   */
  private boolean extentDescriptorsQueryNeeded = true;

  /**
   * When was POCPlus query data collected for this Pool. Used to determine which data set is later
   */
  private long extentAvailabilityQuery_timeStamp = 0;

  /**
   * Determine whether a extentAvailabilityQuery is needed for this object.
   */
  private boolean extentAvailabilityQueryNeeded = true;

  /**
   * When was TSE Storage data collected for this Pool. 
   * Used to determine which data set is later
   */
  private long sefcStorageQuery_timeStamp = 0;

  /**
   * Determine whether a sefcStorageQuery is needed for this object. 
   */
  private boolean sefcStorageQueryNeeded = true;

  /**
   * The container's core is cast to StorageImage, so the container must hold one.
   */
  protected DSReference constructReference() {
    return new ExtentPoolReference(extentPoolNumber, (StorageImage) getContainer().getCore());
  }

  public ExtentPool(int inExtentPoolNumber, StorageImageContainer container) {
    super(container);
    extentPoolNumber = inExtentPoolNumber;
  }

  /**
   * Builds a new pool from NI data and applies it with newPool set, which records the baseline
   * event timestamp.
   */
  public ExtentPool(NIExtentPool niPool, StorageImageContainer container, long timeStamp) {
    this(((NIExtentPoolID) niPool.getID()).getExtentPoolNumber(), container);
    updatePool_BaseData(niPool, true, timeStamp);
  }

  /**
   * Retrieve a list of volume ids by pool and state
   * 
   * @return an array of strings: state#count#volid1$volid2....
   */
  public String[] getVolumesOfStateByPool(int poolNum, Set<Volume.State> states) {
    Map<Volume.State, ArrayList<String>> volIdByStateMap = new HashMap<Volume.State, ArrayList<String>>();
    Collection<Volume> volumes = getStorageImageContainer().getVolumes();

    for (Volume volume : volumes) {
      Volume.State state = volume.getState();
      if (poolNum == volume.getPoolNumber() && states.contains(state)) {
        ArrayList<String> volIdList = volIdByStateMap.get(state);
        if (volIdList == null) {
          volIdList = new ArrayList<String>();
          volIdByStateMap.put(state, volIdList);
        }
        volIdList.add(volume.getId());
      }
    }

    ArrayList<String> volIdByStateList = new ArrayList<String>();
    for (Volume.State state : volIdByStateMap.keySet()) {
      ArrayList<String> volIdList = volIdByStateMap.get(state);
      StringBuffer strBuffer = new StringBuffer("");
      strBuffer.append(state.toString() + "#");
      strBuffer.append(volIdList.size() + "#");
      for (String volId : volIdList) {
        strBuffer.append(volId + "$");
      }
      // Drops the trailing "$". Only states with at least one id reach this point, so the last
      // character is always "$".
      volIdByStateList.add(strBuffer.substring(0, strBuffer.length() - 1));
    }
    
    String[] volIdByStateStrArr = new String[volIdByStateList.size()];
    volIdByStateList.toArray(volIdByStateStrArr);
    
    return volIdByStateStrArr;
  }
  
  /**
   * Retrieve a list of managed array ids by pool and state
   * 
   * @return an array of strings: state#count#marrayid1$marrayid2....
   */
  public String[] getMArraysOfStateByPool(int poolNum, Set<ManagedArray.ArrayState> states) {
    Map<ManagedArray.ArrayState, ArrayList<String>> arrayIdByStateMap = new HashMap<ManagedArray.ArrayState, ArrayList<String>>();
    Collection<ManagedArray> mArrays = getStorageImageContainer().getManagedArrays();

    for (ManagedArray mArray : mArrays) {
      ManagedArray.ArrayState state = mArray.getArrayState();
      if (poolNum == mArray.getPoolId() && states.contains(state)) {
        ArrayList<String> arrayIdList = arrayIdByStateMap.get(state);
        if (arrayIdList == null) {
          arrayIdList = new ArrayList<String>();
          arrayIdByStateMap.put(state, arrayIdList);
        }
        arrayIdList.add(Integer.toString(mArray.getId()));
      }
    }

    ArrayList<String> arrayIdByStateList = new ArrayList<String>();
    for (ManagedArray.ArrayState state : arrayIdByStateMap.keySet()) {
      ArrayList<String> arrayIdList = arrayIdByStateMap.get(state);
      StringBuffer strBuffer = new StringBuffer("");
      strBuffer.append(state.toString() + "#");
      strBuffer.append(arrayIdList.size() + "#");
      for (String arrayId : arrayIdList) {
        strBuffer.append(arrayId + "$");
      }
      arrayIdByStateList.add(strBuffer.substring(0, strBuffer.length() - 1));
    }
    
    String[] arrayIdByStateStrArr = new String[arrayIdByStateList.size()];
    arrayIdByStateList.toArray(arrayIdByStateStrArr);
    
    return arrayIdByStateStrArr;
  }

  /*
   * The update methods.
   */

  /*
   * Update Pool base data.
   */
  public boolean updatePool_BaseData(NIExtentPool niExtentPool, boolean newPool, long timeStamp) {
    // check the timeStamp to see if this update should be done
    if (!newPool) {
      // compare timeStamp to see if this is an out of date message
      if (timeStamp < getNiResource_timeStamp()) {
        log.logCacheDebug("Discarding NIExtentPool " + getId() + " with older timestamp " + Utils.getFormattedTime(timeStamp));
        return false;
      }
    }
    else {
      // A new pool takes this timestamp as its baseline for later event comparisons.
      setBaseline_eventInfo(EventInfo.createBaselineEventInfo(timeStamp));
    }
    setNIResource_timeStamp(timeStamp);

    // Kept so that event-driven descriptor updates can recompute the raw ratios without a fresh
    // base query.
    this.niExtentPool = niExtentPool;

    boolean attributesModified = false;
    int newReservedPercent = 0;
    // With the extent limit disabled, the reserved percent is 0 whatever limit value is reported.
    if (niExtentPool.isExtentLimitEnabled()) {
      newReservedPercent = getReservedPercentFromExtentLimit(niExtentPool.getExtentLimit());
    }
    int newStorageReservedPercent = newReservedPercent;
    String newNickname = createGUIDisplayName(extentPoolNumber, niExtentPool.getUserName());
    int newServerNumber = niExtentPool.getRankGroup();
    Constants.StorageType newStorageType = Constants.StorageType.getStorageTypeEnum(niExtentPool.getExtentType());
    int newStorageThresholdPercent = getUsedThresholdPercentFromExtentThreshold(niExtentPool.getExtentThreshold());
    CapacityStatus newPoolCapacityStatus = CapacityStatus.convertNIExtentStatusToEnum(niExtentPool.getExtentStatus());
    int newEncryptionGroupId = 0;
    if (niExtentPool.getEncryptionGroupID() != null) {
      newEncryptionGroupId = niExtentPool.getEncryptionGroupID().getID();
    }
    int newVolCount = niExtentPool.getNumVolumes();
    boolean newCapacityLimitEnabled = niExtentPool.isExtentLimitEnabled();
    float newCapacityLimit = niExtentPool.getExtentLimit();

    StringBuilder updateLog = new StringBuilder();
    if (!newPool) {
      // compare update values with existing ones
      if (newStorageReservedPercent != storageReservedPercent) {
        updateLog.append("storageReservedPercent=" + newStorageReservedPercent);
        attributesModified = true;
      }
      if (((newNickname != null) || (nickname != null)) && !(newNickname.equals(nickname))) {
        updateLog.append("nickname=" + newNickname);
        attributesModified = true;
      }
      if (newServerNumber != serverNumber) {
        updateLog.append("serverNumber=" + newServerNumber);
        attributesModified = true;
      }
      if (newStorageType != storageType) {
        updateLog.append("storageType=" + newStorageType);
        attributesModified = true;
      }
      if (newStorageThresholdPercent != storageThresholdPercent) {
        updateLog.append("storageThresholdPercent=" + newStorageThresholdPercent);
        attributesModified = true;
      }
      if (newPoolCapacityStatus != poolCapacityStatus) {
        updateLog.append("poolCapacityStatus=" + newPoolCapacityStatus);
        attributesModified = true;
      }
      if (newEncryptionGroupId != encryptionGroupId) {
        updateLog.append("encryptionGroupId=" + newEncryptionGroupId);
        attributesModified = true;
      }
      if (newVolCount != volCount) {
        updateLog.append("volCount=" + newVolCount);
        attributesModified = true;
      }
      if (newCapacityLimitEnabled != capacityLimitEnabled) {
        updateLog.append("capacityLimitEnabled=" + newCapacityLimitEnabled);
        attributesModified = true;
      }
      if (newCapacityLimit != capacityLimit) {
        updateLog.append("capacityLimit=" + newCapacityLimit);
        attributesModified = true;
      }
    }

    // update resource 
    storageReservedPercent = newStorageReservedPercent;
    nickname = newNickname;
    serverNumber = newServerNumber;
    storageType = newStorageType;
    storageThresholdPercent = newStorageThresholdPercent;
    poolCapacityStatus = newPoolCapacityStatus;
    encryptionGroupId = newEncryptionGroupId;
    volCount = newVolCount;
    capacityLimitEnabled = newCapacityLimitEnabled;
    capacityLimit = newCapacityLimit;

    if (newPool) {
      log.logCache("New Pool:" + toString());
    }
    else if (attributesModified) {
      log.logCache("Updated Pool " + extentPoolNumber + ":" + updateLog.toString());
    }
    else {
      log.logCache("Attribites not updated for pool" + " P" + extentPoolNumber);
    }

    return attributesModified;
  }

  /**
   * Applies a descriptor query result unless an older one arrives after a newer result or event.
   * Clears the query-needed flag before applying, so a failure while converting still counts as
   * queried.
   */
  public boolean updatePool_ExtentDescriptors(NIExtentDescriptorsResult descriptorResult,
      NIExtentPool niExtentPool, long timeStamp, boolean initialPopulate) {
    boolean attributesModified = false;

    // check the timeStamp to see if this update should be done
    if (timeStamp < getExtentDescriptorsQuery_timeStamp()) {
      // Not necessarily a fault, since this request could get processed multiple times
      log.logCacheDebug("Discarding NIExtentDescriptorsResult for pool " + extentPoolNumber +
          " with older timestamp " + Utils.getFormattedTime(timeStamp));
      return false;
    }
    // update resource
    setExtentDescriptorsQuery_timeStamp(timeStamp);
    setExtentDescriptorsQueryNeeded(false);

    attributesModified =
        updatePoolFromExtentDescriptorsResult(descriptorResult, niExtentPool, initialPopulate,
            attributesModified);

    return attributesModified;
  }

  /**
   * Shared by the descriptor query and the PoolCapacityChangedInDetail event. It builds the new
   * values into locals first so each one can be compared with the cached value before all of them
   * are overwritten. Any incoming attributesModified value of true is kept.
   */
  private boolean updatePoolFromExtentDescriptorsResult(Object descriptor,
      NIExtentPool niExtentPool, boolean initialPopulate, boolean attributesModified) {

    // use local privates to update
    long newTotalRealCapOfExtentPool = totalRealCapOfExtentPool;
    long newRestrictedRealCapacity = restrictedRealCapacity;
    long newReservedRealCapacity = reservedRealCapacity;
    long newCapAllocatedRealExtsOnSTD = capAllocatedRealExtsOnSTD;
    long newCapAllocatedRealExtsOnESE = capAllocatedRealExtsOnESE;
    long newCapAllocatedRealExtsOnVRs = capAllocatedRealExtsOnVRs;
    long newCapAllocatedRealExtsOnREP = capAllocatedRealExtsOnREP;
    long newCapInMigratingSource = capInMigratingSource;
    long newCapInMigratingTarget = capInMigratingTarget;
    long newAvailRealCapOfExtentPool = availRealCapOfExtentPool;
    long newCapInPreparationPhase = capInPreparationPhase;
    long newAllocatedRealCapOfExtentPool = allocatedRealCapOfExtentPool;
    long newSizeOfRepository = sizeOfRepository;
    long newCapAllocatedInRepository = capAllocatedInRepository;
    double newRawOverProvisionRatio = rawOverProvisionRatio;
    double newRawRepOverProvisionRatio = rawRepOverProvisionRatio;
    double newRawESEOverProvisionRatio = rawESEOverProvisionRatio;
    long newCapAllocatedVirExtsOnESE = capAllocatedVirExtsOnESE;
    long newCapAllocatedVirExtsOnTSE = capAllocatedVirExtsOnTSE;

    // A null or foreign payload leaves every value at its current cached value, so nothing is
    // reported as modified.
    if ((descriptor != null) && descriptor instanceof NIExtentDescriptorsResult) {
      NIExtentDescriptorsResult descriptorResult = (NIExtentDescriptorsResult) descriptor;

      // Real Extent Descriptor
      NIRealExtentDescriptor real = descriptorResult.getRealExtentDescriptor();
      // Fields that are converted here and reconverted in the getters must keep matching units.
      // The ESE and repository sizes come from convert53CapToBlocksOrCylinders and are converted
      // to extents later by the getters, while the others are already in extents.
      newTotalRealCapOfExtentPool = convertToExtents(real.getTotalRealCapOfExtentPool());
      newRestrictedRealCapacity = convertToExtents(real.getRestrictedRealCapacity());
      newReservedRealCapacity = convertToExtents(real.getReservedRealCapacity());
      newCapAllocatedRealExtsOnSTD = convertToExtents(real.getCapAllocatedRealExtsOnSTD());
      newCapAllocatedRealExtsOnESE = convert53CapToBlocksOrCylinders(real.getCapAllocatedRealExtsOnESE());
      newCapAllocatedRealExtsOnVRs = convertToExtents(real.getCapAllocatedRealExtsOnVRs());
      newCapAllocatedRealExtsOnREP = convertToExtents(real.getCapAllocatedRealExtsOnREP());
      newCapInMigratingSource = convertToExtents(real.getCapInMigratingSource());
      newCapInMigratingTarget = convertToExtents(real.getCapInMigratingTarget());
      newAvailRealCapOfExtentPool = convertToExtents(real.getAvailRealCapOfExtentPool());
      newCapInPreparationPhase = convertToExtents(real.getCapInPreparationPhase());
      newAllocatedRealCapOfExtentPool = convertToExtents(real.getAllocatedRealCapOfExtentPool());
      newSizeOfRepository = convert53CapToBlocksOrCylinders(real.getSizeOfRepository());
      newCapAllocatedInRepository = convert53CapToBlocksOrCylinders(real.getCapAllocatedInRepository());

      // over provision ratio get raw value from PCPlus
      if (niExtentPool != null) {
        newRawOverProvisionRatio =
            NIConfigurationAdvisor.getRawOverProvisionRatio(descriptorResult, niExtentPool);
        newRawRepOverProvisionRatio = NIConfigurationAdvisor.getRawRepOverProvisionRatio(descriptorResult);
        newRawESEOverProvisionRatio =
            NIConfigurationAdvisor.getRawESEOverProvisionRatio(descriptorResult, niExtentPool);
      }

      // Virtual Extent Descriptor
      NIVirtualExtentDescriptor virtual = descriptorResult.getVirtualExtentDescriptor();
      newCapAllocatedVirExtsOnESE = convertToExtents(virtual.getCapAllocatedVirExtsOnESE());
      newCapAllocatedVirExtsOnTSE = convertToExtents(virtual.getCapAllocatedVirExtsOnTSE());
    }

    StringBuffer updateLog = new StringBuffer();
    // compare update values with existing ones
    if (!initialPopulate) {
      if (newTotalRealCapOfExtentPool != totalRealCapOfExtentPool) {
        updateLog.append("totalRealCapOfExtentPool=" + newTotalRealCapOfExtentPool + ",");
        attributesModified = true;
      }
      if (newRestrictedRealCapacity != restrictedRealCapacity) {
        updateLog.append("restrictedRealCapacity=" + newRestrictedRealCapacity + ",");
        attributesModified = true;
      }
      if (newReservedRealCapacity != reservedRealCapacity) {
        updateLog.append("reservedRealCapacity=" + newReservedRealCapacity + ",");
        attributesModified = true;
      }
      if (newCapAllocatedRealExtsOnSTD != capAllocatedRealExtsOnSTD) {
        updateLog.append("capAllocatedRealExtsOnSTD=" + newCapAllocatedRealExtsOnSTD + ",");
        attributesModified = true;
      }
      if (newCapAllocatedRealExtsOnESE != capAllocatedRealExtsOnESE) {
        updateLog.append("capAllocatedRealExtsOnESE=" + newCapAllocatedRealExtsOnESE + ",");
        attributesModified = true;
      }
      if (newCapAllocatedRealExtsOnVRs != capAllocatedRealExtsOnVRs) {
        updateLog.append("capAllocatedRealExtsOnVRs=" + newCapAllocatedRealExtsOnVRs + ",");
        attributesModified = true;
      }
      if (newCapAllocatedRealExtsOnREP != capAllocatedRealExtsOnREP) {
        updateLog.append("capAllocatedRealExtsOnREP=" + newCapAllocatedRealExtsOnREP + ",");
        attributesModified = true;
      }
      if (newCapInMigratingSource != capInMigratingSource) {
        updateLog.append("capInMigratingSource=" + newCapInMigratingSource + ",");
        attributesModified = true;
      }
      if (newCapInMigratingTarget != capInMigratingTarget) {
        updateLog.append("capInMigratingTarget=" + newCapInMigratingTarget + ",");
        attributesModified = true;
      }
      if (newAvailRealCapOfExtentPool != availRealCapOfExtentPool) {
        updateLog.append("availRealCapOfExtentPool=" + newAvailRealCapOfExtentPool + ",");
        attributesModified = true;
      }
      if (newCapInPreparationPhase != capInPreparationPhase) {
        updateLog.append("capInPreparationPhase=" + newCapInPreparationPhase + ",");
        attributesModified = true;
      }
      if (newAllocatedRealCapOfExtentPool != allocatedRealCapOfExtentPool) {
        updateLog.append("allocatedRealCapOfExtentPool=" + newAllocatedRealCapOfExtentPool + ",");
        attributesModified = true;
      }
      if (newSizeOfRepository != sizeOfRepository) {
        updateLog.append("sizeOfRepository=" + newSizeOfRepository + ",");
        attributesModified = true;
      }
      if (newCapAllocatedInRepository != capAllocatedInRepository) {
        updateLog.append("capAllocatedInRepository=" + newCapAllocatedInRepository + ",");
        attributesModified = true;
      }
      if (newRawOverProvisionRatio != rawOverProvisionRatio) {
        updateLog.append("rawOverProvisionRatio=" + newRawOverProvisionRatio + ",");
        attributesModified = true;
      }
      if (newRawRepOverProvisionRatio != rawRepOverProvisionRatio) {
        updateLog.append("rawRepOverProvisionRatio=" + newRawRepOverProvisionRatio + ",");
        attributesModified = true;
      }
      if (newRawESEOverProvisionRatio != rawESEOverProvisionRatio) {
        updateLog.append("rawESEOverProvisionRatio=" + newRawESEOverProvisionRatio + ",");
        attributesModified = true;
      }
      if (newCapAllocatedVirExtsOnESE != capAllocatedVirExtsOnESE) {
        updateLog.append("capAllocatedVirExtsOnESE=" + newCapAllocatedVirExtsOnESE + ",");
        attributesModified = true;
      }
      if (newCapAllocatedVirExtsOnTSE != capAllocatedVirExtsOnTSE) {
        updateLog.append("capAllocatedVirExtsOnTSE=" + newCapAllocatedVirExtsOnTSE + ",");
        attributesModified = true;
      }
    }

    // update resource 
    totalRealCapOfExtentPool = newTotalRealCapOfExtentPool;
    restrictedRealCapacity = newRestrictedRealCapacity;
    reservedRealCapacity = newReservedRealCapacity;
    capAllocatedRealExtsOnSTD = newCapAllocatedRealExtsOnSTD;
    capAllocatedRealExtsOnESE = newCapAllocatedRealExtsOnESE;
    capAllocatedRealExtsOnVRs = newCapAllocatedRealExtsOnVRs;
    capAllocatedRealExtsOnREP = newCapAllocatedRealExtsOnREP;
    capInMigratingSource = newCapInMigratingSource;
    capInMigratingTarget = newCapInMigratingTarget;
    availRealCapOfExtentPool = newAvailRealCapOfExtentPool;
    capInPreparationPhase = newCapInPreparationPhase;
    allocatedRealCapOfExtentPool = newAllocatedRealCapOfExtentPool;
    sizeOfRepository = newSizeOfRepository;
    capAllocatedInRepository = newCapAllocatedInRepository;
    rawOverProvisionRatio = newRawOverProvisionRatio;
    rawRepOverProvisionRatio = newRawRepOverProvisionRatio;
    rawESEOverProvisionRatio = newRawESEOverProvisionRatio;
    capAllocatedVirExtsOnESE = newCapAllocatedVirExtsOnESE;
    capAllocatedVirExtsOnTSE = newCapAllocatedVirExtsOnTSE;

    if (initialPopulate) {
      log.logCache("initialPopulate:" + this.toString());
    }
    else if (attributesModified) {
      log.logCache("Updated Pool " + extentPoolNumber + ":" + updateLog.toString());
    }
    else {
      log.logCache("Attribites not updated for pool" + " P" + extentPoolNumber);
    }

    return attributesModified;
  }

  /**
   * Stores Easy Tier state from the availability query with no timestamp check: the last call
   * wins. A null result sets both flags to false. Monitoring counts as on only when the status
   * equals 1.
   */
  public boolean updatePool_ExtentAvailability(NIExtentAvailabilityResult availResult, long timeStamp,
      boolean initialPopulate) {
    // update resource 
    setExtentAvailabilityQuery_timeStamp(timeStamp);
    setExtentAvailabilityQueryNeeded(false);

    boolean attributesModified = false;
    // easy tier
    boolean newEasyTierManaged = false;
    boolean newEasyTierMonitored = false;
    if (availResult != null) {
      newEasyTierManaged = availResult.isManagedByEasyTier();
      newEasyTierMonitored = availResult.getMonitorStatus() == 1;
    }
    if (!initialPopulate) {
      if (newEasyTierManaged != easyTierManaged || newEasyTierMonitored != easyTierMonitored) {
        attributesModified = true;
      }
    }

    // debug
    if (initialPopulate || attributesModified) {
      StringBuilder sb = new StringBuilder();
      sb.append("Updating " + extentPoolNumber + ":");
      sb.append("easyTierManaged[" + easyTierManaged + "->" + newEasyTierManaged + "],");
      sb.append("easyTierMonitored[" + easyTierMonitored + "->" + newEasyTierMonitored + "],");
      log.logCache(sb.toString());
    }
    else {
      log.logCache("Attribites not updated for pool" + " P" + extentPoolNumber);
    }

    // Assigned after the log line so the log can show the old value next to the new one.
    easyTierManaged = newEasyTierManaged;
    easyTierMonitored = newEasyTierMonitored;

    return attributesModified;
  }
  
  /**
   * Refreshes TSE, ESE and VRAV state from the SEFC query. Each field is assigned only when it
   * changes. Unlike the other updates, this one has no stale-timestamp check. On an initial
   * populate it always returns false, even though the fields are updated.
   */
  public boolean updatePool_SefcStorage(NISefcStorage tseRepo, NISefcStorage eseRepo, NISefcStorage vrav, long timeStamp,
      boolean initialPopulate) {
    boolean attributesModified = false;
    
    String poolId = this.getId();
    
    // update resource 
    setSefcStorageQuery_timeStamp(timeStamp);
    setSefcStorageQueryNeeded(false);

    StringBuffer updateLog = new StringBuffer();

    // TSE Repository data  
    boolean newRepositoryConfigured;
    CapacityStatus newRepositoryStatus;
    int newRepositoryThreshold;
    // A repository with zero capacity counts as absent, and its status and threshold reset to
    // normal and 0.
    if (tseRepo != null && tseRepo.getRepositoryCapacity() > 0) {
      log.logCacheDebug("TSE repo present for Pool " + poolId);
      newRepositoryConfigured = true;
      newRepositoryStatus =
          CapacityStatus.convertNIAuxVolumeStatusToEnum(tseRepo.getRepositoryThresholdStatus());
      // The reported threshold is stored inverted on a 0 to 100 scale. Example: a reported 20 is
      // stored as 80.
      newRepositoryThreshold = 100 - tseRepo.getRepositoryThreshold();
    }
    else {
      log.logCacheDebug("No TSE repo for Pool " + poolId);
      newRepositoryConfigured = false;
      newRepositoryStatus = CapacityStatus.normal;
      newRepositoryThreshold = 0;
    }
    // update changes
    if (newRepositoryThreshold != tseRepositoryThreshold) {
      tseRepositoryThreshold = newRepositoryThreshold;
      updateLog.append("tseRepositoryThreshold=" + newRepositoryThreshold + ",");
      attributesModified = true;
    }
    if (newRepositoryConfigured != repositoryConfigured) {
      repositoryConfigured = newRepositoryConfigured;
      updateLog.append("repositoryCapacity=" + newRepositoryConfigured + ",");
      attributesModified = true;
    }
    if (newRepositoryStatus != tseRepositoryStatus) {
      tseRepositoryStatus = newRepositoryStatus;
      updateLog.append("tseRepositoryStatus=" + newRepositoryStatus);
      attributesModified = true;
    }

    // ESE Repository data  
    boolean newRepositoryConfigured1;
    CapacityStatus newRepositoryStatus1;
    int newRepositoryThreshold1;
    long newDetailedRepositoryCapacity;
    if (eseRepo != null && eseRepo.getRepositoryCapacity() > 0) {
      log.logCacheDebug("ESE repo present for Pool " + poolId);
      newRepositoryConfigured1 = true;
      newRepositoryStatus1 =
          CapacityStatus.convertNIAuxVolumeStatusToEnum(eseRepo.getRepositoryThresholdStatus());
      newRepositoryThreshold1 = 100 - eseRepo.getRepositoryThreshold();
      newDetailedRepositoryCapacity = eseRepo.getRepositoryCapacity();
    }
    else {
      log.logCacheDebug("No ESE repo for Pool " + poolId);
      newRepositoryConfigured1 = false;
      newRepositoryStatus1 = CapacityStatus.normal;
      newRepositoryThreshold1 = 0;
      newDetailedRepositoryCapacity = 0;
    }

    // update changes
    if (newDetailedRepositoryCapacity != eseRepositoryDetailedCapacity) {
      eseRepositoryDetailedCapacity = newDetailedRepositoryCapacity;
      updateLog.append("eseRepositoryDetailedCapacity=" + newDetailedRepositoryCapacity + ",");
      attributesModified = true;
    }
    if (newRepositoryThreshold1 != eseRepositoryThreshold) {
      eseRepositoryThreshold = newRepositoryThreshold1;
      updateLog.append("eseRepositoryThreshold=" + newRepositoryThreshold1 + ",");
      attributesModified = true;
    }
    if (newRepositoryConfigured1 != eseRepositoryConfigured) {
      eseRepositoryConfigured = newRepositoryConfigured1;
      updateLog.append("eseRepositoryConfigured=" + newRepositoryConfigured1 + ",");
      attributesModified = true;
    }
    if (newRepositoryStatus1 != eseRepositoryStatus) {
      eseRepositoryStatus = newRepositoryStatus1;
      updateLog.append("eseRepositoryStatus=" + newRepositoryStatus1 + ",");
      attributesModified = true;
    }
    
    // VRAV data  
    boolean newVRAVConfigured = false;
    // VRAV counts as present when either repository has virtual capacity or any VRAV entry is
    // returned, even an empty one.
    if ( (tseRepo != null && tseRepo.getVirtualCapacity() > 0) 
      || (eseRepo != null && eseRepo.getVirtualCapacity() > 0)
      || (vrav != null)) {
      log.logCacheDebug("VRAV present for Pool " + poolId);
      newVRAVConfigured = true;
    }
    if (newVRAVConfigured != VRAVConfigured) {
      VRAVConfigured = newVRAVConfigured;
      updateLog.append("VRAVConfigured=" + newVRAVConfigured);
      attributesModified = true;
    }
    
    // if no changes, say so
    if (attributesModified) {
      log.logCache("Updated Pool " + poolId + ":" + updateLog.toString());
    }
    else {
      log.logCache("Attribites not updated for pool" + " P" + extentPoolNumber);
    }

    // Fields are already updated at this point. Only the returned flag is suppressed on the
    // initial populate.
    return initialPopulate ? false : attributesModified;
  }

  // Pool Capacity Changed In Detail was received. Read its payload and save to pool if 
  // timestamp is more current
  public boolean updatePool_PoolCapacityChangedInDetail(NISystemEvent niEvent, long receivedTimeStamp) {
    boolean attributesModified = false;

    NIExtentPool niExtentPool = getNiExtentPool();

    // extract the payload
    Object descriptor = niEvent.getParameter(2);

    // check the timeStamps to see if this update should be done
    long eventTimeStamp = receivedTimeStamp;
    if ((eventTimeStamp < extentDescriptorsQuery_timeStamp) ||
        (eventTimeStamp < getEventInfo(NISystemEvent.PoolCapacityChangedInDetail.class).getTimeStamp())) {
      // Not necessarily a fault, since this request could get processed multiple times
      log.logCacheDebug("Discarding PoolCapacityChangedInDetail event for pool " +
          extentPoolNumber + " with older timestamp " + Utils.getFormattedTime(eventTimeStamp));
      return false;
    }

    // update resource 
    setExtentDescriptorsQuery_timeStamp(eventTimeStamp);
    updateEventInfo(NISystemEvent.PoolCapacityChangedInDetail.class, EventInfo.createEventInfo(niEvent,
        eventTimeStamp));

    // update the local caches
    attributesModified =
        updatePoolFromExtentDescriptorsResult(descriptor, niExtentPool, false, attributesModified);

    return attributesModified;
  }

  // TSE Repository added or removed
  public boolean updatePool_TSERepositoryChanged(NISystemEvent niEvent, long receivedTimeStamp) {
    boolean attributesModified = false;

    // in case need to log the event
    Class<?> eventClass = niEvent.getEventClass();

    // check the timeStamps to see if this update should be done
    long eventTimeStamp = receivedTimeStamp;
    // Checked against both add and remove events, so an older add cannot follow a newer remove,
    // and the reverse.
    if ((eventTimeStamp < sefcStorageQuery_timeStamp) ||
        (eventTimeStamp < getEventInfo(NISystemEvent.TSERepositoryAddedToPool.class).getTimeStamp()) ||
        (eventTimeStamp < getEventInfo(NISystemEvent.TSERepositoryRemovedFromPool.class).getTimeStamp())) {
      // Not necessarily a fault, since this request could get processed multiple times
      log.logCacheDebug("Discarding " + eventClass.getSimpleName() + " event for pool " + getId() +
          " with older timestamp " + Utils.getFormattedTime(eventTimeStamp));
      return false;
    }
    // update resource 
    updateEventInfo(eventClass, EventInfo.createEventInfo(niEvent, eventTimeStamp));

    // force re-query unless already needed  
    setSefcStorageQueryNeeded(true);

    return attributesModified;
  }

  // ESE repository data may be updated upon receipt of several events
  // Need to make sure we don't  overwrite new data with old
  public boolean updatePool_ESERepositoryChanged(NISystemEvent niEvent, long receivedTimeStamp) {
    boolean attributesModified = false;

    // in case need to log the event
    Class<?> eventClass = niEvent.getEventClass();

    // check the timeStamp to see if this update should be done
    long eventTimeStamp = receivedTimeStamp;
    if ((eventTimeStamp < sefcStorageQuery_timeStamp) ||
        (eventTimeStamp < getEventInfo(NISystemEvent.ESERepositoryCreatedOnPool.class).getTimeStamp()) ||
        (eventTimeStamp < getEventInfo(NISystemEvent.ESERepositoryRemovedFromPool.class).getTimeStamp()) ||
        (eventTimeStamp < getEventInfo(NISystemEvent.ESERepositoryResizedOnPool.class).getTimeStamp())) {
      // Not necessarily a fault, since this request could get processed multiple times
      log.logCacheDebug("Discarding " + eventClass.getSimpleName() + " event for pool " + getId() +
          " with older timestamp " + Utils.getFormattedTime(eventTimeStamp));
      return false;
    }
    // update resource 
    updateEventInfo(eventClass, EventInfo.createEventInfo(niEvent, eventTimeStamp));

    // force re-query unless already needed  
    setSefcStorageQueryNeeded(true);

    return attributesModified;
  }

  /**
   * An aux volume changed: force a re-query of the sefc storage unless the event is out of date.
   **/
  public boolean updatePool_AuxVolumeChanged(NIAuxVolume auxVol, long receivedTimeStamp) {
    long eventTimeStamp = receivedTimeStamp;
    if (eventTimeStamp < sefcStorageQuery_timeStamp) {
      log.logCacheDebug("Discarding " + auxVol + " event for pool " + getId() +
          " with older timestamp " + Utils.getFormattedTime(eventTimeStamp));
      return false;
    }

    // force re-query unless already needed  
    setSefcStorageQueryNeeded(true);

    return false;
  }

  /**
   * This method determines whether a query requesting POC Plus results is needed. 
   * Returns true if the boolean flag is true or a timestamp is not set
   */
  public boolean isQueryNeeded() {
    // return true if either the boolean flag is true or a timestamp is not set
    if (!isExtentDescriptorsQueryNeeded() && (getExtentDescriptorsQuery_timeStamp() != 0) &&
        !isExtentAvailabilityQueryNeeded() && (getExtentAvailabilityQuery_timeStamp() != 0) &&
        !isSefcStorageQueryNeeded() && (getSefcStorageQuery_timeStamp() != 0)) {
      return false;
    }
    log.logDebug("Query needed for pool " + getId());
    return true;
  }

  public long getExtentDescriptorsQuery_timeStamp() {
    return extentDescriptorsQuery_timeStamp;
  }

  public void setExtentDescriptorsQuery_timeStamp(long extentDescriptorsQuery_timeStamp) {
    this.extentDescriptorsQuery_timeStamp = extentDescriptorsQuery_timeStamp;
  }

  public boolean isExtentDescriptorsQueryNeeded() {
    return extentDescriptorsQueryNeeded;
  }

  public void setExtentDescriptorsQueryNeeded(boolean extentDescriptorsQueryNeeded) {
    log.logCacheDebug("setExtentDescriptorsQueryNeeded for pool " + extentPoolNumber + ":"
        + extentDescriptorsQueryNeeded);
    this.extentDescriptorsQueryNeeded = extentDescriptorsQueryNeeded;
  }

  public long getExtentAvailabilityQuery_timeStamp() {
    return extentAvailabilityQuery_timeStamp;
  }

  public void setExtentAvailabilityQuery_timeStamp(long extentAvailabilityQuery_timeStamp) {
    this.extentAvailabilityQuery_timeStamp = extentAvailabilityQuery_timeStamp;
  }

  public boolean isExtentAvailabilityQueryNeeded() {
    return extentAvailabilityQueryNeeded;
  }

  public void setExtentAvailabilityQueryNeeded(boolean extentAvailabilityQueryNeeded) {
    log.logCacheDebug("setExtentAvailabilityQueryNeeded for pool " + extentPoolNumber + ":"
        + extentAvailabilityQueryNeeded);
    this.extentAvailabilityQueryNeeded = extentAvailabilityQueryNeeded;
  }

  public long getSefcStorageQuery_timeStamp() {
    return sefcStorageQuery_timeStamp;
  }

  public void setSefcStorageQuery_timeStamp(long sefcStorageQuery_timeStamp) {
    this.sefcStorageQuery_timeStamp = sefcStorageQuery_timeStamp;
  }

  public boolean isSefcStorageQueryNeeded() {
    return sefcStorageQueryNeeded;
  }

  public void setSefcStorageQueryNeeded(boolean sefcStorageQueryNeeded) {
    log.logCacheDebug("setSefcStorageQueryNeeded for pool " + extentPoolNumber + ":"
        + sefcStorageQueryNeeded);
    this.sefcStorageQueryNeeded = sefcStorageQueryNeeded;
  }

  /**
   * Collect all the attributes that could be modified by a
   * PoolCapacityStatusChanged event. Assumes the pool id
   * has already been used to locate the correct (this) pool.
   */
  public void setPoolCapacityStatus(CapacityStatus poolCapacityStatus, EventInfo eventInfo) {
    this.poolCapacityStatus = poolCapacityStatus;
    setEventInfo(NISystemEvent.PoolCapacityStatusChanged.class, eventInfo);
  }

  public void setNamePrefix(String newPrefix) {
    namePrefix = newPrefix;
    // The prefix replaces the current nickname. Example: prefix "P" on pool 4 gives "P_4".
    setNickname(createGUIDisplayName(extentPoolNumber, newPrefix));
  }

  public String getNamePrefix() {
    return namePrefix;
  }

  public String getNickname() {
    return nickname;
  }

  public void setNickname(String newDisplayName) {
    this.nickname = newDisplayName;
  }

  public String getId() {
    return Integer.toString(this.extentPoolNumber);
  }

  /**
   * @return the extent pool number
   */
  public int getExtentPoolNumber() {
    return this.extentPoolNumber;
  }

  public int getServerNumber() {
    return serverNumber;
  }

  public int getVolCount() {
    return volCount;
  }

  public int getEncryptionGroupId() {
    return encryptionGroupId;
  }

  public void setEncryptionGroupId(int encryptionGroupId) {
    this.encryptionGroupId = encryptionGroupId;
  }

  public boolean isCKD() {
    return storageType == Constants.StorageType.ckd;
  }

  public String toString() {
    // List all the attributes of this class.

    StringBuilder buffer = new StringBuilder("[");
    buffer.append("extentPoolNumber=" + extentPoolNumber + ",");
    buffer.append("capacityLimit=" + capacityLimit + ",");
    buffer.append("capacityLimitEnabled=" + capacityLimitEnabled + ",");
    buffer.append("easyTierManaged=" + easyTierManaged + ",");
    buffer.append("easyTierMonitored=" + easyTierMonitored + ",");
    buffer.append("encryptionGroupId=" + encryptionGroupId + ",");
    buffer.append("eseRepositoryConfigured=" + eseRepositoryConfigured + ",");
    buffer.append("eseRepositoryDetailedCapacity=" + eseRepositoryDetailedCapacity + ",");
    buffer.append("eseRepositoryStatus=" + eseRepositoryStatus + ",");
    buffer.append("eseRepositoryThreshold=" + eseRepositoryThreshold + ",");
    buffer.append("nickname=" + nickname + ",");
    buffer.append("namePrefix=" + namePrefix + ",");
    buffer.append("poolCapacityStatus=" + poolCapacityStatus + ",");
    buffer.append("repositoryConfigured=" + repositoryConfigured + ",");
    buffer.append("serverNumber=" + serverNumber + ",");
    buffer.append("storageReservedPercent=" + storageReservedPercent + ",");
    buffer.append("storageThresholdPercent=" + storageThresholdPercent + ",");
    buffer.append("storageType=" + storageType + ",");
    buffer.append("totalRealCapOfExtentPool=" + totalRealCapOfExtentPool + ",");
    buffer.append("restrictedRealCapacity=" + restrictedRealCapacity + ",");
    buffer.append("reservedRealCapacity=" + reservedRealCapacity + ",");
    buffer.append("capAllocatedRealExtsOnSTD=" + capAllocatedRealExtsOnSTD + ",");
    buffer.append("capAllocatedRealExtsOnESE=" + capAllocatedRealExtsOnESE + ",");
    buffer.append("capAllocatedRealExtsOnVRs=" + capAllocatedRealExtsOnVRs + ",");
    buffer.append("capAllocatedRealExtsOnREP=" + capAllocatedRealExtsOnREP + ",");
    buffer.append("capInMigratingSource=" + capInMigratingSource + ",");
    buffer.append("capInMigratingTarget=" + capInMigratingTarget + ",");
    buffer.append("availRealCapOfExtentPool=" + availRealCapOfExtentPool + ",");
    buffer.append("capInPreparationPhase=" + capInPreparationPhase + ",");
    buffer.append("allocatedRealCapOfExtentPool=" + allocatedRealCapOfExtentPool + ",");
    buffer.append("sizeOfRepository=" + sizeOfRepository + ",");
    buffer.append("capAllocatedInRepository=" + capAllocatedInRepository + ",");
    buffer.append("rawOverProvisionRatio=" + rawOverProvisionRatio + ",");
    buffer.append("rawRepOverProvisionRatio=" + rawRepOverProvisionRatio + ",");
    buffer.append("rawESEOverProvisionRatio=" + rawESEOverProvisionRatio + ",");
    buffer.append("capAllocatedVirExtsOnESE=" + capAllocatedVirExtsOnESE + ",");
    buffer.append("capAllocatedVirExtsOnTSE=" + capAllocatedVirExtsOnTSE + ",");
    buffer.append("tseRepositoryStatus=" + tseRepositoryStatus + ",");
    buffer.append("tseRepositoryThreshold=" + tseRepositoryThreshold + ",");
    buffer.append("volCount=" + volCount + ",");
    buffer.append("VRAVConfigured=" + VRAVConfigured + ",");
    return buffer.toString();

  }
  
  /**
   * Non-CKD capacity is divided by 10 with integer truncation, so 25 becomes 2. CKD capacity goes
   * through ResourceUtils. Relies on storageType already being set from base data; before that,
   * isCKD() is false.
   */
  private long convertToExtents(long capacity) {
	  if (!isCKD()) {
		  return capacity / 10L;
	  } else {
		  return ResourceUtils.convertCylindersToExtents(capacity);
	  }
  }
  
  private long convert53CapToBlocksOrCylinders(long cap) {
	  if (!isCKD()) {
		  // Only non-CKD values are scaled; CKD values pass through unchanged. Example: cap 5
		  // gives round(5 * 2097152 / 10.0) = 1048576. The multiply is done in long arithmetic
		  // before the division.
		  return Math.round((cap * 0x200000) / 10.0); // Convert 2^53 number to blocks
	  } else {
		  return cap;
	  }

  }
  
  /*
   * detailed ESE capacity is in bytes or cylinders or blocks, convert to extents.
   */
  public long getAllocatedESECapacity() {		
		return convertCylindersToExtentsForESERepo(this.storageType,
				     this.eseRepositoryDetailedCapacity);
	}

  public long getTotalRealCapOfExtentPool() {
    return totalRealCapOfExtentPool;
  }

  public long getRestrictedRealCapacity() {
    return restrictedRealCapacity;
  }

  public long getReservedRealCapacity() {
    return reservedRealCapacity;
  }

  /**
   * The preserved amount is whichever of the restricted and reserved capacities is larger. Only
   * one of them is expected to apply, depending on whether the extent limit is 1.0 or below.
   */
  public long getPreservedRealCapacity() {
    return Math.max(restrictedRealCapacity, reservedRealCapacity);
  }

  public long getCapAllocatedRealExtsOnSTD() {
    return capAllocatedRealExtsOnSTD;
  }

  public long getCapAllocatedRealExtsOnESE() {
    return capAllocatedRealExtsOnESE;
  }

  public long getCapAllocatedRealExtsOnVRs() {
    return capAllocatedRealExtsOnVRs;
  }

  public long getCapAllocatedRealExtsOnREP() {
    return capAllocatedRealExtsOnREP;
  }

  public long getCapInMigratingSource() {
    return capInMigratingSource;
  }

  public long getCapInMigratingTarget() {
    return capInMigratingTarget;
  }

  /**
   * Available capacity excludes capacity that is the target of a migration. With an ESE repository
   * it also excludes the part of the repository not yet backed by real ESE allocation. Example:
   * available 1000, migrating target 50, repository 300 extents, 100 allocated gives 1000 - 50 -
   * (300 - 100) = 750.
   */
  public long getAvailRealCapOfExtentPool() {
    long availRealCapOfExtentPool = this.availRealCapOfExtentPool - capInMigratingTarget;

     if (isEseRepositoryConfigured()) {
       availRealCapOfExtentPool -= (getAllocatedESECapacity() -
           (isCKD() ?  ResourceUtils.convertCylindersToExtents(capAllocatedRealExtsOnESE) :
             ResourceUtils.convertBlocksToExtents(capAllocatedRealExtsOnESE)));
    }
    return availRealCapOfExtentPool;
  }

  public long getCapInPreparationPhase() {
    return capInPreparationPhase;
  }

  /**
   * Adds preserved, preparing and migrating-target capacity to the reported allocation and takes
   * out the TSE repository size. With an ESE repository it also takes out the real ESE allocation.
   * Example: allocated 500, preserved 100, preparing 20, repository 50, target 30 gives 600.
   */
  public long getAllocatedRealCapOfExtentPool() {
	  long allocatedRealCapOfExtentPool =
			  this.allocatedRealCapOfExtentPool + getPreservedRealCapacity() + capInPreparationPhase -
			  (isCKD() ?  ResourceUtils.convertCylindersToExtents(sizeOfRepository) :
				  ResourceUtils.convertBlocksToExtents(sizeOfRepository)) + capInMigratingTarget;
    
    if (isEseRepositoryConfigured()) {
    	allocatedRealCapOfExtentPool -= (isCKD() ?  ResourceUtils.convertCylindersToExtents(capAllocatedRealExtsOnESE) :
    		ResourceUtils.convertBlocksToExtents(capAllocatedRealExtsOnESE));
    }
    
    return allocatedRealCapOfExtentPool;
  }

  /**
   * TSE repository size in extents, plus the ESE repository capacity when one is configured.
   */
  public long getRepositoryRealCapOfExtentPool() {
	  long repositoryRealCapOfExtentPool = isCKD() ? ResourceUtils.convertCylindersToExtents(this.sizeOfRepository) :
		  ResourceUtils.convertBlocksToExtents(this.sizeOfRepository);

	  if (isEseRepositoryConfigured()) {
		  repositoryRealCapOfExtentPool += getAllocatedESECapacity();
	  }
	  
	  return repositoryRealCapOfExtentPool;
  }

  public long getCapAllocatedInRepository() {
    return capAllocatedInRepository;
  }

  public double getRawOverProvisionRatio() {
    return rawOverProvisionRatio;
  }

  public double getRawRepOverProvisionRatio() {
    return rawRepOverProvisionRatio;
  }

  public double getRawESEOverProvisionRatio() {
    return rawESEOverProvisionRatio;
  }

  public long getCapAllocatedVirExtsOnESE() {
    return capAllocatedVirExtsOnESE;
  }

  public long getCapAllocatedVirExtsOnTSE() {
    return capAllocatedVirExtsOnTSE;
  }

  /**
   * True only above 1.0. The NA value -1 and an exact 1.0 both give false.
   */
  public boolean isOverProvision() {
    return rawOverProvisionRatio > 1.0;
  }

  public boolean isRepOverProvision() {
    return rawRepOverProvisionRatio > 1.0;
  }

  public boolean isESEOverProvision() {
    return rawESEOverProvisionRatio > 1.0;
  }

  public boolean isRepositoryConfigured() {
    return repositoryConfigured;
  }

  public boolean isEseRepositoryConfigured() {
    return eseRepositoryConfigured;
  }

  public long getEseRepositoryDetailedCapacity() {
    return eseRepositoryDetailedCapacity;
  }

  public int getEseRepositoryThreshold() {
    return eseRepositoryThreshold;
  }

  /**
   * Managed takes precedence over monitored. Disabled results only when both flags are false.
   */
  public EasyTierManagementState getEasyTierManagementState() {
    if (isEasyTierManaged())
      return EasyTierManagementState.Managed;
    else
      return isEasyTierMonitored() ? EasyTierManagementState.Monitored : EasyTierManagementState.Disabled;
  }

  public boolean isEasyTierManaged() {
    return easyTierManaged;
  }

  public boolean isEasyTierMonitored() {
    return easyTierMonitored;
  }

  public void setEasyTierMonitored(boolean easyTierMonitored) {
    this.easyTierMonitored = easyTierMonitored;
  }

  /**
   * Indicate whether this Extent Pool has one or more reserved Managed Arrays.
   **/
  public boolean hasReservedArray() {
    // check all the MA's on the StorageUnit for matching pool id and reserved state
    StorageImageContainer suc = this.getStorageImageContainer();
    if (suc != null) {
      for (ManagedArray ma : suc.getManagedArrays(true)) {
        if (ma.getPoolId() == this.getExtentPoolNumber() && ma.getArrayState() == ManagedArray.ArrayState.reserved) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Get the number of Managed Arrays that this Extent Pool has.
   **/
  public int getArrayCount() {
    // check all the MA's on the StorageUnit for matching pool id 
    StorageImageContainer suc = this.getStorageImageContainer();
    int count = 0;
    if (suc != null) {
      for (ManagedArray ma : suc.getManagedArrays(true)) {
        if (ma.getPoolId() == this.getExtentPoolNumber()) {
          count++;
        }
      }
    }
    return count;
  }

  /**
   * Indicate whether this Extent Pool has only drives of type SSD 
   */
  public boolean hasOnlySsdDrives() {
    // check all the MA's on the StorageUnit for matching pool id and non-SSD disk class
    StorageImageContainer suc = this.getStorageImageContainer();
    if (suc != null) {
      for (ManagedArray ma : suc.getManagedArrays(true)) {
        if (ma.getPoolId() == this.getExtentPoolNumber() &&
            (ma.getDiskClass() != ManagedArray.DiskClass.ssd && ma.getDiskClass() != ManagedArray.DiskClass.ssd_hp)) {
          return false;
        }
      }
      // if there are no drives then return false
      if (getArrayCount() == 0)
        return false;

      return true;
    }
    return false;
  }

  /**
   * Indicate whether this Extent Pool has at least one drive of type NonSSD 
   */
  public boolean hasNonSsdDrives() {
    // check all the MA's on the StorageUnit for matching pool id and non-SSD disk class
    StorageImageContainer suc = this.getStorageImageContainer();
    boolean hasNonSSD = false;
    if (suc != null) {
      for (ManagedArray ma : suc.getManagedArrays(true)) {
        if (ma.getPoolId() == this.getExtentPoolNumber() &&
            (ma.getDiskClass() != ManagedArray.DiskClass.ssd && ma.getDiskClass() != ManagedArray.DiskClass.ssd_hp)) {
          hasNonSSD = true;
        }
      }
    }
    return hasNonSSD;
  }

  /**
   * Retrieve this ExtentPool's NIResourceID
   */
  public NIExtentPoolID getExtentPoolID() {
    StorageImageContainer unitContainer = (StorageImageContainer) getContainer();
    NIESSID essID = (NIESSID) unitContainer.getNIResourceID();
    return new NIExtentPoolID(essID, this.getExtentPoolNumber());
  }

  /**
   * Converts an extent limit fraction to a reserved percent. Example: 0.85 gives 100 - 85 = 15.
   * Values above 1 are logged and give 0. Negative values are not checked, so -0.1 gives 110.
   */
  public static int getReservedPercentFromExtentLimit(float extentLimit){
    int reservePercent = 0;
    if (extentLimit > 1){
      log.logError("ExtentPool", "getReservedPercentFromExtentLimit", new InternalException(
          GemMessageConstants.FATAL_ERROR, "error with extent limit, value should be < 1, it is: " + extentLimit));
      reservePercent = 0;
    }
    else{
      float extentLimitPercent = extentLimit * 100;
      int extentLimitPercentInt = Math.round(extentLimitPercent);
      reservePercent = 100 - extentLimitPercentInt;
    }
    return reservePercent;
  }

  /**
   * Inverse of getReservedPercentFromExtentLimit. Example: 15 gives 0.85. Round trips may differ
   * by float rounding.
   */
  public static float getExtentLimitFromReservedPercent(int reservePercent){
    return (float)(100 - reservePercent) / 100;
  }

  /**
   * Same inversion as the reserved percent. Example: a threshold of 0.2 gives 80. Values above 1
   * are logged and give 0.
   */
  public static int getUsedThresholdPercentFromExtentThreshold(float extentThreshold){
    int thresholdPercent = 0;
    if (extentThreshold > 1){
      log.logError("ExtentPool", "getUsedThresholdPercentFromExtentThreshold", 
          new InternalException(GemMessageConstants.FATAL_ERROR, "error with extent threshold, value should be < 1, it is: " + extentThreshold));
      thresholdPercent = 0;
    }
    else{
      float extentThresholdPercent = extentThreshold * (float)100;
      int extentThresholdPercentInt = Math.round(extentThresholdPercent);
      thresholdPercent = 100 - extentThresholdPercentInt;
    }
    return thresholdPercent;
  }

  /**
   * Inverse of getUsedThresholdPercentFromExtentThreshold. Example: 80 gives 0.2.
   */
  public static float getExtentThresholdFromUsedThresholdPercent(int thresholdPercent){
    return (float)(100 - thresholdPercent) / 100;
  }

  public Constants.StorageType getStorageType() {
    return storageType;
  }

  public int getStorageReservedPercent(){
    return storageReservedPercent;
  }

  public int getStorageThresholdPercent(){
    return storageThresholdPercent;
  }

  public int getTseRepositoryThreshold() {
    return tseRepositoryThreshold;
  }

  /**
   * Stores the value as given; the inversion done in updatePool_SefcStorage is not applied here.
   */
  public void setTseRepositoryThreshold(int tseRepositoryThreshold, EventInfo eventInfo) {
    this.tseRepositoryThreshold = tseRepositoryThreshold;
    setEventInfo(NISystemEvent.PoolTSERepositoryThresholdModified.class, eventInfo);
  }
  
  /**
   * Stores the value without recording event info, so event-timestamp checks are not advanced.
   */
  public void setTseRepositoryThreshold(int tseRepositoryThreshold) {
    this.tseRepositoryThreshold = tseRepositoryThreshold;
  }

  public void setEseRepositoryThreshold(int eseRepositoryThreshold, EventInfo eventInfo) {
    this.eseRepositoryThreshold = eseRepositoryThreshold;
    setEventInfo(NISystemEvent.PoolESERepositoryThresholdModified.class, eventInfo);
  }
  
  /**
   * Shallow copy through DSResource; niExtentPool and other references are shared with the
   * original. On failure, the error is reported and null is returned unless the logger throws.
   */
  public synchronized Object clone() {
		ExtentPool objectClone = null;
		try {
			// clone this object result
			objectClone = (ExtentPool) super.clone();
		}
		catch(CloneNotSupportedException cnse) {
			cnse.printStackTrace(System.err);
			log.throwUnexpectedError(this, "clone()", "Error in cloning ExtentPool object", cnse);
		}
		return objectClone;
	}

  public CapacityStatus getPoolCapacityStatus() {
    return poolCapacityStatus;
  }

  public CapacityStatus getTseRepositoryStatus() {
    return tseRepositoryStatus;
  }

  public void setTseRepositoryStatus(CapacityStatus tseRepositoryStatus, EventInfo eventInfo) {
    this.tseRepositoryStatus = tseRepositoryStatus;
    setEventInfo(NISystemEvent.PoolTSERepositoryCapacityStatusChanged.class, eventInfo);
  }

  public CapacityStatus getEseRepositoryStatus() {
    return eseRepositoryStatus;
  }

  public void setEseRepositoryStatus(CapacityStatus eseRepositoryStatus, EventInfo eventInfo) {
    this.eseRepositoryStatus = eseRepositoryStatus;
    setEventInfo(NISystemEvent.PoolESERepositoryCapacityStatusChanged.class, eventInfo);
  }

  public boolean isVRAVConfigured() {
    return VRAVConfigured;
  }

}
