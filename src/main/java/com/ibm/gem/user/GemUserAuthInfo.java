package com.ibm.gem.user;

import com.ibm.evo.util.UserAuthInfo;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.security.common.NIAuthenticationInfo;

import java.net.URI;
import java.util.Date;
import java.util.HashMap;

/**
 * Plain mutable holder; no setter copies or checks its argument, so arrays and dates passed in
 * stay shared with the caller.
 */
public class GemUserAuthInfo extends UserAuthInfo {
	private static final GemLogger log = GemLogUtilities.getGemLogger();
	private static final long serialVersionUID = 1L;

	// login token value used when no login token has been set
	public static final String LOGIN_TOKEN_NONE = "none";
	
	// Roles
	private GemUserRole[] roles;
	/**
	 * Kept separately from roles; nothing here ties the single role to any entry of the roles
	 * array.
	 */
	private GemUserRole role;
	
	// User Information
	private String id;
	private String scope;
	
	// Stinky SA-Token 
	private URI tokenType;
	private byte[] token;
	
	private NIAuthenticationInfo niAuthInfo;
	
	/**
	 * The time the login of the user completed.
	 */
	private Date loginTime = null;
	
	/**
	 * The number of users that are presently having sessions with the server.
	 */
	private int userCount;

	/**
	 * Login information for secure applications.  Defaults to
	 * LOGIN_TOKEN_NONE ("none") as opposed to null.
	 */
	private String loginToken = "none";
	
	/**
	 * A list of attributes that are extra fields which need to travel with the 
	 * User authentication information.
	 */
	private HashMap attributes = new HashMap();

	
	public byte[] getToken() {
		return token;
	}

	public void setToken(byte[] token) {
		// The array is stored by reference, so later changes to the caller's array show up here.
		this.token = token;
	}

	public URI getTokenType() {
		return tokenType;
	}

	public void setTokenType(URI tokenType) {
		this.tokenType = tokenType;
	}

	/**
	 * Sets the scope of the user.
	 * @param inScope
	 */
	public void setScope( String inScope )
	{
		this.scope = inScope ;
	}

	/**
	 * Returns the scope of the user.
	 * @return scope
	 */
	public String getScope()
	{	
        return scope ;
	}
	
	/**
	 * Sets the login time of the user.
	 * 
	 * @param date The date the login completed.
	 */
	public void setLoginTime(Date date)
	{
		this.loginTime = date;
	}
	
	/**
	 * When the user information was created.
	 * 
	 * @return A time indicating when the creation of the user information occurred.
	 */
	public Date getLoginTime()
	{
		return this.loginTime;
	}
	
	/**
	 * Sets the count of users that are presently having sessions.
	 * 
	 * @param userCount The #users that are having active sessions.
	 */
	public final void setUserCount(int userCount)
	{
		this.userCount = userCount;
	}
	
	/**
	 * Returns the count of users that are presently having sessions.
	 * 
	 * @return The #users that are having active sessions.
	 */
    public final int getUserCount()
	{
		return this.userCount;
	}

	public GemUserRole[] getRoles() {
		return roles;
	}
	
	public void setRoles(GemUserRole[] r) {
		roles = r;
	}

	public GemUserRole getRole() {
		return role;
	}
	
	public void setRole(GemUserRole r) {
		role = r;
	}
	
	/**
	 * This stores an entities identifier
	 * @param identifier
	 */
	public void setID( String identifier )
	{
		id = identifier ;
	}

	/**
	 * This must return an entities identifier 
	 * @return identifier
	 */
	public String getID()
	{	
        return id ;
	}
	
	/**
	 * This is a very basic string option to return some kind of string for debugging.
	 * 
	 * @return The debug string for this information.
	 */
	@Override
	public String toString()
    {
		// Only the username is included, so token, roles and attributes never appear in debug
		// output.
		StringBuffer sb = new StringBuffer();	
		
		sb.append("username=" + this.getUsername());
		
        return sb.toString();
    }

    public void setNIAuthInfo(NIAuthenticationInfo niAI) {
        this.niAuthInfo = niAI;
    }

    public NIAuthenticationInfo getNIAuthInfo() {
        return this.niAuthInfo;
    }

	/**
	 * Sets the login information for a certain user.
	 * <p>
	 * This also sets the ID of the user to the token.
	 * @param token The login token for the user.
	 */
	public void setLoginToken(String token)
	{
		// The message is logged before the token is stored, and the token value itself is never
		// written to the log.
		log.log(this, "setLoginToken(String)", "User ID has been set.");
		this.loginToken = token;
		// The ID is overwritten with the token, so a later getID() returns the login token rather
		// than any value passed to setID; calling setID afterwards replaces it again.
		id = token;
	}

    /**
	 * Returns the login token of the user.
	 * <p>
	 * If no token has been set, this returns LOGIN_TOKEN_NONE.
	 * @return The login token for the user.
	 */
	public String getLoginToken()
	{
		return this.loginToken;
	}
	
	/**
	 * Adds an extra attribute that needs to be tracked along with the user 
	 * authentication informaiton.
	 * 
	 * @param key A key for the attribute.
	 * @param attribute The additional attributes data.
	 */
    public void setAttribute(String key, Object attribute)
	{
		this.attributes.put(key, attribute);
	}
	
	/**
	 * Returns an additional attribute that has been attached to the user
	 * authentication information.
	 * 
	 * @param key The name of the attribute.
	 * @return The attribute objet that was attached or null if the attribute does not exist.
	 */
    public Object getAttribute(String key)
	{
        return this.attributes.get(key);
	}
   
}
