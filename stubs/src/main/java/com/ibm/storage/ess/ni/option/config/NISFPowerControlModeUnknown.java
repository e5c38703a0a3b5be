/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.option.config;

/**
 * Power control mode not known; it is not one of the {@link NISFPowerControlMode} values.
 */
public final class NISFPowerControlModeUnknown {

    public static final NISFPowerControlModeUnknown Option = new NISFPowerControlModeUnknown();

    private NISFPowerControlModeUnknown() { }

    public String toString() { return getClass().getSimpleName(); }
}
