/*
 * Keeps one process-wide IEvoLogger in a volatile static, so every thread sees the one set last.
 * Until an application logger is set, calls go to java.util.logging under "com.ibm.evo": debug at
 * FINE, exceptions at WARNING, errors at SEVERE.
 */
package com.ibm.evo.util.log;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds the process-wide framework logger and usage logger. Until the application installs its
 * own, messages go to java.util.logging.
 */
public final class EvoLogger {

    private static final Logger JUL = Logger.getLogger("com.ibm.evo");

    private static final IEvoLogger DEFAULT_LOGGER = new IEvoLogger() {
        @Override
        public void logDebug(String message) {
            JUL.fine(message);
        }

        @Override
        public void logDebug(String message, Object... logArgs) {
            // MessageFormat fills numbered placeholders, e.g. "Pool {0} of {1}" with 7 and "A"
            // gives "Pool 7 of A".
            JUL.fine(MessageFormat.format(message, logArgs));
        }

        @Override
        public void logException(Exception e) {
            JUL.log(Level.WARNING, e.getMessage(), e);
        }

        @Override
        public void logException(Exception e, String message) {
            JUL.log(Level.WARNING, message, e);
        }

        @Override
        public void logError(String messageKey, String catalogFile, Object[] args) {
            // The key and catalog are logged as given, not resolved into message text.
            JUL.severe(messageKey + " (" + catalogFile + ") " + Arrays.toString(args));
        }
    };

    private static volatile IEvoLogger logger = DEFAULT_LOGGER;

    private EvoLogger() {
    }

    public static IEvoLogger getLogger() {
        return logger;
    }

    public static void setLogger(IEvoLogger newLogger) {
        // Null restores the default, so getLogger never returns null.
        logger = newLogger == null ? DEFAULT_LOGGER : newLogger;
    }


    /** Takes the application's usage logger; nothing in this framework logs usage. */
    public static void setUsageLogger(IUsageLogger newUsageLogger) {
    }
}
