/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.resource;

import com.ibm.storage.ess.ni.identifiers.NIEKMServerID;

import java.util.Calendar;

public interface NIEKMServer extends NIResource {

    Integer getCondition();
    Integer getDecoratedPathSummaryStatus();
    NIEKMServerID getID();
    String getIP();
    Calendar getLastSuccessfulAccessDate();
    Integer getPort();
}
