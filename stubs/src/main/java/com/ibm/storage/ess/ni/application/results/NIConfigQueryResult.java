/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.results;

import java.util.List;

/**
 * Outcome of a query with the resources found.
 */
public interface NIConfigQueryResult extends NIResult {

    List getResourceList();
}
