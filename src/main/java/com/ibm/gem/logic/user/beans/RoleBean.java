package com.ibm.gem.logic.user.beans;

import com.ibm.evo.json.JSONAble;
import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.resource.UserAccount;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

/**
 * This is used as a parameter in RPC methods to provide a role to be mapped 
 * 
 */
public class RoleBean extends JSONAble
{
	private static final long serialVersionUID = 1L;
	private static final GemLogger log = GemLogUtilities.getGemLogger();
	@JSONSerializable
	private UserAccount.Role role = UserAccount.Role.unknown;
	
	/**
	 * @return the role
	 */
	public UserAccount.Role getRole() {
		return role;
	}

	/**
	 * @param role the role to set
	 */
	public void setRole(UserAccount.Role role) {
		this.role = role;
	}

	/**
	 * @return the serialversionuid
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * @return the log
	 */
	public static GemLogger getLog() {
		return log;
	}

}
