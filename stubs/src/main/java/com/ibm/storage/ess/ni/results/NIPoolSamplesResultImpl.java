/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.performance.NIPoolSampleData;
import com.ibm.storage.ess.ni.application.results.performance.NIPoolSamplesResult;

import java.util.List;

/**
 * Data holder for {@link NIPoolSamplesResult}.
 */
public class NIPoolSamplesResultImpl extends NIResultImpl implements NIPoolSamplesResult {

    private String poolID;
    private List<NIPoolSampleData> sampleList;

    public NIPoolSamplesResultImpl(int code) { super(code); }

    public String getPoolID() { return poolID; }
    public void setPoolID(String poolID) { this.poolID = poolID; }
    public List<NIPoolSampleData> getSampleList() { return sampleList; }
    public void setSampleList(List<NIPoolSampleData> sampleList) { this.sampleList = sampleList; }
}
