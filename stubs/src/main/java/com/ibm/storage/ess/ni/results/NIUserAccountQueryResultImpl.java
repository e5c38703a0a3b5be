/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.resource.NIUserAccount;
import com.ibm.storage.ess.ni.application.results.security.NIUserAccountQueryResult;

/**
 * Data holder for {@link NIUserAccountQueryResult}.
 */
public class NIUserAccountQueryResultImpl extends NIResultImpl implements NIUserAccountQueryResult {

    private NIUserAccount userAccountDetail;

    public NIUserAccountQueryResultImpl(int code) { super(code); }

    public NIUserAccount getUserAccountDetail() { return userAccountDetail; }
    public void setUserAccountDetail(NIUserAccount userAccountDetail) { this.userAccountDetail = userAccountDetail; }
}
