package com.ibm.gem.cache.resource;

import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.DSContainer;
import com.ibm.gem.cache.DSResource;

/**
 * A resource that carries a user-given name and description: the storage image, the storage
 * facility and the storage complex. The fields are public because the cache sets them directly.
 */
public abstract class Nameable extends DSResource
{
	private static final long serialVersionUID = 1L;

	@JSONSerializable
	public String nickname;
	@JSONSerializable
	public String description;

	/**
	 * Leaves nickname and description null.
	 */
	public Nameable()
	{
	}

	public Nameable(DSContainer container, String nickname)
	{
		super(container);
		// description stays null until setDescription or a direct field write.
		this.nickname = nickname;
	}

	public String getNickname()
	{
		return nickname;
	}

	public void setNickname(String nickname)
	{
		this.nickname = nickname;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}
}
