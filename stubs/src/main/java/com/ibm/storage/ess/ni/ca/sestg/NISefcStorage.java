/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.ca.sestg;

import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;

/**
 * Space-efficient storage of an extent pool: a repository or the virtual capacity it backs.
 * Kinds: 0 virtual capacity, 1 repository for track space-efficient volumes, 2 repository for
 * extent space-efficient volumes; -1 stands for all kinds of the pool.
 */
public class NISefcStorage {

    private final NIExtentPoolID extentPoolId;
    private final byte reptype;
    private long repositoryCapacity;
    private int virtualCapacity;
    private int repositoryThreshold;
    private int repositoryThresholdStatus;

    public NISefcStorage(NIExtentPoolID extentPoolId, byte reptype) {
        this.extentPoolId = extentPoolId;
        this.reptype = reptype;
    }

    public NIExtentPoolID getExtentPoolId() { return extentPoolId; }
    public byte getReptype() { return reptype; }
    public long getRepositoryCapacity() { return repositoryCapacity; }
    public int getVirtualCapacity() { return virtualCapacity; }

    /**
     * @return the percentage of the repository left free below which a warning is raised
     */
    public int getRepositoryThreshold() { return repositoryThreshold; }
    public void setRepositoryThreshold(int repositoryThreshold) { this.repositoryThreshold = repositoryThreshold; }
    public int getRepositoryThresholdStatus() { return repositoryThresholdStatus; }
}
