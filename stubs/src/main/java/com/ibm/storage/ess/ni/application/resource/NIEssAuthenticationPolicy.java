/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.resource;

import java.net.URI;
import java.util.List;
import java.util.Map;

public interface NIEssAuthenticationPolicy extends NIAuthenticationPolicy {

    void addUserGroupMapping(String userGroup, String externalGroup);
    void addUserNameMapping(String userGroup, String userName);
    List getAuthenticationServiceURLs();
    long getCacheSize();
    URI getRequestedTokenType();
    String getTrustStoreLocation();
    Map<String,String[]> getUserGroupMappings();
    Map<String,String[]> getUserGroupScopeMappings();
    Map<String,String[]> getUserNameMappings();
    Map<String,String[]> getUserNameScopeMappings();
    String getWebsphereApplictionUsername();
    void removeUserGroupMapping(String userGroup, String externalGroup);
    void removeUserNameMapping(String userGroup, String userName);
}
