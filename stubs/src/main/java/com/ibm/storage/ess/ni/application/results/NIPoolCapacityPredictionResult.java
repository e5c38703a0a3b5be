/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.results;

import com.ibm.storage.ess.ni.identifiers.NIMArrayID;
import com.ibm.storage.ess.ni.option.config.NIExtentType;

public interface NIPoolCapacityPredictionResult extends NIResult {

    NIExtentType getExtentType();
    NIMArrayID[] getMArrays();
    int getRankGroup();
}
