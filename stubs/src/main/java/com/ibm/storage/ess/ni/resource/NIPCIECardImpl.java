/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.hardware.NIPCIECard;
import com.ibm.storage.ess.ni.identifiers.hardware.NIHardwareResourceID;

/**
 * Data holder for {@link NIPCIECard}.
 */
public class NIPCIECardImpl extends NIHardwareResourceImpl implements NIPCIECard {

    public NIPCIECardImpl(NIHardwareResourceID id) { super(id); }
}
