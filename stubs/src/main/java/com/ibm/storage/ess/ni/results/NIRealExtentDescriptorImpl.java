/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NIRealExtentDescriptor;

/**
 * Data holder for {@link NIRealExtentDescriptor}.
 */
public class NIRealExtentDescriptorImpl implements NIRealExtentDescriptor {

    private long allocatedRealCapOfExtentPool;
    private long availRealCapOfExtentPool;
    private long capAllocatedInRepository;
    private long capAllocatedRealExtsOnESE;
    private long capAllocatedRealExtsOnREP;
    private long capAllocatedRealExtsOnSTD;
    private long capAllocatedRealExtsOnVRs;
    private long capInMigratingSource;
    private long capInMigratingTarget;
    private long capInPreparationPhase;
    private long reservedRealCapacity;
    private long restrictedRealCapacity;
    private long sizeOfRepository;
    private long totalRealCapOfExtentPool;

    public long getAllocatedRealCapOfExtentPool() { return allocatedRealCapOfExtentPool; }
    public void setAllocatedRealCapOfExtentPool(long allocatedRealCapOfExtentPool) {
        this.allocatedRealCapOfExtentPool = allocatedRealCapOfExtentPool;
    }
    public long getAvailRealCapOfExtentPool() { return availRealCapOfExtentPool; }
    public void setAvailRealCapOfExtentPool(long availRealCapOfExtentPool) {
        this.availRealCapOfExtentPool = availRealCapOfExtentPool;
    }
    public long getCapAllocatedInRepository() { return capAllocatedInRepository; }
    public long getCapAllocatedRealExtsOnESE() { return capAllocatedRealExtsOnESE; }
    public long getCapAllocatedRealExtsOnREP() { return capAllocatedRealExtsOnREP; }
    public long getCapAllocatedRealExtsOnSTD() { return capAllocatedRealExtsOnSTD; }
    public void setCapAllocatedRealExtsOnSTD(long capAllocatedRealExtsOnSTD) {
        this.capAllocatedRealExtsOnSTD = capAllocatedRealExtsOnSTD;
    }
    public long getCapAllocatedRealExtsOnVRs() { return capAllocatedRealExtsOnVRs; }
    public long getCapInMigratingSource() { return capInMigratingSource; }
    public long getCapInMigratingTarget() { return capInMigratingTarget; }
    public long getCapInPreparationPhase() { return capInPreparationPhase; }
    public long getReservedRealCapacity() { return reservedRealCapacity; }
    public void setReservedRealCapacity(long reservedRealCapacity) { this.reservedRealCapacity = reservedRealCapacity; }
    public long getRestrictedRealCapacity() { return restrictedRealCapacity; }
    public void setRestrictedRealCapacity(long restrictedRealCapacity) {
        this.restrictedRealCapacity = restrictedRealCapacity;
    }
    public long getSizeOfRepository() { return sizeOfRepository; }
    public long getTotalRealCapOfExtentPool() { return totalRealCapOfExtentPool; }
    public void setTotalRealCapOfExtentPool(long totalRealCapOfExtentPool) {
        this.totalRealCapOfExtentPool = totalRealCapOfExtentPool;
    }
}
