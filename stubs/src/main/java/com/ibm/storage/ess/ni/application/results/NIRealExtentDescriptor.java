/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.results;

public interface NIRealExtentDescriptor {

    long getAllocatedRealCapOfExtentPool();
    long getAvailRealCapOfExtentPool();
    long getCapAllocatedInRepository();
    long getCapAllocatedRealExtsOnESE();
    long getCapAllocatedRealExtsOnREP();
    long getCapAllocatedRealExtsOnSTD();
    long getCapAllocatedRealExtsOnVRs();
    long getCapInMigratingSource();
    long getCapInMigratingTarget();
    long getCapInPreparationPhase();
    long getReservedRealCapacity();
    long getRestrictedRealCapacity();
    long getSizeOfRepository();
    long getTotalRealCapOfExtentPool();
}
