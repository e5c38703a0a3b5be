/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.results;

import com.ibm.storage.ess.ni.identifiers.NIRankID;

import java.util.List;

public interface NIQueryRankExtentsResult extends NIResult {

    long getExtentsByRank(NIRankID rankID);
    List<NIRankID> getRanks();
}
