/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.resource.NIUserGroup;
import com.ibm.storage.ess.ni.application.results.NIClientDescriptor;
import com.ibm.storage.ess.ni.identifiers.NIAuthenticationPolicyID;

import java.net.InetAddress;

/**
 * Data holder for {@link NIClientDescriptor}.
 */
public class NIClientDescriptorImpl implements NIClientDescriptor {

    private InetAddress address;
    private String clientConnectionToken;
    private String clientType;
    private String clientVersion;
    private NIAuthenticationPolicyID policyAuthenticatedThrough;
    private InetAddress userAddress;
    private NIUserGroup[] userGroups;
    private String userName;
    private String userScope;

    public InetAddress getAddress() { return address; }
    public void setAddress(InetAddress address) { this.address = address; }
    public String getClientConnectionToken() { return clientConnectionToken; }
    public void setClientConnectionToken(String clientConnectionToken) {
        this.clientConnectionToken = clientConnectionToken;
    }
    public String getClientType() { return clientType; }
    public void setClientType(String clientType) { this.clientType = clientType; }
    public String getClientVersion() { return clientVersion; }
    public void setClientVersion(String clientVersion) { this.clientVersion = clientVersion; }
    public NIAuthenticationPolicyID getPolicyAuthenticatedThrough() { return policyAuthenticatedThrough; }
    public void setPolicyAuthenticatedThrough(NIAuthenticationPolicyID policyAuthenticatedThrough) {
        this.policyAuthenticatedThrough = policyAuthenticatedThrough;
    }
    public InetAddress getUserAddress() { return userAddress; }
    public void setUserAddress(InetAddress userAddress) { this.userAddress = userAddress; }
    public NIUserGroup[] getUserGroups() { return userGroups; }
    public void setUserGroups(NIUserGroup[] userGroups) { this.userGroups = userGroups; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getUserScope() { return userScope; }
    public void setUserScope(String userScope) { this.userScope = userScope; }
}
