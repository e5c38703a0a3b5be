package com.ibm.gem.util.log;

import com.ibm.gem.exception.InternalException;
import com.ibm.gem.exception.MultipleInternalExceptions;

import java.util.Iterator;
import java.util.List;

/**
 * Provides convenience methods for logging.
 *
 */
public class LogUtilities {

    /**
     * getLog does not read this field. Logging always goes through GemLogUtilities.
     */
    private static GemLogger log = null;

    // Convenience methods for simple logging ---------------------------------

    /**
     * Logs a message.
     * <p>
     * Calls {@link #log(String, String, String)}.
     * 
     * @param originObject
     * @param originMethod
     * @param text
     */
    public static void log(Object originObject, String originMethod, String text) {
        // Uses the runtime class name of originObject. A null originObject throws
        // NullPointerException.
        log(originObject.getClass().getName(), originMethod, text);
    }

    /**
     * Logs a single string message.
     * <p>
     * If the string starts with "ERROR: ", the message will also
     * be logged to the error log.
     * 
     * @param originObject
     * @param originMethod
     * @param text
     */
    public static void log(String originObject, String originMethod, String text) {
        // Text starting with "ERROR: " is also copied to the error log by GemLogger.
        getLog().log(originObject, originMethod, text);
    }

    /**
     * Logs a debug message.
     * <p>
     * Calls {@link #logDebug(String, String, String)}
     * 
     * @param originObject
     * @param originMethod
     * @param text
     */
    public static void logDebug(Object originObject, String originMethod, String text) {
        logDebug(originObject.getClass().getName(), originMethod, text);
    }

    /**
     * Logs a debug message.
     * 
     * @param originObject
     * @param originMethod
     * @param text
     */
    public static void logDebug(String originObject, String originMethod, String text) {
        // Debug text is logged at FINER with a "DEBUG: " prefix and never reaches the error log.
        getLog().logDebug(originObject, originMethod, text);
    }

    /**
     * Displays log entry.
     * <p>
     * Uses the class name of the origin object.
     * 
     * @param originObject
     * @param originMethod
     * @param params
     */
    public static void logEntry(Object originObject, String originMethod, String params) {
        getLog().logEntry(originObject.getClass().getName(), originMethod, params);
    }

    /**
     * Displays log entry.
     * 
     * @param originObject
     * @param originMethod
     * @param params
     */
    public static void logEntry(String originObject, String originMethod, String params) {
        getLog().logEntry(originObject, originMethod, params);
    }

    /**
     * Logs an {@link InternalException}.
     * <p>
     * This will log to the primary log and also to the error log.
     * <p>
     * Uses the class name of the origin object.
     * 
     * @param originObject
     * @param originMethod
     * @param cause
     */
    public static void logError(Object originObject, String originMethod, InternalException cause) {
        // The root cause, when present, is logged as well as the exception itself.
        getLog().logError(originObject.getClass().getName(), originMethod, cause);
    }

    /**
     * Logs an {@link InternalException}.
     * <p>
     * This will log to the primary log and also to the error log.
     * 
     * @param originObject
     * @param originMethod
     * @param cause
     */
    public static void logError(String originObject, String originMethod, InternalException cause) {
        getLog().logError(originObject, originMethod, cause);
    }

    /**
     * Displays log exit.
     * <p>
     * Uses the class name of the origin object.
     * 
     * @param originObject
     * @param originMethod
     * @param params
     */
    public static void logExit(Object originObject, String originMethod, String params) {
        getLog().logExit(originObject.getClass().getName(), originMethod, params);
    }

    /**
     * Displays log exit.
     * 
     * @param originObject
     * @param originMethod
     * @param params
     */
    public static void logExit(String originObject, String originMethod, String params) {
        getLog().logExit(originObject, originMethod, params);
    }

    /**
     * Logs an unexpected error.
     * <p>
     * This will log to the primary log and the error log.
     * <p>
     * Uses the class name of the origin object.
     * 
     * @param originObject
     * @param originMethod
     * @param errormsg
     * @param cause
     */
    public static void logUnexpectedError(Object originObject, String originMethod,
                                          String errormsg, Throwable cause) {
        // Logs the message and then the throwable, to both the main and the error logs.
        getLog().logUnexpectedError(originObject.getClass().getName(), originMethod, errormsg,
                                    cause);
    }

    /**
     * Logs an unexpected error.
     * <p>
     * This will log to the primary log and the error log.
     * 
     * @param originObject
     * @param originMethod
     * @param errormsg
     * @param cause
     */
    public static void logUnexpectedError(String originObject, String originMethod,
                                          String errormsg, Throwable cause) {
        getLog().logUnexpectedError(originObject, originMethod, errormsg, cause);
    }

    /**
     * Throws an {@link InternalException}.
     * <p>
     * The {@link InternalException} will be logged prior to being re-thrown.
     * <p>
     * Calls {@link #throwError(String, String, InternalException)}.
     * 
     * @param originObject
     * @param originMethod
     * @param cause
     * @throws InternalException
     */
    public static void throwError(Object originObject, String originMethod, InternalException cause)
                    throws InternalException {
        // Converts to the class name first, so the logged origin matches the String form.
        throwError(originObject.getClass().getName(), originMethod, cause);
    }

    /**
     * Throws an {@link InternalException}.
     * <p>
     * The {@link InternalException} will be logged prior to being re-thrown.
     * 
     * @param originObject
     * @param originMethod
     * @param cause
     * @throws InternalException
     */
    public static void throwError(String originObject, String originMethod, InternalException cause)
                    throws InternalException {
        // Logging happens before the throw, so the record exists even if the caller swallows the
        // exception.
        logError(originObject, originMethod, cause);
        // The same instance is rethrown, keeping its original stack trace.
        throw cause;
    }

    private static void setLog(GemLogger bLog) {
        log = bLog;
    }

    /**
     * The logger is looked up on every call, so a logger replaced in GemLogUtilities takes effect
     * immediately.
     */
    private static GemLogger getLog() {
        return GemLogUtilities.getGemLogger();
    }

    /**
     * Logs a message and any {@link MultipleInternalExceptions} caused errors.
     * <p>
     * The message is prefixed with "ERROR: ".
     * 
     * @param originObject
     * @param originMethod
     * @param errormsg
     * @param cause
     */
    public static void logError(String originObject, String originMethod, String errormsg,
                                MultipleInternalExceptions cause) {
        // The "ERROR: " prefix routes this header to the error log as well.
        log(originObject, originMethod, "ERROR: " + errormsg);
        List internalExceptionsList = cause.getExceptions();
        Iterator iterator = internalExceptionsList.iterator();
        while (iterator.hasNext()) {
            // Every list element must be an InternalException. Otherwise a ClassCastException
            // stops the loop after the earlier entries are logged.
            InternalException ce = (InternalException) iterator.next();
            logError(originObject, originMethod, ce);
        }
    }

    /**
     * Logs a message and any {@link MultipleInternalExceptions} caused errors.
     * <p>
     * The message is prefixed with "ERROR: ".
     * 
     * @param originObject
     * @param originMethod
     * @param errormsg
     * @param cause
     */
    public static void logError(Object originObject, String originMethod, String errormsg,
                                MultipleInternalExceptions cause) {
        // The Object form passes the instance on, so the class name is resolved from its runtime
        // type.
        log(originObject, originMethod, "ERROR: " + errormsg);
        List internalExceptionsList = cause.getExceptions();
        Iterator iterator = internalExceptionsList.iterator();
        while (iterator.hasNext()) {
            InternalException ce = (InternalException) iterator.next();
            logError(originObject, originMethod, ce);
        }
    }

    /**
     * Logs a message and any {@link MultipleInternalExceptions} caused errors.
     * <p>
     * The message is prefixed with "ERROR: ", and the
     * exception is re-thrown.
     * <p>
     * Calls {@link #logError(String, String, String, MultipleInternalExceptions)}.
     * 
     * @param originObject
     * @param originMethod
     * @param errormsg
     * @param cause
     * @throws MultipleInternalExceptions
     */
    public static void throwError(String originObject, String originMethod, String errormsg,
                                  MultipleInternalExceptions cause) throws MultipleInternalExceptions {
        // Logs the header and every contained exception before rethrowing the same aggregate.
        logError(originObject, originMethod, errormsg, cause);
        throw cause;
    }

    /**
     * Logs a message and any {@link MultipleInternalExceptions} caused errors.
     * <p>
     * The message is prefixed with "ERROR: ", and the
     * exception is re-thrown.
     * <p>
     * Calls {@link #logError(Object, String, String, MultipleInternalExceptions)}.
     * 
     * @param originObject
     * @param originMethod
     * @param errormsg
     * @param cause
     * @throws MultipleInternalExceptions
     */
    public static void throwError(Object originObject, String originMethod, String errormsg,
                                  MultipleInternalExceptions cause) throws MultipleInternalExceptions {
        // The aggregate is rethrown unchanged after each contained exception is logged.
        logError(originObject, originMethod, errormsg, cause);
        throw cause;
    }

    /**
     * Logs a message and any {@link InternalException} caused errors.
     * <p>
     * The message is prefixed with "ERROR: ", and the
     * exception is re-thrown.
     * <p>
     * Calls {@link #logError(Object, String, String, InternalException)}.
     * 
     * @param originObject
     * @param originMethod
     * @param errormsg
     * @param cause
     * @throws InternalException
     */
    public static void throwError(Object originObject, String originMethod, String errormsg,
                                  InternalException cause) throws InternalException {
        // The header line is logged first, then the exception and its root cause, then the
        // rethrow.
        logError(originObject, originMethod, errormsg, cause);
        throw cause;
    }

    /**
     * Logs a message and any {@link InternalException} caused errors.
     * <p>
     * The message is prefixed with "ERROR: ", and the
     * exception is re-thrown.
     * <p>
     * Calls {@link #logError(String, String, String, InternalException)}.
     * 
     * @param originObject
     * @param originMethod
     * @param errormsg
     * @param cause
     * @throws InternalException
     */
    public static void throwError(String originObject, String originMethod, String errormsg,
                                  InternalException cause) throws InternalException {
        // The original exception instance is rethrown after logging.
        logError(originObject, originMethod, errormsg, cause);
        throw cause;
    }

    /**
     * Logs a message and any {@link InternalException} caused errors.
     * <p>
     * The message is prefixed with "ERROR: ".
     * 
     * @param originObject
     * @param originMethod
     * @param errormsg
     * @param cause
     */
    public static void logError(String originObject, String originMethod, String errormsg,
                                InternalException cause) {
        // The message is written before the exception, so the header precedes the stack trace in
        // the log.
        log(originObject, originMethod, "ERROR: " + errormsg);
        logError(originObject, originMethod, cause);
    }

    /**
     * Logs a message and any {@link InternalException} caused errors.
     * <p>
     * The message is prefixed with "ERROR: ".
     * 
     * @param originObject
     * @param originMethod
     * @param errormsg
     * @param cause
     */
    public static void logError(Object originObject, String originMethod, String errormsg,
                                InternalException cause) {
        // Behaves the same as the String form, but uses the runtime class name of originObject.
        log(originObject, originMethod, "ERROR: " + errormsg);
        logError(originObject, originMethod, cause);
    }

}
