/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.resource;

import com.ibm.storage.ess.ni.identifiers.NIEncryptionGroupID;

import java.util.Calendar;

public interface NIEncryptionGroup extends NIResource {

    int getDRKState();
    int getEncryptionGroupID();
    Calendar[] getEncryptionGroupsLastFailedPKR();
    Calendar[] getEncryptionGroupsLastSuccessfulPKR();
    NIEncryptionGroupID getID();
    String getKeyLabel();
    Integer getNumberOfExtentPoolsConfigured();
    Integer getNumberOfRanksConfigured();
    String getSecondaryKeyLabel();
    int getState();
}
