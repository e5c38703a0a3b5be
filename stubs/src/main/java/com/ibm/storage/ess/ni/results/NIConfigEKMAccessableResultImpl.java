/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.identifiers.NIResourceID;

/**
 * Outcome of testing whether one console (HMC) reaches a key server.
 */
public class NIConfigEKMAccessableResultImpl extends NIConfigResultImpl {

    private final int hmc;

    public NIConfigEKMAccessableResultImpl(int code, NIResourceID ekmServerID, int hmc, String... msgVariables) {
        super(code, ekmServerID, msgVariables);
        this.hmc = hmc;
    }

    /**
     * @return the number of the console tested from
     */
    public int getHMC() {
        return hmc;
    }
}
