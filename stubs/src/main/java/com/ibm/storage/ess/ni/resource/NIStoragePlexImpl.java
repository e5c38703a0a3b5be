/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIStoragePlex;

/**
 * Data holder for {@link NIStoragePlex}.
 */
public class NIStoragePlexImpl implements NIStoragePlex {

    private int numberOfEKMSupported;
    private String userDescription;
    private String userName;

    public int getNumberOfEKMSupported() { return numberOfEKMSupported; }
    public void setNumberOfEKMSupported(int numberOfEKMSupported) { this.numberOfEKMSupported = numberOfEKMSupported; }
    public String getUserDescription() { return userDescription; }
    public void setUserDescription(String userDescription) { this.userDescription = userDescription; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
}
