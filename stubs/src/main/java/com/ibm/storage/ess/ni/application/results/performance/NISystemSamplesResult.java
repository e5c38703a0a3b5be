/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.results.performance;

import com.ibm.storage.ess.ni.application.results.NIResult;
import com.ibm.storage.ess.ni.identifiers.NIESSID;

import java.util.List;

public interface NISystemSamplesResult extends NIResult {

    NIESSID getESSID();
    List<NISystemSampleData> getSampleList();
}
