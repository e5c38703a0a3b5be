/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.performance.NISystemSampleData;
import com.ibm.storage.ess.ni.application.results.performance.NISystemSamplesResult;
import com.ibm.storage.ess.ni.identifiers.NIESSID;

import java.util.List;

/**
 * Data holder for {@link NISystemSamplesResult}.
 */
public class NISystemSamplesResultImpl extends NIResultImpl implements NISystemSamplesResult {

    private NIESSID essid;
    private List<NISystemSampleData> sampleList;

    public NISystemSamplesResultImpl(int code) { super(code); }

    public NIESSID getESSID() { return essid; }
    public void setESSID(NIESSID essid) { this.essid = essid; }
    public List<NISystemSampleData> getSampleList() { return sampleList; }
    public void setSampleList(List<NISystemSampleData> sampleList) { this.sampleList = sampleList; }
}
