/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.hardware.NIIOEnclosure;
import com.ibm.storage.ess.ni.identifiers.hardware.NIHardwareResourceID;

/**
 * Data holder for {@link NIIOEnclosure}.
 */
public class NIIOEnclosureImpl extends NIHardwareResourceImpl implements NIIOEnclosure {

    public NIIOEnclosureImpl(NIHardwareResourceID id) { super(id); }
}
