package com.ibm.gem.essni.systemevent.translation.impl;

import com.ibm.gem.cache.resource.SystemEvent;
import com.ibm.gem.essni.systemevent.translation.TranslatedSystemEvent;

import java.util.Locale;

/**
 * implementation of {@link TranslatedSystemEvent}
 * 
 */
public class TranslatedSystemEventImpl implements TranslatedSystemEvent {

	/**
	 * The event and locale are fixed at construction. Every text lookup uses this locale, whatever
	 * the default locale is when the getter runs.
	 */
	private SystemEvent 	se;
	private Locale			locale;
	
	/**
	 * constructor which allows the caller to set the desired locale
	 * 
	 * @param se
	 * @param locale
	 */
	public TranslatedSystemEventImpl(SystemEvent se, Locale locale) {
		this.se = se;
		this.locale = locale;
	}
	
	/**
	 * get the locale
	 */
	public Locale getLocale() {
		return this.locale;
	}

	/**
	 * get description with closure on locale, such that we don't go searching for
	 * a present locale update as may not be the cached translation value.
	 */
	public String getDescription() {
		// Each call asks the event for its text again. Nothing is cached in this object.
		return se.getDescriptionText(this.locale);
	}

	/**
	 * get description with closure on locale, such that we don't go searching for
	 * a present locale update as may not be the cached translation value.
	 */
	public String getLongDescription() {
		return se.getLongDescriptionText(this.locale);
	}
}
