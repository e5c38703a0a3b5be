/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.services;

import com.ibm.storage.ess.ni.application.resource.NIEssAuthenticationPolicy;
import com.ibm.storage.ess.ni.application.resource.NIUserAccount;
import com.ibm.storage.ess.ni.application.results.NIResult;
import com.ibm.storage.ess.ni.application.results.security.NIPolicyQueryResult;
import com.ibm.storage.ess.ni.application.results.security.NISecurityResult;
import com.ibm.storage.ess.ni.application.results.security.NIUserAccountQueryResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIAuthenticationPolicyID;

/**
 * User accounts and authentication policies. Every call goes to the storage system and fails with
 * an NIServerException when it can't be made.
 */
public interface NISecurityService {

    NISecurityResult addUserAccount(NIUserAccount userAccount) throws NIServerException;

    NIResult createPolicy(NIEssAuthenticationPolicy policy) throws NIServerException;

    NISecurityResult deleteUserAccount(String userName) throws NIServerException;

    NISecurityResult disconnectUserAccount(String userName, String message, boolean force) throws NIServerException;

    NIPolicyQueryResult getPolicys() throws NIServerException;

    NIPolicyQueryResult getPolicys(NIAuthenticationPolicyID[] policyIDs) throws NIServerException;

    NIResult modifyPolicy(NIEssAuthenticationPolicy policy) throws NIServerException;

    NISecurityResult modifyUserAccountAssignment(String userName, String[] userGroups) throws NIServerException;

    NISecurityResult modifyUserAccountPassword(String userName, String password) throws NIServerException;

    NISecurityResult modifyUserResourceScope(String userName, String resourceScope) throws NIServerException;

    /**
     * The local account of the user; code 0xBE61202C when there is no such local account.
     */
    NIUserAccountQueryResult queryUserAccount(String userName) throws NIServerException;

    NISecurityResult setDaysToExpire(int days) throws NIServerException;

    NISecurityResult setMaxFailedLogins(int count) throws NIServerException;

    NISecurityResult setPasswordHistory(int count) throws NIServerException;

    NISecurityResult setPasswordMinAge(int days) throws NIServerException;

    NISecurityResult setPasswordMinLength(int length) throws NIServerException;
}
