/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.option.config;

public final class NISFPowerControlModeRemoteHMCScheduledAuto extends NISFPowerControlMode {

    private static final long serialVersionUID = 1L;

    public static final NISFPowerControlModeRemoteHMCScheduledAuto Option = new NISFPowerControlModeRemoteHMCScheduledAuto();

    private NISFPowerControlModeRemoteHMCScheduledAuto() { }
}
