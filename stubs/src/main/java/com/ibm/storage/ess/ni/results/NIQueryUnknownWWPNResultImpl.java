/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NILoginDescriptor;
import com.ibm.storage.ess.ni.application.results.NIQueryUnknownWWPNResult;

/**
 * One page of the host ports logged in but not defined, and whether it is the last page.
 */
public class NIQueryUnknownWWPNResultImpl extends NIResultImpl implements NIQueryUnknownWWPNResult {

    private final NILoginDescriptor[] loginDescriptors;
    private final boolean noMoreEntries;

    public NIQueryUnknownWWPNResultImpl(int code, NILoginDescriptor[] loginDescriptors, boolean noMoreEntries) {
        super(code);
        this.loginDescriptors = loginDescriptors;
        this.noMoreEntries = noMoreEntries;
    }

    public NILoginDescriptor[] getLoginDescriptors() {
        return loginDescriptors;
    }

    /**
     * @return true when no page follows this one
     */
    public boolean noMoreEnteries() {
        return noMoreEntries;
    }
}
