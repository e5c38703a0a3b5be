/*
 * Builds a flat, JSON-serializable snapshot of an ExtentPool's identity, capacity, repository and
 * threshold figures, and renders a subset of them as one CSV row. The ExtentPool constructor reads
 * the pool once. It turns flags into localized labels from the Global bundle and converts
 * repository sizes to extents for CKD pools or to GB otherwise. After that the fields change only
 * through setters. toCSV reads these fields and looks up Export bundle labels, so the constructor
 * or the setters must have filled storageType, easyTierManagementState and the capacity fields
 * before it runs.
 */
package com.ibm.gem.logic.pool.beans;

import com.ibm.evo.json.JSONAble;
import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.evo.msg.Bundles;
import com.ibm.gem.cache.ResourceUtils;
import com.ibm.gem.cache.resource.Constants;
import com.ibm.gem.cache.resource.ExtentPool;
import com.ibm.gem.export.CSVConverter;
import com.ibm.gem.export.IExport;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

import java.util.LinkedList;
import java.util.List;

public class PoolPropertiesBean extends JSONAble implements IExport {
    private static final long serialVersionUID = 1L;
    private static final GemLogger log = GemLogUtilities.getGemLogger();
    @JSONSerializable
    public int id;
    @JSONSerializable
    public String name;
    @JSONSerializable
    private String namePrefix = "";
    @JSONSerializable
    public long allocatedRealCapOfExtentPool;
    @JSONSerializable
    public long repositoryRealCapOfExtentPool;
    @JSONSerializable
    public long availRealCapOfExtentPool;
    @JSONSerializable
    public long preservedRealCapacity;
    @JSONSerializable
    public long capInMigratingSource;
    /**
     * Unlike the neighbouring capacity fields, this one has no JSONSerializable annotation. It is
     * read by toString and by the dash check in toCSV.
     */
    private long capInMigratingTarget;
    @JSONSerializable
    public long capInPreparationPhase;
    @JSONSerializable
    public double capAllocatedRealExtsOnSTD;
    @JSONSerializable
    public double capAllocatedRealExtsOnREP;
    @JSONSerializable
    public double capAllocatedRealExtsOnVRs;
    @JSONSerializable
    public boolean hasReservedArray;
    /**
     * Stored in converted units: extents for CKD pools, GB otherwise. It is 0.0 when the pool
     * reports a negative repository size.
     */
    @JSONSerializable
    public double sizeOfRepository;
    @JSONSerializable
    public double capAllocatedInRepository;
    @JSONSerializable
    public double rawRepOverProvisionRatio;
    @JSONSerializable
    public ExtentPool.CapacityStatus tseRepositoryStatus;
    @JSONSerializable
    public double eseRepositoryCapacity;
    @JSONSerializable
    public double capAllocatedRealExtsOnESE;
    @JSONSerializable
    public double rawESEOverProvisionRatio;
    @JSONSerializable
    public ExtentPool.CapacityStatus eseRepositoryStatus;
    @JSONSerializable
    public Constants.StorageType storageType;
    @JSONSerializable
    public int mArrayGroup;
    @JSONSerializable
    public String encryption;
    @JSONSerializable
    public String easyTier;
    @JSONSerializable
    public ExtentPool.EasyTierManagementState easyTierManagementState;
    @JSONSerializable
    public int volCount; 
    @JSONSerializable
    public int mArrayCount;
    @JSONSerializable
    public long totalRealCapOfExtentPool;
    @JSONSerializable
    public double rawOverProvisionRatio;
    @JSONSerializable
    public ExtentPool.CapacityStatus poolCapacityStatus;
    /**
     * Composed once in the constructor from both migrating figures. toCSV prints "-" in its place
     * when both figures are 0.
     */
    @JSONSerializable
    public String capMigrating;
    /**
     * Raw percent from getStorageThresholdPercent; PoolThresholdsBean stores 100 minus the same
     * value.
     */
    @JSONSerializable
    public int poolThreshold;
    @JSONSerializable
    public int tseThreshold;
    @JSONSerializable
    public int eseThreshold;
    
    /**
     * Leaves every field except namePrefix at its Java default. storageType and
     * easyTierManagementState stay null until set, and toCSV calls toString on both.
     */
    public PoolPropertiesBean() {}
    
    /**
     * Copies all figures from the pool in one pass. Boolean-like states become localized strings,
     * and negative repository sizes are treated as absent and stored as 0.0.
     */
    public PoolPropertiesBean(ExtentPool pool){			
		log.logEntry();
		setId(pool.getExtentPoolNumber());
		setName(pool.getNickname());
		
	    setStorageType(pool.getStorageType());
	    mArrayGroup = pool.getServerNumber();
	    // The label is picked from isEasyTierManaged; the finer-grained state is kept separately
	    // in easyTierManagementState for the CSV export.
	    if(pool.isEasyTierManaged()){
		    easyTier = Bundles.getString(GemBundles.Global, "global.managed");
		} else {
		    easyTier = Bundles.getString(GemBundles.Global, "global.notManaged");
		}
	    easyTierManagementState = pool.getEasyTierManagementState();	
	    // Any encryption group id above zero counts as encrypted; an id of 0 or below gives the
	    // not-encrypted label.
	    if(pool.getEncryptionGroupId() > 0){
		    encryption = Bundles.getString(GemBundles.Global, "global.encrypted");
		} else {
		    encryption = Bundles.getString(GemBundles.Global, "global.notEncrypted");
		}
			    
	    volCount = pool.getVolCount();
	    mArrayCount = pool.getArrayCount();
	    hasReservedArray = pool.hasReservedArray();
	    
	    totalRealCapOfExtentPool = pool.getTotalRealCapOfExtentPool();
	    allocatedRealCapOfExtentPool = pool.getAllocatedRealCapOfExtentPool();
	    repositoryRealCapOfExtentPool = pool.getRepositoryRealCapOfExtentPool();
	    availRealCapOfExtentPool = pool.getAvailRealCapOfExtentPool();
	    rawOverProvisionRatio = pool.getRawOverProvisionRatio();
	    poolCapacityStatus = pool.getPoolCapacityStatus();
	    capAllocatedRealExtsOnSTD = pool.getCapAllocatedRealExtsOnSTD();
	    preservedRealCapacity = pool.getPreservedRealCapacity();
	    capInMigratingSource = pool.getCapInMigratingSource();
	    capInMigratingTarget = pool.getCapInMigratingTarget();
		capInPreparationPhase = pool.getCapInPreparationPhase();
	    capAllocatedRealExtsOnREP = pool.getCapAllocatedRealExtsOnREP();
	    capAllocatedRealExtsOnVRs = pool.getCapAllocatedRealExtsOnVRs();
	    // Thresholds are kept exactly as the pool reports them; no inversion happens here.
	    poolThreshold = pool.getStorageThresholdPercent();
	    eseThreshold = pool.getEseRepositoryThreshold();
	    tseThreshold = pool.getTseRepositoryThreshold();
		
		// Target capacity is the incoming figure and source the outgoing one. Both fill the same
		// pools.properties.capMigrStr message, each followed by a unit label: global.mod1 for CKD
		// pools, global.gib otherwise.
		long capMigrIn = pool.getCapInMigratingTarget();
		long capMigrOut = pool.getCapInMigratingSource();
	    if (pool.isCKD()) {                 
	        capMigrating = Bundles.getString(
	       		GemBundles.Pools, "pools.properties.capMigrStr", 
	        		capMigrIn, 
	        		Bundles.getString(GemBundles.Global, "global.mod1"),
	        		capMigrOut,
	        		Bundles.getString(GemBundles.Global, "global.mod1")
	        		);              
	    } else{
            capMigrating = Bundles.getString(
            		GemBundles.Pools, "pools.properties.capMigrStr", 
            		capMigrIn, 
            		Bundles.getString(GemBundles.Global, "global.gib"),
            		capMigrOut,
            		Bundles.getString(GemBundles.Global, "global.gib")
            		);
	    }

		log.log(this, "PoolPropertiesBean", "this.capMigrating = " + capMigrating);
		
	    // A negative repository size means no repository, so both size and allocated figures
	    // become 0.0 without conversion. Otherwise CKD values go through
	    // convertCylindersToDoubleExtents and the rest through convertBlocksToDoubleGB.
	    if(pool.getSizeOfRepository() >= 0){
			sizeOfRepository = pool.isCKD() ? ResourceUtils.convertCylindersToDoubleExtents(pool.getSizeOfRepository()) : 
				ResourceUtils.convertBlocksToDoubleGB(pool.getSizeOfRepository(), true);			
			capAllocatedInRepository = pool.isCKD() ? ResourceUtils.convertCylindersToDoubleExtents(pool.getCapAllocatedInRepository()):
				ResourceUtils.convertBlocksToDoubleGB(pool.getCapAllocatedInRepository(), true);
	    } else{
	    	sizeOfRepository = 0.0;
	    	capAllocatedInRepository = 0.0;
	    }	    
	    rawRepOverProvisionRatio = pool.getRawRepOverProvisionRatio();
	    tseRepositoryStatus = pool.getTseRepositoryStatus();
	    // The ESE repository follows the same sign rule: a negative detailed capacity gives 0.0.
	    // Zero or above is converted by convertCylindersToExtentsForESERepo using the pool's
	    // storage type.
	    if(pool.getEseRepositoryDetailedCapacity() >= 0){
	    	eseRepositoryCapacity = ExtentPool.convertCylindersToExtentsForESERepo(pool.getStorageType(), pool.getEseRepositoryDetailedCapacity());
	    } else{
	    	eseRepositoryCapacity = 0.0;
	    }
	    // Converted unconditionally, with the same CKD versus other split as the repository
	    // figures above.
	    capAllocatedRealExtsOnESE = pool.isCKD() ? ResourceUtils.convertCylindersToDoubleExtents(pool.getCapAllocatedRealExtsOnESE()): ResourceUtils.convertBlocksToDoubleGB(pool.getCapAllocatedRealExtsOnESE(), true);
	    rawESEOverProvisionRatio = pool.getRawESEOverProvisionRatio();
	    eseRepositoryStatus = pool.getEseRepositoryStatus();
		log.logExit();
    }
    
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }   
    
    public Constants.StorageType getStorageType() {
        return storageType;
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {    	
        this.name = name;
    }
    
    public String getNamePrefix(){
    	return namePrefix;
    }
    
    public void setNamePrefix(String namePrefix) {
        this.namePrefix = namePrefix;
    }
    
    public void setStorageType(Constants.StorageType fbOrCkd) {
        this.storageType = fbOrCkd;
    }
    
    public int getMArrayGroup(){
    	return mArrayGroup;
    }
    
    public void setMArrayGroup(int marr){
    	this.mArrayGroup = marr;
    }
    
    public String getEncryption(){
    	return encryption;
    }
    
    public void setEncryption(String enc){
    	encryption = enc;
    }
    
    public String getEasyTier(){
    	return easyTier;
    }
    
    public void setEasyTier(String et){
    	easyTier = et;
    }
    
	public ExtentPool.EasyTierManagementState getEasyTierManagementState() {
		return easyTierManagementState;
	}
	
    public int getVolCount(){
    	return volCount;
    }
    
    public void setVolCount(int count){
    	volCount = count;
    }
    
	public long getTotalRealCapOfExtentPool() {
		return totalRealCapOfExtentPool;
	}

	public double getCapAllocatedRealExtsOnSTD() {
		return capAllocatedRealExtsOnSTD;
	}

	public long getPreservedRealCapacity() {
		return preservedRealCapacity;
	}

	public long getCapInMigratingSource() {
		return capInMigratingSource;
	}
	
	public long getCapInPreparationPhase(){
		return capInPreparationPhase;
	}

	public double getCapAllocatedRealExtsOnREP() {
		return capAllocatedRealExtsOnREP;
	}

	public double getCapAllocatedRealExtsOnVRs() {
		return capAllocatedRealExtsOnVRs;
	}
   
    public int getMArrayCount(){
    	return mArrayCount;
    }
    
    public void setMArrayCount(int mArrayCount){
    	this.mArrayCount = mArrayCount;
    }
    
    public boolean getHasReservedArray(){
    	return hasReservedArray;
    }
    
    public void setHasReservedArray(boolean hasReservedMArray){
    	this.hasReservedArray = hasReservedMArray;
    }
    
    public double getSizeOfRepository() {
		return sizeOfRepository;
	}


	public double getCapAllocatedInRepository() {
		return capAllocatedInRepository;
	}

	public double getRawRepOverProvisionRatio() {
		return rawRepOverProvisionRatio;
	}

	public double getEseRepositoryCapacity() {
		return eseRepositoryCapacity;
	}
	
	public void setEseRepositoryCapacity(double eseRepositoryCapacity){
		this.eseRepositoryCapacity = eseRepositoryCapacity;
	}
	
	public double getCapAllocatedRealExtsOnESE() {
		return capAllocatedRealExtsOnESE;
	}
	
	public double getRawESEOverProvisionRatio() {
		return rawESEOverProvisionRatio;
	}

	public ExtentPool.CapacityStatus getTseRepositoryStatus() {
		return tseRepositoryStatus;
	}

	public ExtentPool.CapacityStatus getEseRepositoryStatus() {
		return eseRepositoryStatus;
	}

    /**
     * Second accessor pair over the same mArrayGroup field as getMArrayGroup and setMArrayGroup.
     */
    public int getmArrayGroup() {
        return mArrayGroup;
    }
    
    public void setmArrayGroup(int mArrayGroup) {
        this.mArrayGroup = mArrayGroup;
    }

    public String getCapMigrating() {
        return capMigrating;
    }

    public void setCapMigrating(String capMigrating) {
        this.capMigrating = capMigrating;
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

	public double getRawOverProvisionRatio() {
		return rawOverProvisionRatio;
	}
	
	public ExtentPool.CapacityStatus getPoolCapacityStatus(){
		return poolCapacityStatus;
	}
	
	public int getPoolThreshold(){
		return poolThreshold;
	}
	public void setPoolThreshold(int poolThreshold){
		this.poolThreshold = poolThreshold;
	}
	public int getESEThreshold(){
		return eseThreshold;
	}
	public void setESEThreshold(int eseThreshold){
		this.eseThreshold = eseThreshold;
	}
	public int getTSEThreshold(){
		return tseThreshold;
	}
	public void setTSEThreshold(int tseThreshold){
		this.tseThreshold = tseThreshold;
	}
	/**
	 * Lists most capacity and identity fields for logging. It omits id, namePrefix, the three
	 * over-provision ratios, the capacity statuses, the thresholds and easyTierManagementState.
	 */
	@Override
	public String toString() {
		return "PoolPropertiesBean [" +
				", capInPreparationPhase=" + capInPreparationPhase +
		        ", capInMigratingSource=" + capInMigratingSource +
		        ", capInMigratingTarget=" + capInMigratingTarget +
	            ", preservedRealCapacity=" + preservedRealCapacity +
	            ", capAllocatedRealExtsOnSTD=" + capAllocatedRealExtsOnSTD +
	            ", capAllocatedRealExtsOnREP=" + capAllocatedRealExtsOnREP +
	            ", capAllocatedRealExtsOnVRs=" + capAllocatedRealExtsOnVRs +
	            ", capMigrating=" + capMigrating +
	            ", easyTier=" + easyTier + ", encryption=" + encryption +
	            ", totalRealCapOfExtentPool=" + totalRealCapOfExtentPool +
	            ", hasSefcLic=" + "" +
	            ", hasReservedArray=" + hasReservedArray +
	            ", mArrayCount=" + mArrayCount +
	            ", mArrayGroup=" + mArrayGroup + ", name=" + name +	            
	            ", sizeOfRepository=" + sizeOfRepository + ", " +
	            "capAllocatedInRepository=" + capAllocatedInRepository + 
	            ", eseRepositoryCapacity=" + eseRepositoryCapacity + 
	            ", capAllocatedRealExtsOnESE=" + capAllocatedRealExtsOnESE +
	            ", allocatedRealCapOfExtentPool=" + allocatedRealCapOfExtentPool +
	            ", repositoryRealCapOfExtentPool=" + repositoryRealCapOfExtentPool +
	            ", availRealCapOfExtentPool=" + availRealCapOfExtentPool +
	            ", storageType=" + storageType +
	            ", volCount=" + volCount + 
	        "]";
	}

	/**
	 * Emits fifteen columns in this order: name, storage type label, total, allocated,
	 * over-provision ratio, threshold, the STD, ESE, REP and VR allocations, encryption, Easy Tier
	 * state, array count, volume count and migrating capacity. CSVConverter joins them, so
	 * reordering the adds reorders the export.
	 */
	@Override
	public String toCSV() {
		List<String> resource = new LinkedList<String>();
		resource.add(name);
		// The storage type's toString is the key into the Export bundle, with "-" as the fallback
		// text.
		resource.add(GemBundles.getStringWithDefault(GemBundles.Export, storageType.toString(), "-"));
		resource.add(""+getTotalRealCapOfExtentPool());
		resource.add(""+getAllocatedRealCapOfExtentPool());
		resource.add(getOverProvisionRatioCSV());
		// The raw poolThreshold percent is passed as the argument of the thresholdStatus message.
		String threshold = GemBundles.getStringWithDefault(GemBundles.Export, "thresholdStatus", "-", getPoolThreshold());
		resource.add(threshold);
		resource.add(""+getCapAllocatedRealExtsOnSTD());
		resource.add(""+getCapAllocatedRealExtsOnESE());
		resource.add(""+getCapAllocatedRealExtsOnREP());
		resource.add(""+getCapAllocatedRealExtsOnVRs());
		resource.add(getEncryption());
		// The state's toString is used as the Export bundle key, so each enum constant needs a
		// matching entry or the column falls back to "-".
		String easyTierStat = GemBundles.getStringWithDefault(GemBundles.Export, easyTierManagementState.toString(), "-");
		resource.add(easyTierStat);
		resource.add(""+ mArrayCount);
		resource.add(""+volCount);
		// Prints "-" only when both migrating source and target are 0. For example, target 0 and
		// source 5 still prints the message built in the constructor. The local variable hides the
		// field of the same name, hence the this qualifier.
		String capMigrating = (capInMigratingTarget == 0L && capInMigratingSource == 0L) ? "-" : this.capMigrating;
		resource.add(capMigrating);
		return CSVConverter.toCSV(resource);
	}

	/**
	 * Ratios of 1.0 or less print "-". For example, 1.0 stays "-", while 2.5 becomes the
	 * overProvisionRatio message formatted with 2.5.
	 */
	private String getOverProvisionRatioCSV() {
		String opr = "-";
		if(rawOverProvisionRatio > 1.0){
			opr = GemBundles.getStringWithDefault(GemBundles.Export, "overProvisionRatio", "-", rawOverProvisionRatio);
		}
		return opr;
	}
}
