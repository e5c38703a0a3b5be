/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NIPPRCState;

/**
 * Data holder for {@link NIPPRCState}.
 */
public class NIPPRCStateImpl implements NIPPRCState {

    private int stateValue;

    public int getStateValue() { return stateValue; }
    public void setStateValue(int stateValue) { this.stateValue = stateValue; }
}
