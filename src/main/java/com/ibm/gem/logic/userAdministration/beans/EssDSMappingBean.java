package com.ibm.gem.logic.userAdministration.beans;

import com.ibm.evo.json.JSONAble;
import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.resource.UserAccount;

/**
 * One mapping of the remote authentication policy: a repository group or a repository user (the
 * other one is null) mapped to a role of the storage system.
 * 
 */
public class EssDSMappingBean extends JSONAble
{
	private static final long serialVersionUID = 1L;
	@JSONSerializable
	private UserAccount.Role dsRole;
	@JSONSerializable
	private String repoGroupName;
	@JSONSerializable
	private String repoUserName;

	/**
	 * Pass null for whichever repository name does not apply. Nothing here enforces that exactly
	 * one is set.
	 */
	public EssDSMappingBean(UserAccount.Role dsRole, String repoGroupName, String repoUserName)
	{
		this.dsRole = dsRole;
		this.repoGroupName = repoGroupName;
		this.repoUserName = repoUserName;
	}
}
