/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NIExtentDescriptorsResult;
import com.ibm.storage.ess.ni.application.results.NIRealExtentDescriptor;
import com.ibm.storage.ess.ni.application.results.NIVirtualExtentDescriptor;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;

/**
 * Data holder for {@link NIExtentDescriptorsResult}.
 */
public class NIExtentDescriptorsResultImpl extends NIResultImpl implements NIExtentDescriptorsResult {

    private NIExtentPoolID extentPoolID;
    private NIRealExtentDescriptor realExtentDescriptor;
    private NIVirtualExtentDescriptor virtualExtentDescriptor;

    public NIExtentDescriptorsResultImpl(int code) { super(code); }

    public NIExtentPoolID getExtentPoolID() { return extentPoolID; }
    public void setExtentPoolID(NIExtentPoolID extentPoolID) { this.extentPoolID = extentPoolID; }
    public NIRealExtentDescriptor getRealExtentDescriptor() { return realExtentDescriptor; }
    public void setRealExtentDescriptor(NIRealExtentDescriptor realExtentDescriptor) {
        this.realExtentDescriptor = realExtentDescriptor;
    }
    public NIVirtualExtentDescriptor getVirtualExtentDescriptor() { return virtualExtentDescriptor; }
    public void setVirtualExtentDescriptor(NIVirtualExtentDescriptor virtualExtentDescriptor) {
        this.virtualExtentDescriptor = virtualExtentDescriptor;
    }
}
