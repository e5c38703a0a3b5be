package com.ibm.gem.cache.resource;

import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.DSDeepCloneable;
import com.ibm.gem.cache.DSReference;
import com.ibm.gem.cache.DSResource;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

/**
 * Holds the default logout time as a string, 120 unless the constructor sets another value, and
 * has no resource reference.
 */
public class DefaultLogoutTime extends DSResource implements DSDeepCloneable 
{

	/**
	 * The Constant serialVersionUID.
	 * 
	 */

	private static final long serialVersionUID = 1L;

	/** The log. */
	private static final GemLogger log = GemLogUtilities.getGemLogger();

	/**
	 * The logout time for default.
	 */
	@JSONSerializable
	private String logoutTime = "120";

	/**
	 * Instantiates a new default logout time.
	 *
	 * @param logoutTime the logout time
	 */
	public DefaultLogoutTime(String logoutTime)
	{
		// Stored as given, with no parsing or range check, so null or non-numeric text is kept.
		this.logoutTime = logoutTime;
	}

	/**
	 * Gets the logout time.
	 *
	 * @return the logout time
	 */
	public String getLogoutTime()
	{
		return logoutTime;
	}

	/**
	 * Returns the string representation of the <code>DefaultLogoutTime</code>.
	 * 
	 * @return A string representation of the <code>DefaultLogoutTime</code>.
	 */
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("logoutTime=");
		builder.append(logoutTime);
		return builder.toString();
	}

	/**
	 * Returns a clone of the <code>DefaultLogoutTime</code>.
	 * 
	 * @return A clone of the <code>DefaultLogoutTime</code>.
	 */
	@Override
	public synchronized Object clone()
	{
		DefaultLogoutTime objectClone = null;
		try
		{
			// Shallow copy; sharing the String field between copies does no harm because strings
			// are immutable.
			objectClone = (DefaultLogoutTime) super.clone();
		}
		catch (CloneNotSupportedException cnse)
		{
			// Error is reported through the logger; if that returns, null is passed back to the
			// caller.
			log.throwUnexpectedError(this, "clone()", "Error in cloning DefaultLogoutTime object", cnse);
		}
		return objectClone;
	}

	/**
	 * Constructs a <code>DSReference</code> to the <code>DefaultLogoutTime</code>.
	 * 
	 * @return always null
	 */
	@Override
	protected DSReference constructReference()
	{
		// This resource has no reference, so callers must handle null.
		return null;
	}

}
