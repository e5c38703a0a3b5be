/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NILocalAuthenticationPolicy;
import com.ibm.storage.ess.ni.application.resource.NIUserAccount;
import com.ibm.storage.ess.ni.identifiers.NIAuthenticationPolicyID;

/**
 * Data holder for {@link NILocalAuthenticationPolicy}.
 */
public class NILocalAuthenticationPolicyImpl implements NILocalAuthenticationPolicy {

    private NIAuthenticationPolicyID id;
    private boolean active;
    private int daysToExpire;
    private int maxFailedLogins;
    private int passwordHistory;
    private int passwordMinAge;
    private int passwordMinLength;
    private NIUserAccount[] userAccounts;

    public NILocalAuthenticationPolicyImpl(NIAuthenticationPolicyID id) { this.id = id; }

    public NIAuthenticationPolicyID getID() { return id; }
    public boolean isActive() { return active; }
    public void setActive(boolean active) { this.active = active; }
    public int getDaysToExpire() { return daysToExpire; }
    public void setDaysToExpire(int daysToExpire) { this.daysToExpire = daysToExpire; }
    public int getMaxFailedLogins() { return maxFailedLogins; }
    public void setMaxFailedLogins(int maxFailedLogins) { this.maxFailedLogins = maxFailedLogins; }
    public int getPasswordHistory() { return passwordHistory; }
    public void setPasswordHistory(int passwordHistory) { this.passwordHistory = passwordHistory; }
    public int getPasswordMinAge() { return passwordMinAge; }
    public void setPasswordMinAge(int passwordMinAge) { this.passwordMinAge = passwordMinAge; }
    public int getPasswordMinLength() { return passwordMinLength; }
    public void setPasswordMinLength(int passwordMinLength) { this.passwordMinLength = passwordMinLength; }
    public NIUserAccount[] getUserAccounts() { return userAccounts; }
    public void setUserAccounts(NIUserAccount[] userAccounts) { this.userAccounts = userAccounts; }
}
