package com.ibm.evo.util;

/**
 * The identity of a logged-in user.
 */
public interface IUserAuthInfo {

    /**
     * This name and getIp are what the authentication ticket cookie signs.
     */
    String getUsername();

    /** The address the user logged in from. */
    String getIp();

    /** True after the user changed the password, until the authentication cookie is renewed. */
    boolean isPwdChanged();

    void setPwdChanged(boolean pwdChanged);
}
