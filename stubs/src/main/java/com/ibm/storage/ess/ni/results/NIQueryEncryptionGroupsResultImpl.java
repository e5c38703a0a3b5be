/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.resource.NIEncryptionGroup;
import com.ibm.storage.ess.ni.application.results.NIQueryEncryptionGroupsResult;

/**
 * Data holder for {@link NIQueryEncryptionGroupsResult}.
 */
public class NIQueryEncryptionGroupsResultImpl extends NIResultImpl implements NIQueryEncryptionGroupsResult {

    private NIEncryptionGroup[] encryptionGroups;
    private Integer numberOfExtentPoolsConfiguredWithoutEncryption;
    private Integer numberOfRanksConfiguredWithoutEncryption;

    public NIQueryEncryptionGroupsResultImpl(int code) { super(code); }

    public NIEncryptionGroup[] getEncryptionGroups() { return encryptionGroups; }
    public void setEncryptionGroups(NIEncryptionGroup[] encryptionGroups) { this.encryptionGroups = encryptionGroups; }
    public Integer getNumberOfExtentPoolsConfiguredWithoutEncryption() {
        return numberOfExtentPoolsConfiguredWithoutEncryption;
    }
    public void setNumberOfExtentPoolsConfiguredWithoutEncryption(Integer numberOfExtentPoolsConfiguredWithoutEncryption) {
        this.numberOfExtentPoolsConfiguredWithoutEncryption = numberOfExtentPoolsConfiguredWithoutEncryption;
    }
    public Integer getNumberOfRanksConfiguredWithoutEncryption() { return numberOfRanksConfiguredWithoutEncryption; }
    public void setNumberOfRanksConfiguredWithoutEncryption(Integer numberOfRanksConfiguredWithoutEncryption) {
        this.numberOfRanksConfiguredWithoutEncryption = numberOfRanksConfiguredWithoutEncryption;
    }
}
