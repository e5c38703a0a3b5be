/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NIVirtualExtentDescriptor;

/**
 * Data holder for {@link NIVirtualExtentDescriptor}.
 */
public class NIVirtualExtentDescriptorImpl implements NIVirtualExtentDescriptor {

    private long capAllocatedVirExtsOnESE;
    private long capAllocatedVirExtsOnTSE;

    public long getCapAllocatedVirExtsOnESE() { return capAllocatedVirExtsOnESE; }
    public long getCapAllocatedVirExtsOnTSE() { return capAllocatedVirExtsOnTSE; }
}
