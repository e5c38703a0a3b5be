/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.hardware.NIDCUPS;
import com.ibm.storage.ess.ni.identifiers.hardware.NIHardwareResourceID;

/**
 * Data holder for {@link NIDCUPS}.
 */
public class NIDCUPSImpl extends NIHardwareResourceImpl implements NIDCUPS {

    private Integer epldState;

    public NIDCUPSImpl(NIHardwareResourceID id) { super(id); }

    public Integer getEPLDState() { return epldState; }
    public void setEPLDState(Integer epldState) { this.epldState = epldState; }
}
