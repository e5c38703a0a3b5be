/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.resource.hardware;

public interface NINode extends NIHardwareResource {

    String getLICBundle();
    int getNodeNum();
    int getProcessorConfig();
    int getProcessorType();
    long getTotalMemory();
}
