/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.option.config;

public final class NISFPowerControlModeRemoteS390PowerControl extends NISFPowerControlMode {

    private static final long serialVersionUID = 1L;

    public static final NISFPowerControlModeRemoteS390PowerControl Option = new NISFPowerControlModeRemoteS390PowerControl();

    private NISFPowerControlModeRemoteS390PowerControl() { }
}
