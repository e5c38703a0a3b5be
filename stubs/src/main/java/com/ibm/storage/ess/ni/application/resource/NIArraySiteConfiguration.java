/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.resource;

/**
 * Drive layout of an array site.
 */
public interface NIArraySiteConfiguration {

    int getNumDDMs();
    int getNumParity();
    int getNumQs();
    int getNumSpares();
}
