/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NIQueryRankExtentsResult;
import com.ibm.storage.ess.ni.identifiers.NIRankID;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * How many extents of a volume lie on each rank.
 */
public class NIQueryRankExtentsResultImpl extends NIResultImpl implements NIQueryRankExtentsResult {

    private final Map<NIRankID, Long> extentsByRank = new LinkedHashMap<NIRankID, Long>();

    public NIQueryRankExtentsResultImpl(int code) {
        super(code);
    }

    public List<NIRankID> getRanks() {
        return new ArrayList<NIRankID>(extentsByRank.keySet());
    }

    /**
     * @return the number of extents on the rank, 0 for a rank not listed
     */
    public long getExtentsByRank(NIRankID rankID) {
        Long extents = extentsByRank.get(rankID);
        return extents != null ? extents : 0;
    }

    public void setExtentsByRank(NIRankID rankID, long extents) {
        extentsByRank.put(rankID, extents);
    }
}
