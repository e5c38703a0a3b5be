/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.results;

import com.ibm.storage.ess.ni.application.resource.NIEncryptionGroup;

public interface NIQueryEncryptionGroupsResult extends NIResult {

    NIEncryptionGroup[] getEncryptionGroups();
    Integer getNumberOfExtentPoolsConfiguredWithoutEncryption();
    Integer getNumberOfRanksConfiguredWithoutEncryption();
}
