/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.resource;

import com.ibm.storage.ess.ni.identifiers.NIAuthenticationPolicyID;

public interface NIAuthenticationPolicy extends NIResource {

    NIAuthenticationPolicyID getID();
    boolean isActive();
}
