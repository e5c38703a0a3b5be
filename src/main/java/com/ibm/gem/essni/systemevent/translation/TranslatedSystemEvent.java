package com.ibm.gem.essni.systemevent.translation;

import java.util.Locale;

/**
 * represents a translated instance of a {@link NISystemEvent}.
 *
 */
public interface TranslatedSystemEvent {	
	/**
	 * returns the locale that the result is bound to.
	 * 
	 * @return {@link Locale}
	 */
	public Locale getLocale();
	
	/**
	 * returns the description of the event. The locale
	 * used to obtain the string information is that
	 * which was set on construction.
	 * 
	 * @return String
	 */
	public String getDescription();

	/**
	 * returns an extended/long description of the
	 * event.  The locale used to obtain the string
	 * information is that which was set on construction.
	 * 
	 * @return String
	 */
	public String getLongDescription();
}
