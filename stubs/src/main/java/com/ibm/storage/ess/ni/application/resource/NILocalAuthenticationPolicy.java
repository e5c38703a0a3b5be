/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.resource;

import com.ibm.storage.ess.ni.exception.NIUnauthorizedServerException;

public interface NILocalAuthenticationPolicy extends NIAuthenticationPolicy {

    int getDaysToExpire();
    int getMaxFailedLogins();
    int getPasswordHistory();
    int getPasswordMinAge();
    int getPasswordMinLength();
    NIUserAccount[] getUserAccounts() throws NIUnauthorizedServerException;
}
