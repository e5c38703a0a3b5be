/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NIPoolCapacityPredictionResult;
import com.ibm.storage.ess.ni.identifiers.NIMArrayID;
import com.ibm.storage.ess.ni.option.config.NIExtentType;

/**
 * Data holder for {@link NIPoolCapacityPredictionResult}.
 */
public class NIPoolCapacityPredictionResultImpl extends NIResultImpl implements NIPoolCapacityPredictionResult {

    private NIExtentType extentType;
    private NIMArrayID[] mArrays;
    private int rankGroup;

    public NIPoolCapacityPredictionResultImpl(int code) { super(code); }

    public NIExtentType getExtentType() { return extentType; }
    public void setExtentType(NIExtentType extentType) { this.extentType = extentType; }
    public NIMArrayID[] getMArrays() { return mArrays; }
    public void setMArrays(NIMArrayID[] mArrays) { this.mArrays = mArrays; }
    public int getRankGroup() { return rankGroup; }
    public void setRankGroup(int rankGroup) { this.rankGroup = rankGroup; }
}
