/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NILICFeatureKeyDescriptor;
import com.ibm.storage.ess.ni.application.results.NIQueryLICFeatureKeysResult;

/**
 * Data holder for {@link NIQueryLICFeatureKeysResult}.
 */
public class NIQueryLICFeatureKeysResultImpl extends NIResultImpl implements NIQueryLICFeatureKeysResult {

    private NILICFeatureKeyDescriptor[] licFeatureKeyDescriptors;
    private String machineSignature;

    public NIQueryLICFeatureKeysResultImpl(int code) { super(code); }

    public NILICFeatureKeyDescriptor[] getLICFeatureKeyDescriptors() { return licFeatureKeyDescriptors; }
    public void setLICFeatureKeyDescriptors(NILICFeatureKeyDescriptor[] licFeatureKeyDescriptors) {
        this.licFeatureKeyDescriptors = licFeatureKeyDescriptors;
    }
    public String getMachineSignature() { return machineSignature; }
    public void setMachineSignature(String machineSignature) { this.machineSignature = machineSignature; }
}
