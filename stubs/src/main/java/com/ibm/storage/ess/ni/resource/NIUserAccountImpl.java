/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIUserAccount;

import java.util.Date;

/**
 * Data holder for {@link NIUserAccount}.
 */
public class NIUserAccountImpl implements NIUserAccount {

    private Date lastAuthenticatedDate;
    private String name;
    private int numFailedLogins;
    private Date passwordChangedDate;
    private String resourceScope;
    private String[] userGroups;
    private boolean accountLocked;
    private String password;

    public Date getLastAuthenticatedDate() { return lastAuthenticatedDate; }
    public void setLastAuthenticatedDate(Date lastAuthenticatedDate) {
        this.lastAuthenticatedDate = lastAuthenticatedDate;
    }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getNumFailedLogins() { return numFailedLogins; }
    public void setNumFailedLogins(int numFailedLogins) { this.numFailedLogins = numFailedLogins; }
    public Date getPasswordChangedDate() { return passwordChangedDate; }
    public void setPasswordChangedDate(Date passwordChangedDate) { this.passwordChangedDate = passwordChangedDate; }
    public String getResourceScope() { return resourceScope; }
    public void setResourceScope(String resourceScope) { this.resourceScope = resourceScope; }
    public String[] getUserGroups() { return userGroups; }
    public void setUserGroups(String[] userGroups) { this.userGroups = userGroups; }
    public boolean isAccountLocked() { return accountLocked; }
    public void setAccountLocked(boolean accountLocked) { this.accountLocked = accountLocked; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
}
