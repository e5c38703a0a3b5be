/*
 * Holds application-wide flags and the authentication policy codes with their display names: code
 * 0 pairs with LOCAL_POLICY_NAME, 1 with ESS_LDAP_POLICY_NAME and 5 with UNKNOWN_POLICY_NAME.
 */
package com.ibm.gem.constants;

public class Constants {
	public static final boolean DEMO_MODE = false;

	public static final String SERVER_SESSION_ID = "_DS8K_GUI_SERVER_SESSION_";
	public static final int LOCAL_AUTHENTICATION_POLICY = 0;
	public static final int ESS_LDAP_AUTHENTICATION_POLICY = 1;	
	public static final int UNKNOWN_AUTHENTICATION_POLICY = 5;
	public static final String LOCAL_POLICY_NAME = "DS8000 Local";
	public static final String ESS_LDAP_POLICY_NAME = "ESS LDAP";		
	public static final String UNKNOWN_POLICY_NAME = "Unknown Authentication Policy";	

	public final static boolean logAllEntries = false;

}
