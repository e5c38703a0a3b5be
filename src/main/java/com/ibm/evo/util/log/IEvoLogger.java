package com.ibm.evo.util.log;

/**
 * The logger the framework writes to; the application installs its own through EvoLogger.
 */
public interface IEvoLogger {

    /**
     * Written as given; braces are not treated as format placeholders, unlike the varargs
     * overload.
     */
    void logDebug(String message);

    /** The message is a MessageFormat pattern for the arguments. */
    void logDebug(String message, Object... logArgs);

    void logException(Exception e);

    void logException(Exception e, String message);

    void logError(String messageKey, String catalogFile, Object[] args);
}
