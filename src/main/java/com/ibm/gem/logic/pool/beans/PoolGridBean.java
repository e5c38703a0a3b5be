/*
 * Turns one storage extent pool into a JSON-serializable grid row. The ExtentPool constructor
 * copies identity, counts, capacity and status values from a live pool, converting some repository
 * figures by pool type. It also fetches lists of volumes and managed arrays in warning or error
 * state. createUnassignedArraysPoolGridBean builds a separate row for arrays outside any pool
 * using only the no-argument constructor. After construction the bean is a snapshot that only the
 * setters change.
 */
package com.ibm.gem.logic.pool.beans;

import com.ibm.evo.json.JSONAble;
import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.ResourceUtils;
import com.ibm.gem.cache.resource.Constants;
import com.ibm.gem.cache.resource.ExtentPool;
import com.ibm.gem.cache.resource.ManagedArray;
import com.ibm.gem.cache.resource.Volume;

/**
 * Each GridElement can correspond to one Extent Pool on an Array in a StorageImage.
 * 
 *
 */
public class PoolGridBean extends JSONAble {

	private static final long serialVersionUID = 1L;

	/**
	 * Holds the pool number as a string, or "-1" for the unassigned-arrays row; poolNumber itself
	 * is not serialized, so this is what JSON consumers see.
	 */
	@JSONSerializable
	public String id;
	
	// Extent pool number, also used as the id.
	int poolNumber;
	
	@JSONSerializable
	public String name;
	@JSONSerializable
	public int arrayCount;
	/**
	 * The ExtentPool constructor sets this to the same value as totalRealCapOfExtentPool, but
	 * setCapacity can later replace it alone, so the two may differ.
	 */
	@JSONSerializable
	public long capacity;
	@JSONSerializable
	public long totalRealCapOfExtentPool; // Total capacity (allocated and unallocated) of a pool.
	@JSONSerializable
	public long allocatedRealCapOfExtentPool; // allocated capacity
	@JSONSerializable
	public long repositoryRealCapOfExtentPool;
	@JSONSerializable
	public long availRealCapOfExtentPool;
	@JSONSerializable
	public double rawOverProvisionRatio = 0.0;
	@JSONSerializable
	public int serverNumber;
	/**
	 * Defaults to fb, so the unassigned-arrays row reports fb even though no pool supplies a type.
	 */
	@JSONSerializable
	public Constants.StorageType storageType = Constants.StorageType.fb;
	@JSONSerializable
	public int volCount = 0;

	@JSONSerializable
	public boolean repositoryConfigured;
	/**
	 * The unit depends on the pool: extents for CKD pools and GB for other pools, as chosen in the
	 * ExtentPool constructor. capAllocatedInRepository and capAllocatedRealExtsOnESE follow the
	 * same rule.
	 */
	@JSONSerializable
	public double sizeOfRepository;
	@JSONSerializable
	private double capAllocatedInRepository;
	@JSONSerializable
	public double eseRepositoryCapacity;
	@JSONSerializable
	private double capAllocatedRealExtsOnESE;
	@JSONSerializable
	public ExtentPool.CapacityStatus poolCapacityStatus;
	/**
	 * Filled only by the ExtentPool constructor from the pool's state lookups; on the
	 * unassigned-arrays row this field and the other three state lists stay null.
	 */
	@JSONSerializable
	public String[] warningStrArrOfVol;
	@JSONSerializable
	public String[] errorStrArrOfVol;
	@JSONSerializable
	public String[] warningStrArrOfMArr;
	@JSONSerializable
	public String[] errorStrArrOfMArr;
	@JSONSerializable
	public ExtentPool.CapacityStatus tseRepositoryStatus;
	@JSONSerializable
	public ExtentPool.CapacityStatus eseRepositoryStatus;
	@JSONSerializable
	public double rawRepOverProvisionRatio;
	@JSONSerializable
	public double rawESEOverProvisionRatio;
	/**
	 * Copied from the pool without conversion, unlike the double-valued repository and ESE fields,
	 * which the constructor converts by pool type.
	 */
	@JSONSerializable
	private long capAllocatedRealExtsOnSTD;
	@JSONSerializable
	private long capAllocatedRealExtsOnREP;
	@JSONSerializable  
	private long capAllocatedRealExtsOnVRs;
	@JSONSerializable
	private long preservedRealCapacity;
	@JSONSerializable
	private long capInMigratingSource;
	@JSONSerializable
	private long capInPreparationPhase;
	@JSONSerializable
	private boolean VRAVConfigured; 
	

	/**
	 * Leaves every field at its declared or Java default, so callers must set the id, name and
	 * counts they need.
	 */
	public PoolGridBean() {
		super();
	}

	/**
	 * Copies values once; later changes to the ExtentPool are not reflected in this bean.
	 */
	public PoolGridBean(ExtentPool extentPool) {
		super();

		// poolNumber must be assigned before the four state lookups at the end of this
		// constructor, because they pass it back to the pool.
		poolNumber = extentPool.getExtentPoolNumber();
		setId(Integer.toString(extentPool.getExtentPoolNumber()));
		setName(extentPool.getNickname());
		serverNumber = extentPool.getServerNumber();
		storageType = extentPool.getStorageType();
		arrayCount = extentPool.getArrayCount();
		volCount = extentPool.getVolCount();
		capacity = extentPool.getTotalRealCapOfExtentPool();
		totalRealCapOfExtentPool = extentPool.getTotalRealCapOfExtentPool();
		allocatedRealCapOfExtentPool = extentPool.getAllocatedRealCapOfExtentPool(); // allocated capacity
		repositoryRealCapOfExtentPool = extentPool.getRepositoryRealCapOfExtentPool();
		repositoryConfigured = extentPool.isRepositoryConfigured();
		availRealCapOfExtentPool = extentPool.getAvailRealCapOfExtentPool(); // available capacity 
		// isCKD picks the conversion: cylinders become extents for CKD pools, and blocks become GB
		// for other pools.
		sizeOfRepository = (extentPool.isCKD()) ? 
				ResourceUtils.convertCylindersToExtents(extentPool.getSizeOfRepository()) 
				: ResourceUtils.convertBlocksToDoubleGB(extentPool.getSizeOfRepository(), true);
		capAllocatedInRepository = (extentPool.isCKD()) ?
				ResourceUtils.convertCylindersToDoubleExtents(extentPool.getCapAllocatedInRepository()) 
				: ResourceUtils.convertBlocksToDoubleGB(extentPool.getCapAllocatedInRepository(), true);
		// Taken as the pool reports it, with none of the per-type conversion applied to the
		// neighbouring repository fields.
		eseRepositoryCapacity = extentPool.getAllocatedESECapacity();
		capAllocatedRealExtsOnESE = (extentPool.isCKD()) ? 
				ResourceUtils.convertCylindersToDoubleExtents(extentPool.getCapAllocatedRealExtsOnESE())
				: ResourceUtils.convertBlocksToDoubleGB(extentPool.getCapAllocatedRealExtsOnESE(), true);
		capAllocatedRealExtsOnSTD = extentPool.getCapAllocatedRealExtsOnSTD();
		preservedRealCapacity = extentPool.getPreservedRealCapacity();
		capAllocatedRealExtsOnVRs = extentPool.getCapAllocatedRealExtsOnVRs();
		capAllocatedRealExtsOnREP = extentPool.getCapAllocatedRealExtsOnREP();
		capInMigratingSource = extentPool.getCapInMigratingSource();
		capInPreparationPhase = extentPool.getCapInPreparationPhase();
		poolCapacityStatus = extentPool.getPoolCapacityStatus();
		tseRepositoryStatus = extentPool.getTseRepositoryStatus();
		eseRepositoryStatus = extentPool.getEseRepositoryStatus();
		rawOverProvisionRatio = extentPool.getRawOverProvisionRatio();
		rawRepOverProvisionRatio = extentPool.getRawRepOverProvisionRatio();
		rawESEOverProvisionRatio = extentPool.getRawESEOverProvisionRatio();
		// These lookups return the names of the pool's volumes and managed arrays in the warnings
		// or errors state, selected by poolNumber.
		warningStrArrOfVol = extentPool.getVolumesOfStateByPool(poolNumber, Volume.State.warnings);
		errorStrArrOfVol = extentPool.getVolumesOfStateByPool(poolNumber, Volume.State.errors);
		warningStrArrOfMArr = extentPool.getMArraysOfStateByPool(poolNumber, ManagedArray.ArrayState.warnings);
		errorStrArrOfMArr = extentPool.getMArraysOfStateByPool(poolNumber, ManagedArray.ArrayState.errors);
		VRAVConfigured = extentPool.isVRAVConfigured();
	}

	/**
	 * Builds the row for arrays not in any extent pool. For three arrays the result has id "-1",
	 * name " (3)" and arrayCount 3, and every capacity, status and state-list field is left at its
	 * default, with poolNumber 0.
	 */
	public static PoolGridBean createUnassignedArraysPoolGridBean(int unassignedPoolSize) {
		final PoolGridBean unassignedPoolBean = new PoolGridBean();
		unassignedPoolBean.setId(Integer.toString(-1));
		unassignedPoolBean.setName(" (" + unassignedPoolSize + ")");
		unassignedPoolBean.setArrayCount(unassignedPoolSize);
		return unassignedPoolBean;
	}

	public String getId() {
		return id;
	}

	public void setId(String newId) {
		id = newId;
	}
	
	public int getPoolNumber() {
		return poolNumber;
	}

	/**
	 * Does not touch id, so after this call id and poolNumber can disagree.
	 */
	public void setPoolNumber(int poolNumber) {
		this.poolNumber = poolNumber;
	}

	public void setName(String newName) {
		name = newName;
	}
	
	public String getName() {
		return name;
	}

	public int getArrayCount() {
		return arrayCount;
	}

	public void setArrayCount(int arrayCount) {
		this.arrayCount = arrayCount;
	}

	public int getVolCount() {
		return volCount;
	}

	public void setVolCount(int volCount) {
		this.volCount = volCount;
	}

	public long getCapacity() {
		return capacity;
	}
	public long getTotalRealCapOfExtentPool() {
		return totalRealCapOfExtentPool;
	}
	
	public long getAllocatedRealCapOfExtentPool() {
		return allocatedRealCapOfExtentPool;
	}
	
	public long getRepositoryRealCapOfExtentPool() {
		return repositoryRealCapOfExtentPool;
	}
	
	public long getAvailRealCapOfExtentPool() {
		return availRealCapOfExtentPool;
	}
		
	public Constants.StorageType getStorageType() {
		return storageType;
	}

	public void setStorageType(Constants.StorageType storageType) {
		this.storageType = storageType;
	}

	public int getServerNumber() {
		return serverNumber;
	}

	public void setServerNumber(int serverNumber) {
		this.serverNumber = serverNumber;
	}
	
	@Override
	public String toString() {
		// Reports only identity, capacity and count fields; the status, repository, ratio and
		// state-list fields are left out.
		StringBuffer poolBean = new StringBuffer("capacity = " + capacity);
		poolBean.append(", allocatedRealCapOfExtentPool = " + allocatedRealCapOfExtentPool);
		poolBean.append(", storageType = " + storageType);
		poolBean.append(", name = " + name);
		poolBean.append(", id = " + id);
		poolBean.append(", arrayCount = " + arrayCount);
		poolBean.append(", volCount="+volCount);
		return poolBean.toString();
	}
	
	public boolean isRepositoryConfigured() {
		return repositoryConfigured;
	}
	
	public double getRawOverProvisionRatio() {
		return rawOverProvisionRatio;
	}
	
	/**
	 * Changes capacity only; totalRealCapOfExtentPool keeps the value copied from the pool.
	 */
	public void setCapacity (long numTotalExts) { 
		capacity = numTotalExts;
	}

	public double getSizeOfRepository() {
		return sizeOfRepository;
	}
	
	public double getCapAllocatedInRepository() {
		return capAllocatedInRepository;
	}

	public double getEseRepositoryCapacity() {
		return eseRepositoryCapacity;
	}
	
	public double getCapAllocatedRealExtsOnESE() {
		return capAllocatedRealExtsOnESE;
	}

	public ExtentPool.CapacityStatus getPoolCapacityStatus() {
		return poolCapacityStatus;
	}
	
	public void setPoolCapacityStatus(ExtentPool.CapacityStatus poolCapacityStatus) {
		this.poolCapacityStatus = poolCapacityStatus;
	}
	
	public ExtentPool.CapacityStatus getTseRepositoryStatus() {
		return tseRepositoryStatus;
	}

	public ExtentPool.CapacityStatus getEseRepositoryStatus() {
		return eseRepositoryStatus;
	}
	
	public double getRawRepOverProvisionRatio() {
		return rawRepOverProvisionRatio;
	}
	public double getRawESEOverProvisionRatio() {
		return rawESEOverProvisionRatio;
	}
	
	public String[] getWarningStrArrOfVol() {
		return warningStrArrOfVol;
	}
	
	public String[] getErrorStrArrOfVol() {
		return errorStrArrOfVol;
	}
	
	public String[] getWarningStrArrOfMArr() {
		return warningStrArrOfMArr;
	}
	
	public String[] getErrorStrArrOfMArr() {
		return errorStrArrOfMArr;
	}
	
	public long getCapAllocatedRealExtsOnSTD() {
		return capAllocatedRealExtsOnSTD;
	}
	public long getCapAllocatedRealExtsOnREP() {
		return capAllocatedRealExtsOnREP;
	}
	
	public long getCapAllocatedRealExtsOnVRs() {
		return capAllocatedRealExtsOnVRs;
	}
	
	public long getPreservedRealCapacity() { 
		return preservedRealCapacity;
	}
	
	public long getCapInMigratingSource() {
		return capInMigratingSource;
	}
	
	public long getCapInPreparationPhase() {
		return capInPreparationPhase;
	}

	public boolean isVRAVConfigured() {
		return VRAVConfigured;
	}
}
