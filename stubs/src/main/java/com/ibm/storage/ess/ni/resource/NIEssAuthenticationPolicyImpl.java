/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIEssAuthenticationPolicy;
import com.ibm.storage.ess.ni.identifiers.NIAuthenticationPolicyID;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A remote (directory) authentication policy. Its mappings give, for each user group of the
 * storage system, the directory user names or directory groups that belong to it.
 */
public class NIEssAuthenticationPolicyImpl implements NIEssAuthenticationPolicy {

    private NIAuthenticationPolicyID id;
    private boolean active;
    private List authenticationServiceURLs = new ArrayList();
    private long cacheSize;
    private URI requestedTokenType;
    private String trustStoreLocation;
    private String websphereApplictionUsername;
    private final Map<String, String[]> userNameMappings = new HashMap<String, String[]>();
    private final Map<String, String[]> userGroupMappings = new HashMap<String, String[]>();
    private Map<String, String[]> userNameScopeMappings = new HashMap<String, String[]>();
    private Map<String, String[]> userGroupScopeMappings = new HashMap<String, String[]>();

    public NIEssAuthenticationPolicyImpl(NIAuthenticationPolicyID id) { this.id = id; }

    public NIAuthenticationPolicyID getID() { return id; }
    public boolean isActive() { return active; }
    public void setActive(boolean active) { this.active = active; }
    public List getAuthenticationServiceURLs() { return authenticationServiceURLs; }
    public long getCacheSize() { return cacheSize; }
    public URI getRequestedTokenType() { return requestedTokenType; }
    public String getTrustStoreLocation() { return trustStoreLocation; }
    public String getWebsphereApplictionUsername() { return websphereApplictionUsername; }
    public Map<String, String[]> getUserNameMappings() { return userNameMappings; }
    public Map<String, String[]> getUserGroupMappings() { return userGroupMappings; }
    public Map<String, String[]> getUserNameScopeMappings() { return userNameScopeMappings; }
    public Map<String, String[]> getUserGroupScopeMappings() { return userGroupScopeMappings; }

    public void addUserNameMapping(String userGroup, String userName) {
        add(userNameMappings, userGroup, userName);
    }

    public void removeUserNameMapping(String userGroup, String userName) {
        remove(userNameMappings, userGroup, userName);
    }

    public void addUserGroupMapping(String userGroup, String externalGroup) {
        add(userGroupMappings, userGroup, externalGroup);
    }

    public void removeUserGroupMapping(String userGroup, String externalGroup) {
        remove(userGroupMappings, userGroup, externalGroup);
    }

    private static void add(Map<String, String[]> mappings, String key, String value) {
        List<String> values = new ArrayList<String>(Arrays.asList(mappings.getOrDefault(key, new String[0])));
        if (!values.contains(value)) {
            values.add(value);
        }
        mappings.put(key, values.toArray(new String[0]));
    }

    private static void remove(Map<String, String[]> mappings, String key, String value) {
        List<String> values = new ArrayList<String>(Arrays.asList(mappings.getOrDefault(key, new String[0])));
        values.remove(value);
        if (values.isEmpty()) {
            mappings.remove(key);
        } else {
            mappings.put(key, values.toArray(new String[0]));
        }
    }
}
