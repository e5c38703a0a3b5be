/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NILICFeatureKeyDescriptor;

/**
 * Data holder for {@link NILICFeatureKeyDescriptor}.
 */
public class NILICFeatureKeyDescriptorImpl implements NILICFeatureKeyDescriptor {

    private String encryptedFeatureKey;
    private double featureCapacityTBasDouble;
    private int featureStorageType;
    private int featureType;
    private int licFeatureStatus;

    public String getEncryptedFeatureKey() { return encryptedFeatureKey; }
    public void setEncryptedFeatureKey(String encryptedFeatureKey) { this.encryptedFeatureKey = encryptedFeatureKey; }
    public double getFeatureCapacityTBasDouble() { return featureCapacityTBasDouble; }
    public void setFeatureCapacityTBasDouble(double featureCapacityTBasDouble) {
        this.featureCapacityTBasDouble = featureCapacityTBasDouble;
    }
    public int getFeatureStorageType() { return featureStorageType; }
    public void setFeatureStorageType(int featureStorageType) { this.featureStorageType = featureStorageType; }
    public int getFeatureType() { return featureType; }
    public void setFeatureType(int featureType) { this.featureType = featureType; }
    public int getLICFeatureStatus() { return licFeatureStatus; }
    public void setLICFeatureStatus(int licFeatureStatus) { this.licFeatureStatus = licFeatureStatus; }
}
