/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.performance.NIPortSampleData;
import com.ibm.storage.ess.ni.application.results.performance.NIPortSamplesResult;

import java.util.List;

/**
 * Data holder for {@link NIPortSamplesResult}.
 */
public class NIPortSamplesResultImpl extends NIResultImpl implements NIPortSamplesResult {

    private String ioPortID;
    private List<NIPortSampleData> sampleList;

    public NIPortSamplesResultImpl(int code) { super(code); }

    public String getIOPortID() { return ioPortID; }
    public void setIOPortID(String ioPortID) { this.ioPortID = ioPortID; }
    public List<NIPortSampleData> getSampleList() { return sampleList; }
    public void setSampleList(List<NIPortSampleData> sampleList) { this.sampleList = sampleList; }
}
