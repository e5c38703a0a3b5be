/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.results;

import com.ibm.storage.ess.ni.identifiers.NIESSID;

public interface NIQueryEssAgentStatusResult extends NIResult {

    NIESSID getEss();
    int getLpar0Status();
    int getLpar1Status();
}
