/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.ca;

import com.ibm.storage.ess.ni.application.resource.NIExtentPool;
import com.ibm.storage.ess.ni.application.results.NIExtentDescriptorsResult;
import com.ibm.storage.ess.ni.application.results.NIRealExtentDescriptor;
import com.ibm.storage.ess.ni.application.results.NIVirtualExtentDescriptor;

/**
 * Over-provisioning ratios of an extent pool, from its extent descriptors: capacity promised to
 * volumes over the real capacity behind it. A ratio that can't be worked out (nothing behind it)
 * is -1.
 */
public final class NIConfigurationAdvisor {

    private static final double NOT_AVAILABLE = -1;

    private NIConfigurationAdvisor() {
    }

    /**
     * @return standard volumes' capacity plus the virtual capacity of the space-efficient volumes,
     *         over the pool's real capacity
     */
    public static double getRawOverProvisionRatio(NIExtentDescriptorsResult descriptors, NIExtentPool pool) {
        NIRealExtentDescriptor real = descriptors.getRealExtentDescriptor();
        NIVirtualExtentDescriptor virtual = descriptors.getVirtualExtentDescriptor();
        return ratio(real.getCapAllocatedRealExtsOnSTD() + virtual.getCapAllocatedVirExtsOnESE()
            + virtual.getCapAllocatedVirExtsOnTSE(), real.getTotalRealCapOfExtentPool());
    }

    /**
     * @return the virtual capacity of the track space-efficient volumes over their repository
     */
    public static double getRawRepOverProvisionRatio(NIExtentDescriptorsResult descriptors) {
        return ratio(descriptors.getVirtualExtentDescriptor().getCapAllocatedVirExtsOnTSE(),
            descriptors.getRealExtentDescriptor().getSizeOfRepository());
    }

    /**
     * @return the virtual capacity of the extent space-efficient volumes over the real capacity
     *         they can take: what they hold already and what is still free in the pool
     */
    public static double getRawESEOverProvisionRatio(NIExtentDescriptorsResult descriptors, NIExtentPool pool) {
        NIRealExtentDescriptor real = descriptors.getRealExtentDescriptor();
        return ratio(descriptors.getVirtualExtentDescriptor().getCapAllocatedVirExtsOnESE(),
            real.getCapAllocatedRealExtsOnESE() + real.getAvailRealCapOfExtentPool());
    }

    private static double ratio(long promised, long real) {
        return real > 0 ? (double) promised / real : NOT_AVAILABLE;
    }
}
