/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIRank;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NIRankID;

/**
 * Data holder for {@link NIRank}.
 */
public class NIRankImpl implements NIRank {

    private NIRankID id;
    private NIExtentPoolID extentPoolID;

    public NIRankImpl(NIRankID id) { this.id = id; }

    public NIRankID getID() { return id; }
    public NIExtentPoolID getExtentPoolID() { return extentPoolID; }
    public void setExtentPoolID(NIExtentPoolID extentPoolID) { this.extentPoolID = extentPoolID; }
}
