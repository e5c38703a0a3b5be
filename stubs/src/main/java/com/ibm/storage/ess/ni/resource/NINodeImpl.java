/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.hardware.NINode;
import com.ibm.storage.ess.ni.identifiers.hardware.NIHardwareResourceID;

/**
 * Data holder for {@link NINode}.
 */
public class NINodeImpl extends NIHardwareResourceImpl implements NINode {

    private String licBundle;
    private int nodeNum;
    private int processorConfig;
    private int processorType;
    private long totalMemory;

    public NINodeImpl(NIHardwareResourceID id) { super(id); }

    public String getLICBundle() { return licBundle; }
    public void setLICBundle(String licBundle) { this.licBundle = licBundle; }
    public int getNodeNum() { return nodeNum; }
    public void setNodeNum(int nodeNum) { this.nodeNum = nodeNum; }
    public int getProcessorConfig() { return processorConfig; }
    public void setProcessorConfig(int processorConfig) { this.processorConfig = processorConfig; }
    public int getProcessorType() { return processorType; }
    public void setProcessorType(int processorType) { this.processorType = processorType; }
    public long getTotalMemory() { return totalMemory; }
    public void setTotalMemory(long totalMemory) { this.totalMemory = totalMemory; }
}
