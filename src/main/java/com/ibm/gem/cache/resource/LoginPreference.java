/*
 * Holds a login-prompt preference: a flag for whether the prompt is enabled and the message to
 * show. It has a no-argument constructor plus getters and setters, so it can be built empty and
 * filled in. The JSONSerializable fields start disabled with an empty message.
 */
package com.ibm.gem.cache.resource;

import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.DSDeepCloneable;
import com.ibm.gem.cache.DSReference;
import com.ibm.gem.cache.DSResource;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

public class LoginPreference extends DSResource implements DSDeepCloneable {

	private static final long	serialVersionUID	= 1L;

	private static final GemLogger	log	= GemLogUtilities.getGemLogger();
	
	@JSONSerializable
	private boolean loginPromptEnabled = false;
	
	@JSONSerializable
	private String promptMessage = "";
	
	public LoginPreference() {
		
	}
	
	/**
	 * The message is stored as given with no check, so null is accepted; toString then prints
	 * "null".
	 */
	public LoginPreference(boolean loginPromptEnabled, String promptMessage) {
		this.loginPromptEnabled = loginPromptEnabled;
		this.promptMessage = promptMessage;
	}
	
	public void setLoginPromptEnabled(boolean loginPromptEnabled) {
		this.loginPromptEnabled = loginPromptEnabled;
	}
	
	public void setPromptMessage(String promptMessage) {
		this.promptMessage = promptMessage;
	}
	
	public boolean getLoginPromptEnabled() {
		return this.loginPromptEnabled;
	}
	
	public String getPromptMessage() {
		return this.promptMessage;
	}

	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("loginPromptEnabled=").append(this.loginPromptEnabled);
		builder.append(", promptMessage=").append(this.promptMessage);

		return builder.toString();
	}

	/**
	 * The copy comes from super.clone. On CloneNotSupportedException, throwUnexpectedError handles
	 * the error and null is returned if that call returns.
	 */
	@Override
	public synchronized Object clone() {
		LoginPreference objectClone = null;
		try {
			objectClone = (LoginPreference)super.clone();
		} catch (CloneNotSupportedException cnse) {
			log.throwUnexpectedError(this, "clone()", "Error in cloning LoginPreference object", cnse);
		}
		
		return objectClone;
	}

	/**
	 * No reference object is built for this resource, so callers asking for one receive null.
	 */
	@Override
	protected DSReference constructReference() {
		return null;
	}
	
}
