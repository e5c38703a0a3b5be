/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.hardware.NIRPCCard;
import com.ibm.storage.ess.ni.identifiers.hardware.NIHardwareResourceID;

/**
 * Data holder for {@link NIRPCCard}.
 */
public class NIRPCCardImpl extends NIHardwareResourceImpl implements NIRPCCard {

    private boolean zSeriesFeatureCodeInstalled;

    public NIRPCCardImpl(NIHardwareResourceID id) { super(id); }

    public boolean isZSeriesFeatureCodeInstalled() { return zSeriesFeatureCodeInstalled; }
}
