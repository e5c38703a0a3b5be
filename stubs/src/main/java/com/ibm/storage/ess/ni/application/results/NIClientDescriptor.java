/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.results;

import com.ibm.storage.ess.ni.application.resource.NIUserGroup;
import com.ibm.storage.ess.ni.identifiers.NIAuthenticationPolicyID;

import java.net.InetAddress;

public interface NIClientDescriptor {

    InetAddress getAddress();
    String getClientConnectionToken();
    String getClientType();
    String getClientVersion();
    NIAuthenticationPolicyID getPolicyAuthenticatedThrough();
    InetAddress getUserAddress();
    NIUserGroup[] getUserGroups();
    String getUserName();
    String getUserScope();
}
