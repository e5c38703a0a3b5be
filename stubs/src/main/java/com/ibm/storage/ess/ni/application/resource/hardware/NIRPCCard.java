/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.resource.hardware;

public interface NIRPCCard extends NIHardwareResource {

    boolean isZSeriesFeatureCodeInstalled();
}
