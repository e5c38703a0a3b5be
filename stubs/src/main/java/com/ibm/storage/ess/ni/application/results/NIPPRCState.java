/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.results;

/**
 * State of a remote-copy relationship.
 */
public interface NIPPRCState {

    int getStateValue();
}
