/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.constants;

/**
 * Units of capacity.
 */
public final class NIConfigurationConstants {

    /** Bytes in a binary gigabyte (2^30). */
    public static final long BYTES_IN_ONE_GB_BIN = 1L << 30;

    /** Bytes in a decimal gigabyte (10^9). */
    public static final long BYTES_IN_ONE_GB_DEC = 1000000000L;

    private NIConfigurationConstants() {
    }
}
