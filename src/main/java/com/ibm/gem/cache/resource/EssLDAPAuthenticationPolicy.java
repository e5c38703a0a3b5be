/*
 * Holds an LDAP authentication policy for a storage complex, built from an NI policy object. The
 * constructor copies the service URLs, trust store location, user ID, cache size, token type and
 * mapping tables, but stores a placeholder instead of either password. Name and group role
 * mappings keyed by NI group strings are turned into GUI roles, and a combined logical-and-copy
 * role is derived from groups found in both the logical and copy roles. Roles left with no groups
 * are then removed. Setters let callers replace fields later, and policies sort by name, ignoring
 * case.
 */
package com.ibm.gem.cache.resource;

import com.ibm.gem.cache.DSReference;
import com.ibm.gem.cache.DSResource;
import com.ibm.gem.cache.container.StorageComplexContainer;
import com.ibm.gem.cache.reference.AuthenticationPolicyReference;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.resource.NIAuthenticationPolicy;
import com.ibm.storage.ess.ni.application.resource.NIEssAuthenticationPolicy;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EssLDAPAuthenticationPolicy extends AuthenticationPolicy implements Comparable 
{
	private static final GemLogger log = GemLogUtilities.getGemLogger();
	/**
	 * Marker value that initialize puts in cacheSize until the constructor copies the NI policy's
	 * cache size over it.
	 */
	public static final long UNSPECIFIED_CACHE_SIZE = -1;
	
	/**
	 * Stored in place of both passwords by the constructor, so the getters return this text unless
	 * a setter has stored a real password.
	 */
	public static final String PASSWORD_UNAVAILBLE = "PASSWORD_UNAVAILABLE";
	public enum EssAuthPolicyState {
		accessible,
		inaccessible,
		unknown;
	}
	
	public static final int USER_NAME_MAPPINGS = 1;
	public static final int USER_GROUP_MAPPINGS = 2;
	public static final int USER_NAME_SCOPE_MAPPINGS = 3;
	public static final int USER_GROUP_SCOPE_MAPPINGS = 4;
	
	/**
	 * Raw list holding java.net.URL objects; the primary and secondary getters cast elements 0 and
	 * 1 to URL.
	 */
	private List authServiceURLs;
	private long cacheSize;
	private URI requestedTokenType;
	private String rspValidationLabel;
	private String trustStoreLocation;
	private String trustStorePassword;
	private String wasApplicationUserID;
	private String wasApplicationPassword;
	private String trustStoreLocationOnHMC;
	
	// Map of arrays since one policy can be associated with multiple users, groups, etc.
	private Map <UserAccount.Role, String[]> userNameMappings;
	private Map <UserAccount.Role, String[]> userGroupMappings;
	/**
	 * Scope mappings are kept exactly as the NI policy returns them: they are not converted to
	 * roles, and initialize gives them no default.
	 */
	private Map <String, String[]> userNameScopeMappings;
	private Map <String, String[]> userGroupScopeMappings;
	
	/**
	 * Runs after the super constructor, and most of its values are then overwritten by the
	 * constructor; the two role maps must exist here because assembleGUIRoleMappings fills them in
	 * place.
	 */
	private void initialize()
	{
		authServiceURLs = new ArrayList();
		cacheSize = UNSPECIFIED_CACHE_SIZE;
		trustStoreLocation = "";
		trustStorePassword = "";
		wasApplicationUserID = "";
		wasApplicationPassword = "";
		rspValidationLabel = null;
		userNameMappings = new HashMap <UserAccount.Role, String[]>();
		userGroupMappings = new HashMap <UserAccount.Role, String[]>();
	}
	
	public EssLDAPAuthenticationPolicy(NIAuthenticationPolicy policy, DSResource.EventInfo baselineEventInfo, StorageComplexContainer container)
	{
		super(policy, baselineEventInfo, container);
		initialize();
		// Throws ClassCastException if the given policy is not an ESS policy.
		NIEssAuthenticationPolicy essPolicy = (NIEssAuthenticationPolicy)policy;
		authServiceURLs = essPolicy.getAuthenticationServiceURLs();
		// If the NI getter throws NullPointerException, the trust store location falls back to an
		// empty string instead of failing construction.
		try
		{
			trustStoreLocation = essPolicy.getTrustStoreLocation();
		}
		catch (NullPointerException e)
		{
			trustStoreLocation = "";
		}
		
		trustStorePassword = PASSWORD_UNAVAILBLE;
		wasApplicationUserID = essPolicy.getWebsphereApplictionUsername();
		wasApplicationPassword = PASSWORD_UNAVAILBLE;
		cacheSize = essPolicy.getCacheSize();
		requestedTokenType = essPolicy.getRequestedTokenType();
		// Only name and group mappings go through role conversion; the scope mappings below are
		// assigned directly.
		assembleGUIRoleMappings(userNameMappings, essPolicy.getUserNameMappings());
		assembleGUIRoleMappings(userGroupMappings, essPolicy.getUserGroupMappings());
		userNameScopeMappings = essPolicy.getUserNameScopeMappings();
		userGroupScopeMappings = essPolicy.getUserGroupScopeMappings();
	}
	
	/**
	 * Orders by policy name ignoring case, so "Alpha" and "alpha" compare as equal; passing any
	 * other type throws ClassCastException.
	 */
	public int compareTo(Object o) 
	{
		EssLDAPAuthenticationPolicy pol = (EssLDAPAuthenticationPolicy)o;
		return getPolicyName().compareToIgnoreCase(pol.getPolicyName());
	}
	
	protected DSReference constructReference() 
	{
		return new AuthenticationPolicyReference(this);
	}
	
	public List getAuthServiceURLs() 
	{
		return authServiceURLs;
	}
	
	/**
	 * Returns the string form of the URL at index 0, or an empty string when the list is empty.
	 */
	public String getPrimaryAuthServiceURL()
	{
		String urlString = "";
		
		if (getAuthServiceURLs().size() > 0)
		{
			URL url = (URL) getAuthServiceURLs().get(0);
			urlString = url.toString();
		}
		
		return urlString;
	}
	
	/**
	 * Same as the primary getter but for index 1, so a policy with one URL yields an empty string.
	 */
	public String getSecondaryAuthServiceURL()
	{
		String urlString = "";
		
		if (getAuthServiceURLs().size() > 1)
		{
			URL url = (URL) getAuthServiceURLs().get(1);
			urlString = url.toString();
		}
		
		return urlString;
	}
	
	/**
	 * The list is replaced before parsing, so if parsing fails the policy is left with an empty
	 * list, or with only url1. url1 is required, url2 may be empty to mean no secondary, and url2
	 * must not be null because compareToIgnoreCase is called on it.
	 */
	public void setAuthServiceURLs(String url1, String url2) throws InternalException
	{	
		authServiceURLs = new ArrayList();
		try 
		{
			// The list is replaced, so the new URLs are at indexes 0 and 1 and the primary and
			// secondary getters return them.
			authServiceURLs.add(new URL(url1));
		} 
		catch (MalformedURLException e) 
		{
			log.log(this, "setAuthServiceURLs", "Received MalformedURLException for URL: " + url1 +
											"Message: " + e.getMessage());
			InternalException ex = new InternalException("Improper URL format of URL: " + url1, e);
			throw ex;
		}
		
		// A zero result means url2 is exactly the empty string, so only a non-empty url2 is
		// parsed.
		if (url2.compareToIgnoreCase("") != 0)
		{
			try 
			{
				authServiceURLs.add(new URL(url2));
			} 
			catch (MalformedURLException e) 
			{
				log.log(this, "setAuthServiceURLs", "Received MalformedURLException for URL: " + url2 +
												"Message: " + e.getMessage());
				InternalException ex = new InternalException("Improper URL format of URL: " + url2, e);
				throw ex;
			}		
		}
	}

	public long getCacheSize() 
	{
		return cacheSize;
	}

	public void setCacheSize(long cacheSize) 
	{
		this.cacheSize = cacheSize;
	}

	public URI getRequestedTokenType() 
	{
		return requestedTokenType;
	}

	public void setRequestedTokenType(URI requestedTokenType) 
	{
		this.requestedTokenType = requestedTokenType;
	}

	public String getRspValidationLabel() 
	{
		return rspValidationLabel;
	}

	public void setRspValidationLabel(String rspValidationLabel) 
	{
		this.rspValidationLabel = rspValidationLabel;
	}
	
	public String getTrustStoreLocation() 
	{
		return trustStoreLocation;
	}

	public void setTrustStoreLocation(String trustStoreLocation) 
	{
		this.trustStoreLocation = trustStoreLocation;
	}

	public String getWasApplicationUserID() 
	{
		return wasApplicationUserID;
	}
	
	public void setWasApplicationUserID(String wasApplicationUserID) 
	{
		this.wasApplicationUserID = wasApplicationUserID;
	}
	
	public void setTrustStorePassword(String trustStorePassword) 
	{
		this.trustStorePassword = trustStorePassword;
	}
	
	public void setWasApplicationPassword(String wasApplicationPassword) 
	{
		this.wasApplicationPassword = wasApplicationPassword;
	}
	
	public Map <UserAccount.Role, String[]> getUserGroupMappings() 
	{
		return userGroupMappings;
	}
	
	public Map <String, String[]> getUserGroupScopeMappings() 
	{
		return userGroupScopeMappings;
	}
	
	public void setUserGroupScopeMappings( Map <String, String[]> userGroupScopeMappings) 
	{
		this.userGroupScopeMappings = userGroupScopeMappings;
	}
	
	public Map <UserAccount.Role, String[]> getUserNameMappings() 
	{
		return userNameMappings;
	}
	
	/**
	 * Each NI key is wrapped in a one-element array and mapped to a GUI role. If two keys give the
	 * same role, the later one in HashMap order overwrites the earlier one. Null or empty input
	 * leaves guiRoleMappings untouched and skips the derive and clean steps.
	 */
	private void assembleGUIRoleMappings( Map <UserAccount.Role, String[]> guiRoleMappings, Map <String, String[]> niRoleMappings)
	{
		if (( niRoleMappings != null) && (niRoleMappings.size() > 0))
		{
			Set <String> keys = niRoleMappings.keySet();
			for (String key : keys)
			{
				guiRoleMappings.put(UserAccount.Role.getGUIRoleForNIUserGroups(new String[] {key}), 
									niRoleMappings.get(key));
			}
			
			// Derive the Logical & Copy role from the Logical and Copy role mappings
			updateRoleMappingsForLCS(guiRoleMappings);
			cleanRoleMappings(guiRoleMappings);
		}
	}
	
	/**
	 * Constructs Logical&Copy role mappings from Logical and Copy role mappings
	 * If an user group is found in both Logical and Copy Role mappings,
	 * it is moved from Logical and Copy to Logical & Copy Role mappings.
	 * @param m Map of role and String array constituting Logical & Copy role.
	 */
	private void updateRoleMappingsForLCS( Map <UserAccount.Role, String[]> m )
	{
		// Example: logical {a,b} and copy {b,c} become logical-and-copy {b}, logical {a} and copy
		// {c}.
		if (( m != null) && (m.size() > 0))
		{
			List <String> lcs = new ArrayList <String> ();
			List <String> l = new ArrayList <String> ();
			List <String> cs = new ArrayList <String> ();
			String[] niL = m.get(UserAccount.Role.logical_operator);
			String[] niCS = m.get(UserAccount.Role.copy_operator);
			// cs starts as a full copy of the copy groups; shared groups are removed from it
			// below.
			for (int i=0;(niCS!=null)&& i<niCS.length;i++) 
			{
				cs.add(niCS[i]);
			}
			boolean isFound = false;
			// A logical group goes either to lcs or to l, never to both, depending on whether an
			// equal string appears in the copy array.
			for (int i=0;(niL!=null)&& i<niL.length;i++) 
			{
				isFound = false;
				for(int j=0;(niCS!=null)&&j<niCS.length;j++)
				{
					if (niL[i].equals(niCS[j]))
					{
						lcs.add(niL[i]);
						// List.remove removes only the first equal element, so a group listed
						// twice in the copy role keeps one entry there.
						cs.remove(niL[i]);
						isFound = true;
						break;
					}
				}
				if (!isFound) l.add(niL[i]);
			}
			// All three roles are written even when their arrays are empty; cleanRoleMappings then
			// removes the empty ones, for example logical {a} and copy {a} leave only
			// logical-and-copy {a}.
			m.put(UserAccount.Role.logical_and_copy_operator, lcs.toArray(new String[lcs.size()]));
			m.put(UserAccount.Role.logical_operator, l.toArray(new String[l.size()]));
			m.put(UserAccount.Role.copy_operator, cs.toArray(new String[cs.size()]));
		}
	}
	
	/**
	 * Cleans up all role mappings that have an empty array of strings
	 * @param m Map of role and String array
	 */
	private void cleanRoleMappings(Map <UserAccount.Role, String[]> m)
	{
		// The empty keys are gathered into a separate set and removed after the loop, because
		// removing during iteration over keySet would fail.
		if (( m != null) && (m.size() > 0))
		{
			// Collect the keys first to avoid a ConcurrentModificationException
			Set <UserAccount.Role> keys_0 = new HashSet<UserAccount.Role>();
			
			Set <UserAccount.Role> keys = m.keySet();
			for (UserAccount.Role key : keys)
			{
				// Assumes every value in the map is a non-null array.
				if (m.get(key).length == 0) {
					keys_0.add(key);
				}	
			}
			for(UserAccount.Role key : keys_0) {
				m.remove(key);
			}
		}
	}
	
	public Map <String, String[]> getUserNameScopeMappings() 
	{
		return userNameScopeMappings;
	}
	
	public void setUserNameScopeMappings( Map <String, String[]> userNameScopeMappings) 
	{
		this.userNameScopeMappings = userNameScopeMappings;
	}
	
	/**
	 * Shows only the name and the first URL, and the text ends with a trailing ", " separator.
	 */
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("policy name: " + getPolicyName() + ", ");
		// Shows an empty string when no authentication service URL is set.
		buffer.append("primary authentication service url: " + (getAuthServiceURLs().isEmpty() ? "" : getAuthServiceURLs().get(0)) + ", ");
		return buffer.toString();
	}

	public String getTrustStorePassword()
	{
		return trustStorePassword;
	}

	public String getWasApplicationPassword()
	{
		return wasApplicationPassword;
	}

	/**
	 * The constructor never sets this field, so it stays null until setTrustStoreLocationOnHMC is
	 * called.
	 */
	public String getTrustStoreLocationOnHMC()
	{
		return trustStoreLocationOnHMC;
	}

	public void setTrustStoreLocationOnHMC(String trustStoreLocationOnHMC)
	{
		this.trustStoreLocationOnHMC = trustStoreLocationOnHMC;
	}


}
