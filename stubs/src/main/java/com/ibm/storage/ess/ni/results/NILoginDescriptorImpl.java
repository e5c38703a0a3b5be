/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NILoginDescriptor;

/**
 * Data holder for {@link NILoginDescriptor}.
 */
public class NILoginDescriptorImpl implements NILoginDescriptor {

    private long wwpn;

    public long getWWPN() { return wwpn; }
    public void setWWPN(long wwpn) { this.wwpn = wwpn; }
}
