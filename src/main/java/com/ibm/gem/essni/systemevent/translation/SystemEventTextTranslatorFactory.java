package com.ibm.gem.essni.systemevent.translation;

import com.ibm.gem.essni.systemevent.translation.impl.SystemEventTextTranslatorImpl;

/**
 * Factory class which is used to create the {@link SystemEventTextTranslator} used for externalising 
 * the details of how to in-line translate strings stored within NISystemEvent objects into a desired locale.
 */
public class SystemEventTextTranslatorFactory {

	// no constructor required, only static method to create SystemEventTextTranslators
	private SystemEventTextTranslatorFactory() { }
		
	/**
	 * returns a new instance of a  {@link SystemEventTextTranslator} that may be used for translating
	 * the text stored within {@link NISystemEvent} instances.
	 * <p>
	 * Note: that such instances are *not* guaranteed to be threadsafe - and that care should be taken
	 * to ensure that they are only remotely access from a single thread.
	 * <p>
	 * This method is guaranteed to return a non-null instance.
	 * 
	 * @return {@link SystemEventTextTranslator}
	 */
	public static SystemEventTextTranslator createTranslator() {
		// Each call builds a new translator, so callers share no state unless they pass the same
		// instance between them. The translator keeps no fields, so it can be made and dropped
		// cheaply.
		return new SystemEventTextTranslatorImpl(); 
	}
}
