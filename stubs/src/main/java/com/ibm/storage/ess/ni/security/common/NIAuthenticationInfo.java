/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.security.common;

import java.net.URI;

/**
 * Credentials to log in with: a user name and password, or a single sign-on token of a given type.
 */
public class NIAuthenticationInfo {

    private final String username;
    private final String password;

    public NIAuthenticationInfo(String username, String password) {
        this.username = username;
        this.password = password;
    }

    /**
     * The token is not kept: the stand-in storage system takes no login tokens.
     */
    public NIAuthenticationInfo(URI tokenType, byte[] token) {
        this.username = null;
        this.password = null;
    }

    /**
     * @return the user name, null for token credentials
     */
    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
