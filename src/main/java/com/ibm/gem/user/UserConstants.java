/*
 * Holds shared constants: a session timeout number, error code strings, and names such as
 * Console.loginToken and tpcUser.
 */
package com.ibm.gem.user;

public class UserConstants {

    public static final int SESSION_TIMEOUT = 30;
    
    public static final String COMMON_UNKNOWN_ERROR = "COMMON_UNKNOWN_ERROR";

    /**
     * Each login error code below has the same string as COMMON_UNKNOWN_ERROR, so comparing values
     * cannot tell them apart.
     */
    public static final String LOGIN_ERROR = "COMMON_UNKNOWN_ERROR";
    
    public static final String LOGIN_USER_UNAUTHORIZED = "COMMON_UNKNOWN_ERROR";
    
    public static final String LOGIN_FORM_CANNOT_CONNECT_PROBLEM = "COMMON_UNKNOWN_ERROR";

    public static final String LOGIN_FORM_UNKNOWN_PROBLEM = "COMMON_UNKNOWN_ERROR";
    
    public static final String CONSOLE_LOGIN_TOKEN = "Console.loginToken";
    public static final String CONSOLE_TPC_USER    = "tpcUser";
    public static final String CONSOLE_TPC_NAME    = "tpcName";
    public static final String CONSOLE_TPC_VERSION = "tpcVersion";
    
}
