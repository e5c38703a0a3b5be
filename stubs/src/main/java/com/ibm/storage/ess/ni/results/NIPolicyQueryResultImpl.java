/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.resource.NIAuthenticationPolicy;
import com.ibm.storage.ess.ni.application.results.security.NIPolicyQueryResult;

import java.util.List;

/**
 * Data holder for {@link NIPolicyQueryResult}.
 */
public class NIPolicyQueryResultImpl extends NIResultImpl implements NIPolicyQueryResult {

    private List<NIAuthenticationPolicy> policys;

    public NIPolicyQueryResultImpl(int code) { super(code); }

    public List<NIAuthenticationPolicy> getPolicys() { return policys; }
    public void setPolicys(List<NIAuthenticationPolicy> policys) { this.policys = policys; }
}
