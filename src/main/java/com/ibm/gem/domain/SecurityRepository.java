/*
 * Holds NIAuthenticationInfo entries keyed by host name in a TreeMap. Both constructors store the
 * user's credentials under "localhost", either as username and password or as token type and
 * token. Lookups fall back to the localhost entry when the key is null or absent.
 */
package com.ibm.gem.domain;

import com.ibm.gem.exception.InternalException;
import com.ibm.gem.user.GemUserAuthInfo;
import com.ibm.storage.ess.ni.security.common.NIAuthenticationInfo;

import java.net.URI;
import java.util.TreeMap;

public class SecurityRepository
{
	public static final String LOCALHOST = "localhost";
	private TreeMap<String,NIAuthenticationInfo> repository;
	
	public SecurityRepository(String username, String password)
	{
		setRepository(new TreeMap<String,NIAuthenticationInfo>());
	    saveAuthenticationInfo(LOCALHOST, username, password);
		
	}
	public SecurityRepository (GemUserAuthInfo userInfo)
	{
        setRepository(new TreeMap<String,NIAuthenticationInfo>());
	    // If building the token entry throws InternalException, the trace is printed and the map
	    // stays empty, so every lookup returns null.
	    try {
			saveAuthenticationInfo(LOCALHOST, userInfo.getTokenType(),userInfo.getToken());
		} 
	    catch (InternalException e) {
			e.printStackTrace();
		}		
	    
	}
	
	/**
	 * A key never saved returns the localhost entry, not null; null comes back only when localhost
	 * is missing too.
	 */
	public NIAuthenticationInfo getAuthenticationInfo(String key) throws InternalException
	{
	    if(key==null)
	        return getRepository().get(LOCALHOST);
	    else
	        return (getRepository().containsKey(key)) ? getRepository().get(key) : getRepository().get(LOCALHOST);
	}
	
	public void removeAuthenticationInfo(String key) throws InternalException
	{
		getRepository().remove(key);
	}
	
	/**
	 * put replaces any entry already stored for the key.
	 */
	public void saveAuthenticationInfo(String key, String user, String password)
	{
		getRepository().put(key, new NIAuthenticationInfo(user, password));
	}
	public void saveAuthenticationInfo(String key, URI tokenType, byte[]token) throws InternalException
	{
		NIAuthenticationInfo authInfo =  new NIAuthenticationInfo(tokenType, token);
		getRepository().put(key, authInfo);
	}
	
	private void setRepository(TreeMap<String,NIAuthenticationInfo> repository)
	{
		this.repository = repository;
	}
	
	private TreeMap<String,NIAuthenticationInfo> getRepository()
	{
		return repository;
	}
	
	}
