/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.results.performance;

import com.ibm.storage.ess.ni.application.results.NIResult;

import java.util.List;

public interface NIPortSamplesResult extends NIResult {

    String getIOPortID();
    List<NIPortSampleData> getSampleList();
}
