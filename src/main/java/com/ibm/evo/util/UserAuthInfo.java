/*
 * Stores a logged-in user's name, password, client address and password-changed flag in plain
 * mutable fields, with no checks. It implements IUserAuthInfo, the type UserSession reads from the
 * UserAuth session attribute.
 */
package com.ibm.evo.util;

import java.io.Serializable;

/**
 * Plain holder of a user's login identity.
 */
public class UserAuthInfo implements IUserAuthInfo, Serializable {

    private static final long serialVersionUID = 1L;

    private String username;
    private String password;
    private String ip;
    private boolean pwdChanged;

    @Override
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * The password is offered only on this class, not through IUserAuthInfo.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    @Override
    public boolean isPwdChanged() {
        return pwdChanged;
    }

    @Override
    public void setPwdChanged(boolean pwdChanged) {
        this.pwdChanged = pwdChanged;
    }
}
