package com.ibm.gem.user;

/**
 * AuthenticationStatus contains status information about the authenitcation of a specific user.
 * It states if the user has been authenticated and, if not authenticated, provides as much information as 
 * possible for the reason why the authentication failed.
 *
 */
public class AuthenticationStatus {

	// enum that provides the current status of the authentication
	public static enum StatusType {AUTHENTICATED, ACCOUNT_EXPIRED, UNAUTHENTICATED, SYSTEM_NOT_QUERIABLE}

	// holds the type of the current status
	public StatusType statusType = StatusType.UNAUTHENTICATED;

	// holds an error message if there was a failure during authentication
	public String errorMessage = null;
}
