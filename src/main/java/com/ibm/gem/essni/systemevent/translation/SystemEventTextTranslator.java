package com.ibm.gem.essni.systemevent.translation;

import com.ibm.storage.ess.ni.application.resource.NISystemEvent;

import java.util.Locale;

/**
 * interface to externalise the details of how to in-line translate the strings stored
 * within  NISystemEvent objects into the desired local on the fly.
 * <p>
 * Note: implementations of this instance are *not* guaranteed to be threadsafe - and as such if
 * used, care should be taken to ensure that the interface only remotely access from a single thread.
 * 
 *
 */
public interface SystemEventTextTranslator {
	/**
	 * returns a {@link TranslatedSystemEvent} that is bound to a specified locale
	 * or null if the event is not known/the string resources cannot be accessed
	 * <p>
	 * Note: that {@link TranslatedSystemEvent} instances are *not* guaranteed to be
	 * threadsafe - and that care should be taken to ensure that they are only remotely
	 * accessed from one thread.
	 * 
	 * @param se
	 * @param locale
	 * @return {@link TranslatedSystemEvent} bound to desired locale
	 */
	public TranslatedSystemEvent translate(NISystemEvent se, Locale locale);
}
