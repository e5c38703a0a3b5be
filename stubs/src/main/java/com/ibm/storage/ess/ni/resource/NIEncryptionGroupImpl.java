/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIEncryptionGroup;
import com.ibm.storage.ess.ni.identifiers.NIEncryptionGroupID;

import java.util.Calendar;

/**
 * Data holder for {@link NIEncryptionGroup}.
 */
public class NIEncryptionGroupImpl implements NIEncryptionGroup {

    private NIEncryptionGroupID id;
    private int drkState;
    private int encryptionGroupID;
    private Calendar[] encryptionGroupsLastFailedPKR;
    private Calendar[] encryptionGroupsLastSuccessfulPKR;
    private String keyLabel;
    private Integer numberOfExtentPoolsConfigured;
    private Integer numberOfRanksConfigured;
    private String secondaryKeyLabel;
    private int state;

    public NIEncryptionGroupImpl(NIEncryptionGroupID id) { this.id = id; }

    public NIEncryptionGroupID getID() { return id; }
    public int getDRKState() { return drkState; }
    public void setDRKState(int drkState) { this.drkState = drkState; }
    public int getEncryptionGroupID() { return encryptionGroupID; }
    public void setEncryptionGroupID(int encryptionGroupID) { this.encryptionGroupID = encryptionGroupID; }
    public Calendar[] getEncryptionGroupsLastFailedPKR() { return encryptionGroupsLastFailedPKR; }
    public void setEncryptionGroupsLastFailedPKR(Calendar[] encryptionGroupsLastFailedPKR) {
        this.encryptionGroupsLastFailedPKR = encryptionGroupsLastFailedPKR;
    }
    public Calendar[] getEncryptionGroupsLastSuccessfulPKR() { return encryptionGroupsLastSuccessfulPKR; }
    public void setEncryptionGroupsLastSuccessfulPKR(Calendar[] encryptionGroupsLastSuccessfulPKR) {
        this.encryptionGroupsLastSuccessfulPKR = encryptionGroupsLastSuccessfulPKR;
    }
    public String getKeyLabel() { return keyLabel; }
    public void setKeyLabel(String keyLabel) { this.keyLabel = keyLabel; }
    public Integer getNumberOfExtentPoolsConfigured() { return numberOfExtentPoolsConfigured; }
    public void setNumberOfExtentPoolsConfigured(Integer numberOfExtentPoolsConfigured) {
        this.numberOfExtentPoolsConfigured = numberOfExtentPoolsConfigured;
    }
    public Integer getNumberOfRanksConfigured() { return numberOfRanksConfigured; }
    public void setNumberOfRanksConfigured(Integer numberOfRanksConfigured) {
        this.numberOfRanksConfigured = numberOfRanksConfigured;
    }
    public String getSecondaryKeyLabel() { return secondaryKeyLabel; }
    public void setSecondaryKeyLabel(String secondaryKeyLabel) { this.secondaryKeyLabel = secondaryKeyLabel; }
    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
}
