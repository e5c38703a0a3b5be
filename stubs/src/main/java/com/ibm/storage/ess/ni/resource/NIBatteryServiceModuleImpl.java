/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.hardware.NIBatteryServiceModule;
import com.ibm.storage.ess.ni.identifiers.hardware.NIHardwareResourceID;

/**
 * Data holder for {@link NIBatteryServiceModule}.
 */
public class NIBatteryServiceModuleImpl extends NIHardwareResourceImpl implements NIBatteryServiceModule {

    public NIBatteryServiceModuleImpl(NIHardwareResourceID id) { super(id); }
}
