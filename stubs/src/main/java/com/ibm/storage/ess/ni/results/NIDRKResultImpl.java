/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NIDRKResult;

/**
 * Data holder for {@link NIDRKResult}.
 */
public class NIDRKResultImpl extends NIResultImpl implements NIDRKResult {

    private String drk;

    public NIDRKResultImpl(int code) { super(code); }

    public String getDRK() { return drk; }
    public void setDRK(String drk) { this.drk = drk; }
}
