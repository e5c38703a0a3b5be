/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Outcome of a query with the resources found (an empty list when none or on failure).
 */
public class NIConfigQueryResultImpl extends NIResultImpl implements NIConfigQueryResult {

    private final List resourceList;

    public NIConfigQueryResultImpl(int code, List resourceList) {
        super(code);
        this.resourceList = resourceList != null ? resourceList : new ArrayList();
    }

    public List getResourceList() {
        return resourceList;
    }
}
