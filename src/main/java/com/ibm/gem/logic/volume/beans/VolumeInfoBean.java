/*
 * Takes a snapshot of one volume and the extent pool that holds it, for JSON output. The
 * two-argument constructor copies the volume's identity, capacity and allocation settings. It then
 * looks up the pool in the storage image container and records the pool's extent counts, converted
 * capacities and repository figures. It also records how many volumes share the volume's LSS.
 * Nothing is recomputed after construction: the getters and setters only read and write the stored
 * fields, which are marked @JSONSerializable for the JSONAble base class.
 */
package com.ibm.gem.logic.volume.beans;

import com.ibm.evo.json.JSONAble;
import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.ResourceUtils;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.Constants;
import com.ibm.gem.cache.resource.ExtentPool;
import com.ibm.gem.cache.resource.Volume;
import com.ibm.gem.logic.volume.VolumeUsageMap;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

public class VolumeInfoBean extends JSONAble {

    private static final long serialVersionUID = 1L;
    private static final GemLogger log = GemLogUtilities.getGemLogger();
    @JSONSerializable
    private String id = "";
    @JSONSerializable
    private String name = "";
    @JSONSerializable
    private Volume.State state = Volume.State.unknown;
    @JSONSerializable
    private Constants.StorageType storageType = Constants.StorageType.unknown;
    @JSONSerializable
    private long volumeCapacity = 0L;
    @JSONSerializable
    private double volumeCapacityBinaryGb = -1;
    @JSONSerializable
    private int poolNum = -1;
    @JSONSerializable
    private int poolAvailableExtents = 0;
    @JSONSerializable
    private int poolAllocatedExtents = 0;
    @JSONSerializable
    private long poolAvailableCapacity = 0L;
    @JSONSerializable
    private long poolAllocatedCapacity = 0L;
    @JSONSerializable
    private long poolTotalCapacity = 0L;
    @JSONSerializable
    private long sizeOfRepository = 0L;
    @JSONSerializable
    private long capAllocatedInRepository = 0L;
    @JSONSerializable
    private long eseRepositoryDetailedCapacity = 0L;
    @JSONSerializable
    private long capAllocatedRealExtsOnESE = 0L;
    @JSONSerializable
    private Volume.SAM sam = Volume.SAM.unknown;
    @JSONSerializable
    private Volume.EAM eam = Volume.EAM.unknown;
    @JSONSerializable
    private Volume.MTM mtm = Volume.MTM.unknown;
    @JSONSerializable
    private Volume.DataType dataType = Volume.DataType.unknown;
    @JSONSerializable
    private boolean isAlias = false;
    @JSONSerializable
    private int aliasVolumeNum = 0;
    @JSONSerializable
    private int volumeNumInLSS = 0;

    /**
     * Leaves every field at its declared default. sizeOfRepository, capAllocatedInRepository and
     * capAllocatedRealExtsOnESE have no setter in this class, so on this path they stay 0.
     */
    public VolumeInfoBean() { }

    /**
     * Needs non-null siCont and vol, since both are dereferenced at once. Each value is read a
     * single time here, so later changes to the volume or its pool do not show up in the bean.
     */
    public VolumeInfoBean(StorageImageContainer siCont, Volume vol) {
        // The id is stored lowercased, so code matching it against other ids has to compare in
        // lowercase.
        id = vol.getVolumeId().toLowerCase();
        name = vol.getName();
        storageType = vol.getStorageType();
        state = vol.getState();

        volumeCapacity = vol.getDetailedCapacity();
        volumeCapacityBinaryGb = vol.getCapacityBinaryGb();

        // The pool is found by the volume's pool number, and ep is dereferenced on the next line,
        // so the lookup has to return a pool. poolNum is then taken from the pool object rather
        // than from the volume.
        ExtentPool ep = siCont.getExtentPool(vol.getPoolNumber(), true);

        poolNum = ep.getExtentPoolNumber();

        // Pool Extents
        poolAvailableExtents = (int) ep.getAvailRealCapOfExtentPool();
        poolAllocatedExtents = (int) ep.getAllocatedRealCapOfExtentPool();
        // The capacity fields are derived from the extent counts just stored. A CKD pool goes
        // through convertExtentsToCylinders and any other pool through convertExtentsToBlocks, so
        // the unit of these three fields depends on ep.isCKD().
        poolAvailableCapacity = (ep.isCKD()) ? ResourceUtils.convertExtentsToCylinders(poolAvailableExtents) : ResourceUtils.convertExtentsToBlocks(poolAvailableExtents);
        poolAllocatedCapacity = (ep.isCKD()) ? ResourceUtils.convertExtentsToCylinders(poolAllocatedExtents) : ResourceUtils.convertExtentsToBlocks(poolAllocatedExtents);
        // The total is read from the pool and converted separately; it is not computed as the sum
        // of the available and allocated fields.
        poolTotalCapacity = (ep.isCKD()) ? ResourceUtils.convertExtentsToCylinders((int) ep.getTotalRealCapOfExtentPool()) : ResourceUtils.convertExtentsToBlocks((int) ep.getTotalRealCapOfExtentPool());

        // Repository Details
        sizeOfRepository = ep.getSizeOfRepository();
        // The repository figures are copied exactly as the pool returns them, with no extent
        // conversion, unlike the pool capacities above.
        capAllocatedInRepository = ep.getCapAllocatedInRepository();
        eseRepositoryDetailedCapacity = ep.getEseRepositoryDetailedCapacity();
        capAllocatedRealExtsOnESE = ep.getCapAllocatedRealExtsOnESE();

        sam = vol.getStorageAllocationMethod();
        eam = vol.getExtentAllocationMethod();

        // A new VolumeUsageMap is built from the whole container for every bean and is asked for
        // the count in this volume's LSS, so the cost of this line grows with the container rather
        // than with the volume.
        volumeNumInLSS = new VolumeUsageMap(siCont).volumeNumInLSS(vol.getLSSNumber());

        isAlias = vol.isAlias();
        // aliasVolumeNum holds the getAliases() value, the same source that VolumePropertiesBean
        // stores as aliases.
        aliasVolumeNum = vol.getAliases();
        dataType = vol.getDataType();

        mtm = vol.getMTM();
    }

    /* Getters and Setters */

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Volume.State getState() {
        return state;
    }

    public void setState(Volume.State state) {
        this.state = state;
    }

    public Constants.StorageType getStorageType() {
        return storageType;
    }

    public void setStorageType(Constants.StorageType storageType) {
        this.storageType = storageType;
    }

    public long getVolumeCapacity() {
        return volumeCapacity;
    }

    public void setVolumeCapacity(long volumeCapacity) {
        this.volumeCapacity = volumeCapacity;
    }

    public double getVolumeCapacityBinaryGb() {
        return volumeCapacityBinaryGb;
    }

    public void setVolumeCapacityBinaryGb(double volumeCapacityBinaryGb) {
        this.volumeCapacityBinaryGb = volumeCapacityBinaryGb;
    }

    public int getPoolNum() {
        return poolNum;
    }

    public void setPoolNum(int poolNum) {
        this.poolNum = poolNum;
    }

    public int getPoolAvailableExtents() {
        return poolAvailableExtents;
    }

    public void setPoolAvailableExtents(int poolAvailableExtents) {
        this.poolAvailableExtents = poolAvailableExtents;
    }

    public int getPoolAllocatedExtents() {
        return poolAllocatedExtents;
    }

    public void setPoolAllocatedExtents(int poolAllocatedExtents) {
        this.poolAllocatedExtents = poolAllocatedExtents;
    }

    public long getPoolAvailableCapacity() {
        return poolAvailableCapacity;
    }

    public void setPoolAvailableCapacity(long poolAvailableCapacity) {
        this.poolAvailableCapacity = poolAvailableCapacity;
    }

    public long getPoolAllocatedCapacity() {
        return poolAllocatedCapacity;
    }

    public void setPoolAllocatedCapacity(long poolAllocatedCapacity) {
        this.poolAllocatedCapacity = poolAllocatedCapacity;
    }

    public long getSizeOfRepository() {
        return this.sizeOfRepository;
    }

    public long getCapAllocatedInRepository() {
        return this.capAllocatedInRepository;
    }

    public long getEseRepositoryDetailedCapacity() {
        return this.eseRepositoryDetailedCapacity;
    }

    public void setEseRepositoryDetailedCapacity(long esedc) {
        this.eseRepositoryDetailedCapacity = esedc;
    }

    public long getCapAllocatedRealExtsOnESE() {
        return this.capAllocatedRealExtsOnESE;
    }

    public long getPoolTotalCapacity() {
        return poolTotalCapacity;
    }

    public void setPoolTotalCapacity(long poolTotalCapacity) {
        this.poolTotalCapacity = poolTotalCapacity;
    }

    public Volume.SAM getSam() {
        return sam;
    }

    public void setSam(Volume.SAM sam) {
        this.sam = sam;
    }

    public Volume.EAM getEam() {
        return eam;
    }

    public void setEam(Volume.EAM eam) {
        this.eam = eam;
    }

    public Volume.MTM getMtm() {
        return mtm;
    }

    public void setMtm(Volume.MTM mtm) {
        this.mtm = mtm;
    }

    public Volume.DataType getDataType() {
        return dataType;
    }

    public void setDataType(Volume.DataType dataType) {
        this.dataType = dataType;
    }

    public boolean getIsAlias() {
        return isAlias;
    }

    public void setIsAlias(boolean isAlias) {
        this.isAlias = isAlias;
    }

    public int getAliasVolumeNum() {
        return aliasVolumeNum;
    }

    public void setAliasVolumeNum(int aliasVolumeNum) {
        this.aliasVolumeNum = aliasVolumeNum;
    }

    public int getVolumeNumInLSS() {
        return volumeNumInLSS;
    }

    public void setVolumeNumInLSS(int volumeNumInLSS) {
        this.volumeNumInLSS = volumeNumInLSS;
    }

    /**
     * Static accessors for the class constants; they are not per-bean data.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public static GemLogger getLog() {
        return log;
    }
}
