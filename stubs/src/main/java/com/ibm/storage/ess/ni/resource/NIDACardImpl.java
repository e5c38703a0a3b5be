/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.hardware.NIDACard;
import com.ibm.storage.ess.ni.identifiers.NIDeviceAdapterPairID;
import com.ibm.storage.ess.ni.identifiers.hardware.NIHardwareResourceID;

/**
 * Data holder for {@link NIDACard}.
 */
public class NIDACardImpl extends NIHardwareResourceImpl implements NIDACard {

    private NIDeviceAdapterPairID daPair;

    public NIDACardImpl(NIHardwareResourceID id) { super(id); }

    public NIDeviceAdapterPairID getDAPair() { return daPair; }
    public void setDAPair(NIDeviceAdapterPairID daPair) { this.daPair = daPair; }
}
