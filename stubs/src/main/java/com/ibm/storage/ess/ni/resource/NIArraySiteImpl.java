/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIArraySite;
import com.ibm.storage.ess.ni.identifiers.NIArraySiteID;

/**
 * Data holder for {@link NIArraySite}.
 */
public class NIArraySiteImpl implements NIArraySite {

    private NIArraySiteID id;

    public NIArraySiteImpl(NIArraySiteID id) { this.id = id; }

    public NIArraySiteID getID() { return id; }
}
