/*
 * Builds message lookup keys by joining a prefix to a name: ESS_ for server errors and login
 * failures, GLB_ for internal errors. The prefixes are not final, so each key is concatenated once
 * during class initialization. ESS and GLB are declared first so they already hold their values
 * when the keys are built. Reassigning a prefix later leaves the existing keys unchanged.
 */
package com.ibm.gem.constants;

public class GemMessageConstants {
	
	// Prefixes of the message keys
	public static String ESS = "ESS_";
	public static String GLB = "GLB_";
	
	// Message keys for the ESS messages
	public static final String QUERY_UNSUCCESSFUL_EXCEPTION = ESS + "QUERY_UNSUCCESSFUL_EXCEPTION";
	/**
	 * The key suffix repeats the exception type name, giving for example
	 * "ESS_NIUnsupportedException", whereas the _CUSTOM variant below uses an upper-case suffix.
	 */
	public static final String UNSUPPORTED_EXCEPTION = ESS + "NIUnsupportedException";
	public static final String UNAVAILABLE_SERVER_EXCEPTION = ESS + "NIUnavailableServerException";
	public static final String UNAVAILABLE_SERVER_EXCEPTION_CUSTOM = ESS + "UNAVAILABLE_SERVER_EXCEPTION";
	public static final String UNAUTHORIZED_SERVER_EXCEPTION = ESS + "NIUnauthorizedServerException";
	public static final String LOGIN_USER_ACCOUNT_LOCKED = ESS + "LOGIN_USER_ACCOUNT_LOCKED";
	public static final String LOGIN_USER_WRONG_PASSWORD = ESS + "LOGIN_USER_WRONG_PASSWORD";
	public static final String LOGIN_COMMAND_PASSWORD_EXPIRED = ESS + "LOGIN_COMMAND_PASSWORD_EXPIRED";
	public static final String LOGIN_USER_ACCOUNT_DOES_NOT_EXIST = ESS + "LOGIN_USER_ACCOUNT_DOES_NOT_EXIST";
	public static final String AUTHENTICATION_FAILURE_EXCEPTION = ESS + "NIAuthenticationFailureException";
	public static final String UNKNOWN_SERVER_EXCEPTION = ESS + "NIUnknownServerException";
	public static final String RESOURCE_NOT_FOUND_SERVER_EXCEPTION = ESS + "NIResourceNotFoundServerException";
	public static final String PARAMETER_INVALID_SERVER_EXCEPTION = ESS + "NIParameterInvalidServerException";
	public static final String TIMEOUT_SERVER_EXCEPTION = ESS + "NITimeoutServerException";
	
	// Fatal error/internal error message keys
	public static final String FATAL_ERROR = GLB + "global.internalError";
	/**
	 * FATAL_ERROR and INTERNAL_ERROR both resolve to "GLB_global.internalError".
	 */
	public static final String INTERNAL_ERROR = GLB + "global.internalError";
}
