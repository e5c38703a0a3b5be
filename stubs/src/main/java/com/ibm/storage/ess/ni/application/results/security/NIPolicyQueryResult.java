/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.results.security;

import com.ibm.storage.ess.ni.application.resource.NIAuthenticationPolicy;
import com.ibm.storage.ess.ni.application.results.NIResult;

import java.util.List;

public interface NIPolicyQueryResult extends NIResult {

    List<NIAuthenticationPolicy> getPolicys();
}
