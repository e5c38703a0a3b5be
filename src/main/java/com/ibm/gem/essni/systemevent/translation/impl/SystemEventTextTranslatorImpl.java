package com.ibm.gem.essni.systemevent.translation.impl;

import com.ibm.gem.cache.resource.SystemEvent;
import com.ibm.gem.essni.systemevent.NISystemEventConverter;
import com.ibm.gem.essni.systemevent.translation.SystemEventTextTranslator;
import com.ibm.gem.essni.systemevent.translation.TranslatedSystemEvent;
import com.ibm.storage.ess.ni.application.resource.NISystemEvent;

import java.util.Locale;

/**
 * Implementation of the {@link SystemEventTextTranslator} instance for translating {@link NISystemEvent}
 * texts (in-line)
 *
 */
public class SystemEventTextTranslatorImpl implements SystemEventTextTranslator {	
	
	/**
	 * returns a {@link TranslatedSystemEvent} if the event being accepted is known
	 */
	public TranslatedSystemEvent translate(NISystemEvent se, Locale locale) {
		// A null result here means the event could not be converted, and then the caller gets null
		// instead of a wrapper. Callers must check for null before asking for text.
		SystemEvent event = NISystemEventConverter.convertNISystemEvent(se);
		
		if(event != null) {
			return new TranslatedSystemEventImpl(event, locale);
		} else {
			return null;
		}
	}
}
