/*
 * Lets code that expects an IEvoLogger write through a GemLogger: debug and exception calls are
 * forwarded to the wrapped logger, while logError drops its input.
 */
package com.ibm.gem.util.log;

import com.ibm.evo.util.log.IEvoLogger;

/**
 * Adapts GEM Logger to IEvoLogger interface.
 */
public class EvoLoggerAdapter implements IEvoLogger {
	
	private final GemLogger log;
	
	public EvoLoggerAdapter(GemLogger _log) {
		log = _log;
	}

	@Override
	public void logDebug(String message) {
		log.log(message);
	}

	@Override
	public void logDebug(String message, Object... logArgs) {
		log.log(message,logArgs);
	}
	
	@Override
	public void logException(Exception e) {
		log.logException(e);
	}

	@Override
	public void logException(Exception e, String message) {
		// GemLogger.logUnexpectedError takes the message first, so the arguments are passed in
		// swapped order.
		log.logUnexpectedError(message, e);
	}

	/**
	 * Not implemented
	 */
	@Override
	public void logError(String messageKey, String catalogFile, Object[] args) {
	}

}
