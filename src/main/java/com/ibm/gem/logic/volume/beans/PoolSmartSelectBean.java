/*
 * Takes a snapshot of one extent pool for pool selection. The constructor reads identity, storage
 * type, over-provisioning ratios, capacity statuses, repository settings and thresholds from an
 * ExtentPool, and setCapacities copies in the raw capacity figures. The getters hand those values
 * back unchanged. Because primitive fields are copied once, later changes to the pool do not show
 * in an existing bean. The disabled flag is the only value a caller can change afterwards. Fields
 * that carry the JSONSerializable annotation are the ones marked for the JSONAble base class.
 */
package com.ibm.gem.logic.volume.beans;

import com.ibm.evo.json.JSONAble;
import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.ResourceUtils;
import com.ibm.gem.cache.resource.Constants;
import com.ibm.gem.cache.resource.ExtentPool;
import com.ibm.gem.cache.resource.ExtentPool.CapacityStatus;

public class PoolSmartSelectBean extends JSONAble {

    private static final long serialVersionUID = 1L;

    @JSONSerializable
    private String id;
    @JSONSerializable
    private String name;
    /**
     * Holds the same value as totalRealCapOfExtentPool, because setCapacities reads the pool's
     * total real capacity into both fields.
     */
    @JSONSerializable
    private long capacity;
    @JSONSerializable
    private long totalRealCapOfExtentPool;
    @JSONSerializable
    private long allocatedRealCapOfExtentPool;
    /**
     * Both availableCapacity and availRealCapOfExtentPool are filled from the pool's available
     * real capacity, so their two getters report the same number.
     */
    @JSONSerializable
    private long availableCapacity;
    @JSONSerializable
    private long availRealCapOfExtentPool;

    @JSONSerializable
    private int serverNumber;
    @JSONSerializable
    private Constants.StorageType storageType;
    /**
     * The three ratios are stored exactly as the pool getters return them, and nothing in this
     * bean recomputes them.
     */
    @JSONSerializable
    private double rawOverProvisionRatio;
    @JSONSerializable
    private double rawRepOverProvisionRatio;
    @JSONSerializable
    private double rawESEOverProvisionRatio;

    /**
     * The three statuses are stored by reference as the pool returned them, with no mapping or
     * conversion.
     */
    @JSONSerializable
    private CapacityStatus poolCapacityStatus;
    @JSONSerializable
    private CapacityStatus poolTSERepCapacityStatus;
    @JSONSerializable
    private CapacityStatus poolESERepCapacityStatus;
    @JSONSerializable
    private boolean repositoryConfigured;
    /**
     * Filled from getCapAllocatedRealExtsOnREP, the same source as capAllocatedRealExtsOnREP, so
     * getAllocatedREPCapacity and getCapAllocatedRealExtsOnREP return one number.
     */
    @JSONSerializable
    private long allocatedREPCapacity;
    /**
     * Its unit depends on the pool kind, because the constructor picks a different conversion for
     * CKD pools than for other pools.
     */
    @JSONSerializable
    private double sizeOfRepository;
    @JSONSerializable
    private boolean eseRepositoryConfigured;
    @JSONSerializable
    private long eseRepositoryDetailedCapacity;
    @JSONSerializable
    private long repositoryRealCapOfExtentPool;
    /**
     * Assigned twice from getAllocatedESECapacity, first in setCapacities and then in the
     * constructor, and the later assignment is the one that stands. It has the same source as
     * allocCapacityESE but is kept as a double.
     */
    @JSONSerializable
    private double eseRepositoryCapacity;
    /**
     * This is the only field with a setter. It starts false and only setDisabled changes it.
     */
    @JSONSerializable
    private boolean disabled = false;

    @JSONSerializable
    private int storageThresholdPercent;
    @JSONSerializable
    private int eseRepositoryThreshold;
    @JSONSerializable
    private int tseRepositoryThreshold;

    @JSONSerializable
    private long capAllocatedRealExtsOnSTD;
    // it's the allocated capacity of the ESE repository
    @JSONSerializable
    private long allocCapacityESE;
    @JSONSerializable
    private long capAllocatedRealExtsOnREP;
    @JSONSerializable
    private long capAllocatedRealExtsOnVRs;
    @JSONSerializable
    private long capAllocatedRealExtsOnESE;

    // capAllocatedVirExtsOnESE : ESE space for volumes
    @JSONSerializable
    private long capAllocatedVirExtsOnESE;
    @JSONSerializable
    private long capAllocatedVirExtsOnTSE;
    @JSONSerializable
    private long capAllocatedInRepository;

    /**
     * Reads every value from pool during construction, so pool must be non-null, because its
     * getters are called directly. setCapacities runs before the repository fields are set, which
     * is why the later eseRepositoryCapacity assignment overwrites the one made in setCapacities.
     */
    public PoolSmartSelectBean(ExtentPool pool) {
        // Concatenating with an empty string turns the pool number into its string form, so a pool
        // number of 3 would give the id "3". getResourceUniqueId returns this same string.
        this.id = pool.getExtentPoolNumber() + "";
        this.name = pool.getNickname();
        this.serverNumber = pool.getServerNumber();
        this.storageType = pool.getStorageType();
        this.rawOverProvisionRatio = pool.getRawOverProvisionRatio();
        this.rawRepOverProvisionRatio = pool.getRawRepOverProvisionRatio();
        this.rawESEOverProvisionRatio = pool.getRawESEOverProvisionRatio();
        this.poolCapacityStatus = pool.getPoolCapacityStatus();
        this.poolTSERepCapacityStatus = pool.getTseRepositoryStatus();
        this.poolESERepCapacityStatus = pool.getEseRepositoryStatus();

        setCapacities(pool);

        this.repositoryConfigured = pool.isRepositoryConfigured();
        // For CKD pools the repository size goes through convertCylindersToExtents; every other
        // pool goes through convertBlocksToDoubleGB with its flag set to true. Sizes from a CKD
        // pool and from a non-CKD pool therefore come from different conversions and should not be
        // compared directly.
        this.sizeOfRepository = pool.isCKD() ? ResourceUtils.convertCylindersToExtents(pool.getSizeOfRepository()) : ResourceUtils.convertBlocksToDoubleGB(pool.getSizeOfRepository(), true);
        this.allocatedREPCapacity = pool.getCapAllocatedRealExtsOnREP();
        this.eseRepositoryConfigured = pool.isEseRepositoryConfigured();
        this.eseRepositoryDetailedCapacity = pool.getEseRepositoryDetailedCapacity();
        this.eseRepositoryCapacity = pool.getAllocatedESECapacity();
        this.storageThresholdPercent = pool.getStorageThresholdPercent();
        this.tseRepositoryThreshold = pool.getTseRepositoryThreshold();
        this.eseRepositoryThreshold = pool.getEseRepositoryThreshold();

    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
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

    /**
     * Copies the capacity figures from ep one field at a time, with no arithmetic. It is private
     * and runs only from the constructor.
     */
    private void setCapacities(ExtentPool ep) {
        this.allocatedRealCapOfExtentPool = ep.getAllocatedRealCapOfExtentPool();
        // capacity is just the total real capacity
        this.capacity = ep.getTotalRealCapOfExtentPool();
        this.totalRealCapOfExtentPool = ep.getTotalRealCapOfExtentPool();
        this.availableCapacity = ep.getAvailRealCapOfExtentPool();
        this.availRealCapOfExtentPool = ep.getAvailRealCapOfExtentPool();

        this.capAllocatedRealExtsOnSTD = ep.getCapAllocatedRealExtsOnSTD();
        this.capAllocatedRealExtsOnESE = ep.getCapAllocatedRealExtsOnESE();

        // The same pool value goes into allocCapacityESE as a long and into eseRepositoryCapacity
        // as a double.
        this.allocCapacityESE = ep.getAllocatedESECapacity();
        this.eseRepositoryCapacity = ep.getAllocatedESECapacity();
        this.capAllocatedInRepository = ep.getCapAllocatedInRepository();

        this.repositoryRealCapOfExtentPool = ep.getRepositoryRealCapOfExtentPool();
        this.capAllocatedRealExtsOnREP = ep.getCapAllocatedRealExtsOnREP();
        this.capAllocatedRealExtsOnVRs = ep.getCapAllocatedRealExtsOnVRs();

        this.capAllocatedVirExtsOnESE = ep.getCapAllocatedVirExtsOnESE();
        this.capAllocatedVirExtsOnTSE = ep.getCapAllocatedVirExtsOnTSE();
    }

    public Constants.StorageType getStorageType() {
        return storageType;
    }

    public double getRawOverProvisionRatio() {
        return rawOverProvisionRatio;
    }

    public CapacityStatus getPoolCapacityStatus() {
        return poolCapacityStatus;
    }

    public int getServerNumber() {
        return serverNumber;
    }

    public long getAvailableCapacity() {
        return availableCapacity;
    }

    public long getAvailRealCapOfExtentPool() {
        return availRealCapOfExtentPool;
    }

    public boolean isRepositoryConfigured() {
        return repositoryConfigured;
    }

    public long getAllocatedREPCapacity() {
        return allocatedREPCapacity;
    }

    public boolean isEseRepositoryConfigured() {
        return eseRepositoryConfigured;
    }

    /**
     * Returns the same string as getId, built from the pool number in the constructor.
     */
    public String getResourceUniqueId() {
        return id; // unique
    }

    /**
     * Ignores its argument. The bean keeps no parent id, so calling this has no effect.
     */
    public void setParentAttrId(String parentAttrId) {
        // no parent attribute is kept
    }

    public int getStorageThresholdPercent() {
        return storageThresholdPercent;
    }

    public double getRawRepOverProvisionRatio() {
        return rawRepOverProvisionRatio;
    }

    public double getRawESEOverProvisionRatio() {
        return rawESEOverProvisionRatio;
    }

    public CapacityStatus getPoolTSERepCapacityStatus() {
        return poolTSERepCapacityStatus;
    }

    public CapacityStatus getPoolESERepCapacityStatus() {
        return poolESERepCapacityStatus;
    }

    public long getEseRepositoryDetailedCapacity() {
        return eseRepositoryDetailedCapacity;
    }

    public long getRepositoryRealCapOfExtentPool() {
        return repositoryRealCapOfExtentPool;
    }

    public double getEseRepositoryCapacity() {
        return eseRepositoryCapacity;
    }

    public int getEseRepositoryThreshold() {
        return eseRepositoryThreshold;
    }

    public double getSizeOfRepository() {
        return sizeOfRepository;
    }

    public int getTseRepositoryThreshold() {
        return tseRepositoryThreshold;
    }

    public boolean isDisabled() {
        return disabled;
    }

    /**
     * Lets a caller change the flag after construction; nothing inside the bean sets it.
     */
    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public long getCapAllocatedRealExtsOnSTD() {
        return capAllocatedRealExtsOnSTD;
    }

    public long getAllocCapacityESE() {
        return allocCapacityESE;
    }

    public long getCapAllocatedRealExtsOnREP() {
        return capAllocatedRealExtsOnREP;
    }

    public long getCapAllocatedRealExtsOnVRs() {
        return capAllocatedRealExtsOnVRs;
    }

    public long getCapAllocatedRealExtsOnESE() {
        return capAllocatedRealExtsOnESE;
    }

    public long getCapAllocatedVirExtsOnESE() {
        return capAllocatedVirExtsOnESE;
    }

    public long getCapAllocatedVirExtsOnTSE() {
        return capAllocatedVirExtsOnTSE;
    }

    public long getCapAllocatedInRepository() {
        return capAllocatedInRepository;
    }

}
