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
    public void setCapAllocatedInRepository(long capAllocatedInRepository) {
        this.capAllocatedInRepository = capAllocatedInRepository;
    }
    public long getCapAllocatedRealExtsOnESE() { return capAllocatedRealExtsOnESE; }
    public void setCapAllocatedRealExtsOnESE(long capAllocatedRealExtsOnESE) {
        this.capAllocatedRealExtsOnESE = capAllocatedRealExtsOnESE;
    }
    public long getCapAllocatedRealExtsOnREP() { return capAllocatedRealExtsOnREP; }
    public void setCapAllocatedRealExtsOnREP(long capAllocatedRealExtsOnREP) {
        this.capAllocatedRealExtsOnREP = capAllocatedRealExtsOnREP;
    }
    public long getCapAllocatedRealExtsOnSTD() { return capAllocatedRealExtsOnSTD; }
    public void setCapAllocatedRealExtsOnSTD(long capAllocatedRealExtsOnSTD) {
        this.capAllocatedRealExtsOnSTD = capAllocatedRealExtsOnSTD;
    }
    public long getCapAllocatedRealExtsOnVRs() { return capAllocatedRealExtsOnVRs; }
    public void setCapAllocatedRealExtsOnVRs(long capAllocatedRealExtsOnVRs) {
        this.capAllocatedRealExtsOnVRs = capAllocatedRealExtsOnVRs;
    }
    public long getCapInMigratingSource() { return capInMigratingSource; }
    public void setCapInMigratingSource(long capInMigratingSource) { this.capInMigratingSource = capInMigratingSource; }
    public long getCapInMigratingTarget() { return capInMigratingTarget; }
    public void setCapInMigratingTarget(long capInMigratingTarget) { this.capInMigratingTarget = capInMigratingTarget; }
    public long getCapInPreparationPhase() { return capInPreparationPhase; }
    public void setCapInPreparationPhase(long capInPreparationPhase) {
        this.capInPreparationPhase = capInPreparationPhase;
    }
    public long getReservedRealCapacity() { return reservedRealCapacity; }
    public void setReservedRealCapacity(long reservedRealCapacity) { this.reservedRealCapacity = reservedRealCapacity; }
    public long getRestrictedRealCapacity() { return restrictedRealCapacity; }
    public void setRestrictedRealCapacity(long restrictedRealCapacity) {
        this.restrictedRealCapacity = restrictedRealCapacity;
    }
    public long getSizeOfRepository() { return sizeOfRepository; }
    public void setSizeOfRepository(long sizeOfRepository) { this.sizeOfRepository = sizeOfRepository; }
    public long getTotalRealCapOfExtentPool() { return totalRealCapOfExtentPool; }
    public void setTotalRealCapOfExtentPool(long totalRealCapOfExtentPool) {
        this.totalRealCapOfExtentPool = totalRealCapOfExtentPool;
    }
}
