/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.constants;

/**
 * The host types the storage system knows, by index, with the settings each implies: column 0
 * the type name, 1 a description, 2 the port profile, 3 the address discovery
 * ({@link #REPORT_LUN} or {@link #LUN_POLLING}), 4 the logical block size ("512" or "520").
 */
public final class NIHostConstants {

    public static final String REPORT_LUN = "Report LUN";
    public static final String LUN_POLLING = "LUN Polling";

    private static final String[][] HOST_INFO = {
        { "pSeries", "pSeries host", "pSeries profile", REPORT_LUN, "512" },
        { "pSeriesPowerSwap", "pSeriesPowerSwap host", "pSeriesPowerSwap profile", REPORT_LUN, "512" },
        { "nSeries", "nSeries host", "nSeries profile", REPORT_LUN, "512" },
        { "pLinux", "pLinux host", "pLinux profile", REPORT_LUN, "512" },
        { "iSeries", "iSeries host", "iSeries profile", REPORT_LUN, "520" },
        { "iLinux", "iLinux host", "iLinux profile", REPORT_LUN, "512" },
        { "zLinux", "zLinux host", "zLinux profile", REPORT_LUN, "512" },
        { "sun", "sun host", "sun profile", REPORT_LUN, "512" },
        { "fujitsu", "fujitsu host", "fujitsu profile", REPORT_LUN, "512" },
        { "hp", "hp host", "hp profile", LUN_POLLING, "512" },
        { "hpTru64", "hpTru64 host", "hpTru64 profile", LUN_POLLING, "512" },
        { "hpVms", "hpVms host", "hpVms profile", LUN_POLLING, "512" },
        { "sgi", "sgi host", "sgi profile", LUN_POLLING, "512" },
        { "amdLinuxRHEL", "amdLinuxRHEL host", "amdLinuxRHEL profile", REPORT_LUN, "512" },
        { "amdLinuxSuse", "amdLinuxSuse host", "amdLinuxSuse profile", REPORT_LUN, "512" },
        { "appleOSX", "appleOSX host", "appleOSX profile", REPORT_LUN, "512" },
        { "linuxRHEL", "linuxRHEL host", "linuxRHEL profile", REPORT_LUN, "512" },
        { "linuxSuse", "linuxSuse host", "linuxSuse profile", REPORT_LUN, "512" },
        { "linuxRF", "linuxRF host", "linuxRF profile", REPORT_LUN, "512" },
        { "linuxDT", "linuxDT host", "linuxDT profile", REPORT_LUN, "512" },
        { "win2000", "win2000 host", "win2000 profile", REPORT_LUN, "512" },
        { "win2003", "win2003 host", "win2003 profile", REPORT_LUN, "512" },
        { "win2008", "win2008 host", "win2008 profile", REPORT_LUN, "512" },
        { "win2012", "win2012 host", "win2012 profile", REPORT_LUN, "512" },
        { "novell", "novell host", "novell profile", REPORT_LUN, "512" },
        { "vmware", "vmware host", "vmware profile", REPORT_LUN, "512" },
        { "svc", "svc host", "svc profile", REPORT_LUN, "512" },
        { "sanFsAIX", "sanFsAIX host", "sanFsAIX profile", REPORT_LUN, "512" },
        { "sanFsLinux", "sanFsLinux host", "sanFsLinux profile", REPORT_LUN, "512" },
    };

    private NIHostConstants() {
    }

    /**
     * @param index host type index
     * @param field column, 0 to 4 (see the class comment)
     * @return the value, "" for an index or column outside the table
     */
    public static String getHostInfo(int index, int field) {
        if (index < 0 || index >= HOST_INFO.length || field < 0 || field >= HOST_INFO[index].length) {
            return "";
        }
        return HOST_INFO[index][field];
    }

    /**
     * @return the index of the host type with the name, -1 for an unknown name
     */
    public static int getHostIndex(String hostType) {
        for (int index = 0; index < HOST_INFO.length; index++) {
            if (HOST_INFO[index][0].equals(hostType)) {
                return index;
            }
        }
        return -1;
    }
}
