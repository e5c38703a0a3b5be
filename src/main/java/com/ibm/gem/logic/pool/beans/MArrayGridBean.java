/*
 * Flattens one managed array into a row of public, JSON-serializable fields for a grid view. The
 * ManagedArray constructor copies identity, state, RAID layout and location values, and reads
 * capacity, RPM and class from the array's drive type. It also derives two values: a storage type
 * reduced to fb or ckd, and a numeric RAID code. Capacity and extent counts are copied only for
 * arrays with a non-negative pool id. After construction the bean is a plain holder whose setters
 * change one field at a time, so setting raidType leaves raidTypeConst as it was.
 */
package com.ibm.gem.logic.pool.beans;

import com.ibm.evo.json.JSONAble;
import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.resource.Constants.StorageType;
import com.ibm.gem.cache.resource.ManagedArray;
import com.ibm.gem.cache.resource.ManagedArray.ArrayState;
import com.ibm.gem.cache.resource.ManagedArray.ConfigState;
import com.ibm.gem.cache.resource.ManagedArray.DataState;
import com.ibm.gem.cache.resource.ManagedArray.DiskClass;
import com.ibm.gem.cache.resource.ManagedArray.DriveType;
import com.ibm.gem.cache.resource.ManagedArray.RaidType;

public class MArrayGridBean extends JSONAble {
	private static final long serialVersionUID = 1L;

	public MArrayGridBean() {
	}

	/**
	 * Reads every value from the given array at once. The array and its drive type must be
	 * non-null, and so must its storage type and RAID type, because equals and switch are applied
	 * to them directly.
	 */
	public MArrayGridBean(ManagedArray mArray) {

		id = mArray.getId();
		poolId = mArray.getPoolId();
		name = mArray.getIdentifier();
		state = mArray.getArrayState();
		severity = mArray.getSeverity();
		configState = mArray.getConfigState();
		dataState = mArray.getDataState();
		// Any value other than fb is stored as ckd, so a bean built from an array only ever holds
		// one of these two storage types.
		storageType = mArray.getStorageType().equals(StorageType.fb) ? StorageType.fb : StorageType.ckd;
		raidType = mArray.getRaidType();
		DriveType drvType = mArray.getDriveType();
        driveCapacity =  drvType.getDiskCapacity();
        diskRPM = drvType.getDiskRPM();
        driveClass = drvType.getDiskClass();
		numSpares = mArray.getNumSpares();
		numData = mArray.getNumData();
		numParity = mArray.getNumParity();
		daPair = mArray.getDaPairNumber();
		rankGroup = mArray.getRankGroup();
		// A negative pool id leaves the four capacity fields at their initializer value of 0,
		// because instance initializers run before this body; for example, poolId -1 serializes
		// capacity, numUsedExtents, totalCapacityGB and usedCapacityGB all as 0.
		if (poolId >= 0) {
		    capacity = mArray.getNumExtents();
		    numUsedExtents = mArray.getNumExtentsAllocated();
		    totalCapacityGB = mArray.getTotalCapacityGB();
		    usedCapacityGB = mArray.getUsedCapacityGB();
		}
		
		// Maps the RAID level to a small integer: raid_5 gives 1, raid_10 gives 2, raid_6 gives 3,
		// and any other level gives 0. The codes do not follow the order of the RAID level
		// numbers.
		switch ( raidType )
		{
		case raid_5:
			raidTypeConst = 1;
		    break;
		case raid_6:
			raidTypeConst = 3;
			break;
		case raid_10:
			raidTypeConst = 2;
			break;
		default:
			raidTypeConst = 0;
			break;
		}
	}

	@JSONSerializable
	public int id;

	@JSONSerializable
	public int poolId;

	@JSONSerializable
	public String name;

	@JSONSerializable
	public ArrayState state;

	/**
	 * There is no setter, so outside direct access to this public field, only the ManagedArray
	 * constructor assigns it.
	 */
	@JSONSerializable
	public int severity;

	@JSONSerializable
	public ConfigState configState;

	@JSONSerializable
	public DataState dataState;

	@JSONSerializable
	public StorageType storageType;

	@JSONSerializable
	public RaidType raidType;

	@JSONSerializable
	public int driveCapacity;

	@JSONSerializable
	public int diskRPM;

	@JSONSerializable
	public DiskClass driveClass;

	@JSONSerializable
	public int numSpares;

	@JSONSerializable
	public int numData;

	@JSONSerializable
	public int numParity;

	@JSONSerializable
	public int daPair;

	@JSONSerializable
	public int rankGroup;

	/**
	 * Has a getter but no setter, so its value is fixed by the constructor. The no-argument
	 * constructor leaves it at 0, the same code an unrecognized RAID level gets.
	 */
	@JSONSerializable
	public int raidTypeConst;

	/**
	 * Counts extents, kept apart from the GB figures below; like numUsedExtents it is private and
	 * reached through its getter and setter.
	 */
	@JSONSerializable
	private long capacity = 0;

	@JSONSerializable
	private long numUsedExtents = 0;

	@JSONSerializable
	public long totalCapacityGB=0;

	@JSONSerializable
	public long usedCapacityGB=0 ;

	public int getDiskRPM() {
		return diskRPM;
	}

	public void setDiskRPM(int diskRPM) {
		this.diskRPM = diskRPM;
	}

	public long getTotalCapacityGB() {
		return totalCapacityGB;
	}

	public void setTotalCapacityGB(long totalCapacityGB) {
		this.totalCapacityGB = totalCapacityGB;
	}

	public long getUsedCapacityGB() {
		return usedCapacityGB;
	}

	public void setUsedCapacityGB(long usedCapacityGB) {
		this.usedCapacityGB = usedCapacityGB;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPoolId() {
		return poolId;
	}

	public void setPoolId(int poolId) {
		this.poolId = poolId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayState getState() {
		return state;
	}

	public void setState(ArrayState state) {
		this.state = state;
	}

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

	public StorageType getStorageType() {
		return storageType;
	}


	public RaidType getRaidType() {
		return raidType;
	}

	public void setRaidType(RaidType raidType) {
		this.raidType = raidType;
	}

	public int getDriveCapacity() {
		return driveCapacity;
	}

	public void setDriveCapacity(int driveCapacity) {
		this.driveCapacity = driveCapacity;
	}

	public DiskClass getDriveClass() {
		return driveClass;
	}

	public void setDriveClass(DiskClass driveClass) {
		this.driveClass = driveClass;
	}

	public int getNumSpares() {
		return numSpares;
	}

	public void setNumSpares(int numSpares) {
		this.numSpares = numSpares;
	}

	public int getNumData() {
		return numData;
	}

	public void setNumData(int numData) {
		this.numData = numData;
	}

	public int getNumParity() {
		return numParity;
	}

	public void setNumParity(int numParity) {
		this.numParity = numParity;
	}

	public int getDaPair() {
		return daPair;
	}

	public void setDaPair(int daPair) {
		this.daPair = daPair;
	}

	public int getRankGroup() {
		return rankGroup;
	}

	public void setRankGroup(int rankGroup) {
		this.rankGroup = rankGroup;
	}

	public int getRaidTypeConst() {
		return raidTypeConst;
	}

	public long getCapacity() {
		return capacity;
	}

	public void setCapacity(long capacity) {
		this.capacity = capacity;
	}

	public long getNumUsedExtents() {
		return numUsedExtents;
	}

	public void setNumUsedExtents(long numUsedExtents) {
		this.numUsedExtents = numUsedExtents;
	}

}
