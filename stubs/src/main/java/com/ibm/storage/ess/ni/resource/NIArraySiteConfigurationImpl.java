/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIArraySiteConfiguration;

/**
 * Data holder for {@link NIArraySiteConfiguration}.
 */
public class NIArraySiteConfigurationImpl implements NIArraySiteConfiguration {

    private int numDDMs;
    private int numParity;
    private int numQs;
    private int numSpares;

    public int getNumDDMs() { return numDDMs; }
    public void setNumDDMs(int numDDMs) { this.numDDMs = numDDMs; }
    public int getNumParity() { return numParity; }
    public void setNumParity(int numParity) { this.numParity = numParity; }
    public int getNumQs() { return numQs; }
    public void setNumQs(int numQs) { this.numQs = numQs; }
    public int getNumSpares() { return numSpares; }
    public void setNumSpares(int numSpares) { this.numSpares = numSpares; }
}
