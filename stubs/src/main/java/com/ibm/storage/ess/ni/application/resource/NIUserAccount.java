/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.resource;

import java.util.Date;

public interface NIUserAccount extends NIResource {

    Date getLastAuthenticatedDate();
    String getName();
    int getNumFailedLogins();
    Date getPasswordChangedDate();
    String getResourceScope();
    String[] getUserGroups();
    boolean isAccountLocked();
}
