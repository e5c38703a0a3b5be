/*
 * Routes application log messages to the main, error and cache java.util.logging Loggers that
 * GemLogUtilities supplies, and prints to standard error or standard output when a needed logger
 * is null. Each entry point gets an origin class and method in one of two ways: from explicit
 * arguments, or by walking the current stack past the logging frames. It then trims the class name
 * through trimClassName and prefixes the method with getThreadName plus "&". Errors go to both the
 * main and error loggers, each InternalException followed by its root cause, and the throw
 * variants log first and then throw. The NI helpers build a result summary and send it through
 * logCacheDebug to the cache and main logs.
 */
package com.ibm.gem.util.log;

import com.ibm.evo.util.UserSession;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.user.GemUserAuthInfo;
import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;
import com.ibm.storage.ess.ni.application.results.NIQueryVolumeSerialResult;
import com.ibm.storage.ess.ni.application.results.NIResult;
import com.ibm.storage.ess.ni.application.results.security.NIPolicyQueryResult;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * GEM Logger
 * 
 */
public class GemLogger {

    /**
     * Text that begins with errorPrefix is copied to the error logger by log(String, String,
     * String), and cachePrefix marks cache messages when logCache echoes them to the main log.
     */
    private static final String errorPrefix = "ERROR: ", cachePrefix = "CACHE: ";

    /**
     * Static map shared by every instance, from a full class name to the short name that
     * trimClassName prints; class names absent from it only lose their "com.ibm." text.
     */
    protected static HashMap<String, String> substitutions = new HashMap<String, String>();
    /**
     * Adds the one built-in substitution to the shared map; until it runs, trimClassName turns
     * that class into "svc.gui.rpc.RPCRequest" instead.
     */
    protected void populatePackageNameSubstitutions() {
        substitutions.put("com.ibm.svc.gui.rpc.RPCRequest", "RPCRequest");
    }

    public void log(String text) {
        // The origin is the first stack frame outside the logging classes, so the caller does not
        // pass its own names.
        ExecutionMetaData e = getCallingClassAndMethodName();
        String originClass = trimClassName(e.getClassName());
        // Combined with ExecutionMetaData, a caller method "save" on thread "worker-1" with no
        // user session and thread id 42 yields "worker-1&save [tid=42]".
        String originMethod = this.getThreadName() + "&" + e.getMethodName();
        // Unlike the explicit-origin overload, this form never copies "ERROR: " text to the error
        // logger.
        if (this.getLogger() != null)
            this.getLogger().logp(Level.FINER, originClass, originMethod, text);
        else {
            // Fallback when no main logger is configured: the origin and the text go only to
            // standard error.
            System.err.println("* Origin: " + originClass + ":" + originMethod);
            System.err.println(text);
        }
    }

    /**
     * Uses the runtime class of originObject, so a null originObject throws NullPointerException
     * before anything is logged.
     */
    public void log(Object originObject, String originMethod, String text) {
        log(originObject.getClass().getName(), originMethod, text);
    }

    public void log(String originClass, String originMethod, String text) {
        // Class and method are decorated here, so callers pass plain names.
        originClass = trimClassName(originClass);
        originMethod = this.getThreadName() + "&" + originMethod;
        if (this.getLogger() != null) {
            this.getLogger().logp(Level.FINER, originClass, originMethod, text);
            // Text is copied at SEVERE only when it starts exactly with "ERROR: " and an error
            // logger exists; a null text skips the check.
            if (text != null && text.startsWith(errorPrefix) && this.getErrorLogger() != null)
                this.getErrorLogger().logp(Level.SEVERE, originClass, originMethod, text);
        } else {
            System.err.println("* Origin: " + originClass + ":" + originMethod);
            System.err.println(text);
        }
    }

    /**
     * The single parameter is handed to Logger.logp for {0} substitution in text, while the stderr
     * fallback prints the raw text without it.
     */
    public void log(String text, Object parm) {
        ExecutionMetaData e = getCallingClassAndMethodName();
        String originClass = trimClassName(e.getClassName());
        String originMethod = this.getThreadName() + "&" + e.getMethodName();
        if (this.getLogger() != null)

            this.getLogger().logp(Level.FINER, originClass, originMethod, text, parm);
        else {
            System.err.println("* Origin: " + originClass + ":" + originMethod);
            System.err.println(text);
        }
    }

    /**
     * Same as the one-parameter form, but the array fills the {0}, {1}, ... placeholders; the
     * fallback again prints the text unformatted.
     */
    public void log(String text, Object[] parms) {
        ExecutionMetaData e = getCallingClassAndMethodName();
        String originClass = trimClassName(e.getClassName());
        String originMethod = this.getThreadName() + "&" + e.getMethodName();
        if (this.getLogger() != null)

            this.getLogger().logp(Level.FINER, originClass, originMethod, text, parms);
        else {
            System.err.println("* Origin: " + originClass + ":" + originMethod);
            System.err.println(text);
        }
    }

    /**
     * Debug text is marked with "DEBUG: " and logged at FINER like ordinary messages, so only the
     * logger level decides whether it appears; the fallback prints no origin line.
     */
    public void logDebug(String text) {
        ExecutionMetaData e = getCallingClassAndMethodName();
        String originClass = trimClassName(e.getClassName());
        String originMethod = this.getThreadName() + "&" + e.getMethodName();
        text = "DEBUG: " + text;
        if (this.getLogger() != null) {
            this.getLogger().logp(Level.FINER, originClass, originMethod, text);
        } else {
            System.err.println(text);
        }
    }

    public void logDebug(Object originObject, String originMethod, String text) {
        logDebug(originObject.getClass().getName(), originMethod, text);
    }

    /**
     * Because the text gets the "DEBUG: " prefix and this path never consults the error logger,
     * debug messages stay in the main log.
     */
    public void logDebug(String originClass, String originMethod, String text) {
        originClass = trimClassName(originClass);
        originMethod = this.getThreadName() + "&" + originMethod;
        text = "DEBUG: " + text;
        if (this.getLogger() != null) {
            this.getLogger().logp(Level.FINER, originClass, originMethod, text);
        } else {
            System.err.println(text);
        }
    }

    public void logEntry() {
        logEntry(null);
    }

    public void logEntry(String params) {

        ExecutionMetaData e = getCallingClassAndMethodName();
        String originClass = trimClassName(e.getClassName());
        String originMethod = this.getThreadName() + "&" + e.getMethodName();
        // Logger.entering writes an ENTRY record at FINER with params as its one parameter. The
        // fallback writes to standard output, not standard error, and omits the params line when
        // params is null.
        if (this.getLogger() != null)
            this.getLogger().entering(originClass, originMethod, params);
        else {
            System.out.println("[ Enter ]");
            System.out.println("* Origin: " + originClass + ":" + originMethod);
            if (params != null) {
                System.out.println("* Params: " + params);
            }
        }
    }

    /**
     * Delegates with null params, so neither the logger nor the fallback records any parameter
     * text.
     */
    public void logEntry(Object originObject, String originMethod) {
        logEntry(originObject.getClass().getName(), originMethod, null);
    }

    public void logEntry(Object originObject, String originMethod, String params) {
        logEntry(originObject.getClass().getName(), originMethod, params);
    }

    public void logEntry(String originClass, String originMethod, String params) {

        originClass = trimClassName(originClass);
        originMethod = this.getThreadName() + "&" + originMethod;
        if (this.getLogger() != null)
            this.getLogger().entering(originClass, originMethod, params);
        else {
            System.out.println("[ Enter ]");
            System.out.println("* Origin: " + originClass + ":" + originMethod);
            if (params != null) {
                System.out.println("* Params: " + params);
            }
        }
    }

    /**
     * Logs the exception and then its root cause, if any, each to the main logger and, when
     * present, to the error logger, giving up to four records. Logger.throwing always uses FINER,
     * so the error logger shows these only if its level admits FINER.
     */
    public void logError(InternalException cause) {
        ExecutionMetaData e = getCallingClassAndMethodName();
        String originClass = trimClassName(e.getClassName());
        String originMethod = this.getThreadName() + "&" + e.getMethodName();
        if (this.getLogger() != null) {
            this.getLogger().throwing(originClass, originMethod, cause);
            if (this.getErrorLogger() != null)
                this.getErrorLogger().throwing(originClass, originMethod, cause);
            // A null root cause adds nothing; a non-null one is logged as a separate throwing
            // record after the main cause.
            Exception rootcause = cause.getRootCause();
            if (rootcause != null) {
                this.getLogger().throwing(originClass, originMethod, rootcause);
                if (this.getErrorLogger() != null)
                    this.getErrorLogger().throwing(originClass, originMethod, rootcause);
            }

        } else {
            // The fallback prints both stack traces through printStackTrace, which writes to
            // standard error.
            System.err.println("[ Error ] ");
            System.err.println("* Origin: " + originClass + ":" + originMethod);
            cause.printStackTrace();
            Exception rootcause = cause.getRootCause();
            if (rootcause != null) {
                System.err.println("[ Root cause of the error ] ");
                rootcause.printStackTrace();
            }
        }
    }

    public void logError(Object originObject, String originMethod, InternalException cause) {
        logError(originObject.getClass().getName(), originMethod, cause);
    }

    /**
     * Same steps as the caller-detecting logError, with the origin given explicitly and decorated
     * here.
     */
    public void logError(String originClass, String originMethod, InternalException cause) {
        originClass = trimClassName(originClass);
        originMethod = this.getThreadName() + "&" + originMethod;
        if (this.getLogger() != null) {
            this.getLogger().throwing(originClass, originMethod, cause);
            if (this.getErrorLogger() != null)
                this.getErrorLogger().throwing(originClass, originMethod, cause);
            Exception rootcause = cause.getRootCause();
            if (rootcause != null) {
                this.getLogger().throwing(originClass, originMethod, rootcause);
                if (this.getErrorLogger() != null)
                    this.getErrorLogger().throwing(originClass, originMethod, rootcause);
            }

        } else {
            System.err.println("[ Error ] ");
            System.err.println("* Origin: " + originClass + ":" + originMethod);
            cause.printStackTrace();
            Exception rootcause = cause.getRootCause();
            if (rootcause != null) {
                System.err.println("[ Root cause of the error ] ");
                rootcause.printStackTrace();
            }
        }
    }

    public void logExit() {
        logExit(null);
    }

    public void logExit(String retval) {
        ExecutionMetaData e = getCallingClassAndMethodName();
        String originClass = trimClassName(e.getClassName());
        String originMethod = this.getThreadName() + "&" + e.getMethodName();
        // Logger.exiting writes a RETURN record at FINER with retval as its parameter. The
        // fallback writes to standard output and skips the return line when retval is null.
        if (this.getLogger() != null)
            this.getLogger().exiting(originClass, originMethod, retval);
        else {
            System.out.println("[ Exit ]");
            System.out.println("* Origin: " + originClass + ":" + originMethod);
            if (retval != null) {
                System.out.println("* Return value: " + retval);
            }
        }
    }

    public void logExit(Object originObject, String originMethod) {
        logExit(originObject.getClass().getName(), originMethod, null);
    }

    public void logExit(Object originObject, String originMethod, String retval) {
        logExit(originObject.getClass().getName(), originMethod, retval);
    }

    public void logExit(String originClass, String originMethod, String retval) {
        originClass = trimClassName(originClass);
        originMethod = this.getThreadName() + "&" + originMethod;
        if (this.getLogger() != null)
            this.getLogger().exiting(originClass, originMethod, retval);
        else {
            System.out.println("[ Exit ]");
            System.out.println("* Origin: " + originClass + ":" + originMethod);
            if (retval != null) {
                System.out.println("* Return value: " + retval);
            }
        }
    }

    /**
     * Throwable counterpart of logError without root-cause handling: the cause goes to the main
     * logger and, if present, to the error logger through throwing.
     */
    public void logException(Throwable cause) {
        ExecutionMetaData e = getCallingClassAndMethodName();
        String originClass = trimClassName(e.getClassName());
        String originMethod = this.getThreadName() + "&" + e.getMethodName();
        if (this.getLogger() != null) {
            this.getLogger().throwing(originClass, originMethod, cause);
            if (this.getErrorLogger() != null)
                this.getErrorLogger().throwing(originClass, originMethod, cause);
        } else {
            System.err.println("Origin: " + originClass + ":" + originMethod);
            // Only the stderr fallback guards against a null cause.
            if (cause != null) {
                cause.printStackTrace();
            }
        }
    }

    public void logUnexpectedError(Throwable cause) {
        // An empty message makes the logged line read just "Unexpected error:  ".
        logUnexpectedError("", cause);
    }

    public void logUnexpectedError(String errormsg, Throwable cause) {
        ExecutionMetaData e = getCallingClassAndMethodName();
        String originClass = trimClassName(e.getClassName());
        String originMethod = this.getThreadName() + "&" + e.getMethodName();
        if (this.getLogger() != null) {
            // The message line goes to the main log at FINER but to the error log at SEVERE, and
            // each is followed by a throwing record for the cause.
            this.getLogger().logp(Level.FINER, originClass, originMethod,
                                  "Unexpected error:  " + errormsg);
            this.getLogger().throwing(originClass, originMethod, cause);
            if (this.getErrorLogger() != null) {
                this.getErrorLogger().logp(Level.SEVERE, originClass, originMethod,
                                           "Unexpected error:  " + errormsg);
                this.getErrorLogger().throwing(originClass, originMethod, cause);
            }
        } else {
            System.err.println("Unexpected error:  " + errormsg);
            System.err.println("Origin: " + originClass + ":" + originMethod);
            if (cause != null) {
                cause.printStackTrace();
            }
        }
    }

    public void logUnexpectedError(Object originObject, String originMethod, String errormsg,
                                   Throwable cause) {
        logUnexpectedError(originObject.getClass().getName(), originMethod, errormsg, cause);
    }

    public void logUnexpectedError(String originClass, String originMethod, String errormsg,
                                   Throwable cause) {
        originClass = trimClassName(originClass);
        originMethod = this.getThreadName() + "&" + originMethod;
        if (this.getLogger() != null) {
            // Same two-logger pattern as the caller-detecting form: FINER message and throwing in
            // the main log, SEVERE message and throwing in the error log.
            this.getLogger().logp(Level.FINER, originClass, originMethod,
                                  "Unexpected error:  " + errormsg);
            this.getLogger().throwing(originClass, originMethod, cause);
            if (this.getErrorLogger() != null) {
                this.getErrorLogger().logp(Level.SEVERE, originClass, originMethod,
                                           "Unexpected error:  " + errormsg);
                this.getErrorLogger().throwing(originClass, originMethod, cause);
            }
        } else {
            System.err.println("Unexpected error:  " + errormsg);
            System.err.println("Origin: " + originClass + ":" + originMethod);
            if (cause != null) {
                cause.printStackTrace();
            }
        }
    }

    public void throwError(Object originObject, String originMethod, InternalException cause)
                    throws InternalException {
        logError(originObject, this.getThreadName() + "&" + originMethod, cause);
        // Throws the same instance that was logged, so the caller's catch sees exactly what the
        // log shows.
        throw cause;
    }

    public void throwError(String originClass, String originMethod, InternalException cause)
                    throws InternalException {
        logError(originClass, this.getThreadName() + "&" + originMethod, cause);
        throw cause;
    }

    public void throwUnexpectedError(Object originObject, String originMethod, String errormsg,
                                     Exception cause) {
        logUnexpectedError(originObject, this.getThreadName() + "&" + originMethod, errormsg, cause);

        // The thrown RuntimeException carries only errormsg; cause is recorded in the log but not
        // attached to the new exception.
        throw new RuntimeException(errormsg);
    }

    public void throwUnexpectedError(String originClass, String originMethod, String errormsg,
                                     Exception cause) {
        logUnexpectedError(originClass, this.getThreadName() + "&" + originMethod, errormsg, cause);
        throw new RuntimeException(errormsg);
    }

    public void logError(String originObject, String originMethod, String errormsg,
                         MultipleInternalExceptions cause) {
        // The "ERROR: " prefix makes log copy the summary to the error logger as well.
        log(originObject, originMethod, "ERROR: " + errormsg);
        // Each contained exception is then logged with its root cause. An empty list logs only the
        // summary, and each element must be an InternalException or the cast fails.
        List internalExceptionsList = cause.getExceptions();
        Iterator iterator = internalExceptionsList.iterator();
        while (iterator.hasNext()) {
            InternalException ce = (InternalException) iterator.next();
            logError(originObject, originMethod, ce);
        }
    }

    public void logError(Object originObject, String originMethod, String errormsg,
                         MultipleInternalExceptions cause) {
        log(originObject, originMethod, "ERROR: " + errormsg);
        List internalExceptionsList = cause.getExceptions();
        Iterator iterator = internalExceptionsList.iterator();
        while (iterator.hasNext()) {
            InternalException ce = (InternalException) iterator.next();
            logError(originObject, originMethod, ce);
        }
    }

    public void throwError(String originObject, String originMethod, String errormsg,
                           MultipleInternalExceptions cause) throws MultipleInternalExceptions {
        // Logs the summary and every contained exception first, then rethrows the same
        // MultipleInternalExceptions.
        logError(originObject, originMethod, errormsg, cause);
        throw cause;
    }

    public void throwError(Object originObject, String originMethod, String errormsg,
                           MultipleInternalExceptions cause) throws MultipleInternalExceptions {
        logError(originObject, originMethod, errormsg, cause);
        throw cause;
    }

    public void throwError(Object originObject, String originMethod, String errormsg,
                           InternalException cause) throws InternalException {
        // Resolves to logError(Object, String, String, InternalException): the summary line first,
        // then the cause and its root cause.
        logError(originObject, originMethod, errormsg, cause);
        throw cause;
    }

    public void throwError(String originObject, String originMethod, String errormsg,
                           InternalException cause) throws InternalException {
        logError(originObject, originMethod, errormsg, cause);
        throw cause;
    }

    public void logError(String originObject, String originMethod, String errormsg,
                         InternalException cause) {
        // The summary line comes first, so the error log shows the message before the exception
        // records.
        log(originObject, originMethod, "ERROR: " + errormsg);
        logError(originObject, originMethod, cause);
    }

    public void logError(Object originObject, String originMethod, String errormsg,
                         InternalException cause) {
        log(originObject, originMethod, "ERROR: " + errormsg);
        logError(originObject, originMethod, cause);
    }

    /**
     * Logs a message to the CACHE_LOG and additionally as a log message.
     * <p>
     * The additional log message is prefixed with {@link #cachePrefix}
     */
    public void logCache(String text) {
        ExecutionMetaData e = getCallingClassAndMethodName();
        String originClass = trimClassName(e.getClassName());
        String originMethod = this.getThreadName() + "&" + e.getMethodName();
        // The branch depends on the cache logger, not the main one: with no cache logger nothing
        // goes to the main log either, only to standard error.
        if ((this.getCacheLogger() != null)) {
            // The main-log copy is marked with cachePrefix, while the cache logger below receives
            // the unmarked text.
            log(originClass, originMethod, cachePrefix + text);
            this.getCacheLogger().logp(Level.FINER, originClass, originMethod, text);
        } else {
            System.err.println("* Origin: " + originClass + ":" + originMethod);
            System.err.println(text);
        }
    }

    public void logCacheDebug(String text) {
        // Example: text "x" reaches the cache log as "DEBUG:x" and the main log as "CACHE:
        // DEBUG:x"; unlike logDebug, no space follows the colon.
        logCache("DEBUG:" + text);
    }


    /**
     * Returns the session user's identity instead of the thread name whenever a UserSession with
     * auth info exists: ip, a space, the username and the user count in parentheses. Otherwise it
     * returns the JVM thread name. The auth info must be a GemUserAuthInfo or the cast throws
     * ClassCastException.
     */
    public String getThreadName() {
        String threadName = Thread.currentThread().getName();
        UserSession userSession = UserSession.getInstance();
        if (userSession != null) {
            GemUserAuthInfo userInfo = (GemUserAuthInfo) userSession.getUserAuthInfo();
            if (userInfo != null) {
                threadName =
                    userInfo.getIp() + " " + userInfo.getUsername() + "(" + userInfo.getUserCount() +
                    ")";
            }
        }
        return threadName;
    }

    /**
     * The logger is fetched from GemLogUtilities on every call rather than kept in a field, so
     * each log call uses whatever logger it returns at that moment.
     */
    private static Logger getLogger() {
        return GemLogUtilities.getLogger();
    }

    private static Logger getErrorLogger() {
        return GemLogUtilities.getErrorLogger();
    }

    private static Logger getCacheLogger() {
        return GemLogUtilities.getCacheLogger();
    }

    /**
     * Null yields null. A mapped name is replaced whole; otherwise every occurrence of "com.ibm."
     * is removed, so "com.ibm.gem.logic.VolumeLogic" becomes "gem.logic.VolumeLogic".
     */
    private static String trimClassName(String className) {
        String trimmedName = null;
        if (className == null)
            return null;

        if (substitutions.containsKey(className)) {
            trimmedName = substitutions.get(className);
        } else {
            trimmedName = className.replace("com.ibm.", "");
        }
        return trimmedName;
    }

    /**
     * The result is never null: a failure, a stack shorter than four frames and a stack made only
     * of logging frames all end in an "unknown"/"unknown" origin.
     */
    private ExecutionMetaData getCallingClassAndMethodName() {
        String methodName = "getCallingClassAndMethodNames";
        ExecutionMetaData rVal = null;

        try {
            StackTraceElement[] arr = Thread.currentThread().getStackTrace();
            // Scanning starts at index 3 to pass Thread.getStackTrace, this method and the
            // immediate logging frame. Shorter stacks yield "unknown".
            if (arr.length >= 4) {
                int i = 3;
                while (i < arr.length) {
                    String className = arr[i].getClassName();
                    // If the class was caught in one of the logging utilities ignore and continue
                    if (className.contains("GemLogger") || className.contains("LogUtilities") ||
                        className.contains("EvoLogger")) {
                        i++;
                        continue;
                    } else {
                        // Matching is by substring, so any class whose name contains one of those
                        // words is skipped too; if every frame matches, rVal stays null and the
                        // finally block supplies "unknown".
                        rVal = new ExecutionMetaData(className, arr[i].getMethodName());
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            // Stack inspection failed; fall back to "unknown" below
        } finally {
            if (rVal == null) {
                rVal = new ExecutionMetaData("unknown", "unknown");
            }
        }
        return rVal;
    }

    // ===========================================================================
    // INNER CLASS
    // ===========================================================================

    /**
     * Simple class for getting the thread id and class/method name.
     */
    private class ExecutionMetaData {

        private String className, methodName;

        public ExecutionMetaData(String className, String methodName) {
            // The class name is trimmed here, and the callers trim the returned name again.
            this.className = trimClassName(className);
            // The thread id is read at construction, on the thread doing the logging, so it
            // belongs to the caller's thread.
            this.methodName = methodName + " [tid=" + Thread.currentThread().getId() + "]";
        }

        public String getClassName() {
            return className;
        }

        public String getMethodName() {
            return methodName;
        }
    }


    // ===========================================================================
    // Convenience methods for common NI logging operations
    // ===========================================================================

    /**
     * Returns a string of the form className.methodName:msg followed by the
     * result's success flag and hexadecimal return code.
     */
    private String getCommonNIResultLog(String className, String methodName, String msg,
                                        NIResult r) {
        StringBuilder sb = new StringBuilder();
        sb.append(className + "." + methodName + ":");
        // Parts are joined with no separator between the colon, msg and "Successful", so msg must
        // carry its own spacing.
        sb.append(msg);
        sb.append("Successful: " + r.isSuccessful() + ",");
        // The code is printed in hexadecimal, so code 255 gives "Return code: ff,".
        sb.append("Return code: " + Integer.toHexString(r.getCode()) + ",");
        return sb.toString();
    }

    public void logNIConfigQueryResult(Object originObject, String methodName, String msg,
                                       NIConfigQueryResult r) {
        // The full runtime class name appears untrimmed inside the message text, while the
        // record's own origin comes from the stack walk in logCache.
        String commonLog = getCommonNIResultLog(originObject.getClass().getName(), methodName, msg,
                                                r);
        // The resource list appears in its toString form, and logCacheDebug sends the whole line
        // to the cache log with a "DEBUG:" prefix.
        logCacheDebug(commonLog + "Resource: " + r.getResourceList());
    }

    public void logNIPolicyQueryResult(Object originObject, String methodName, String msg,
                                       NIPolicyQueryResult r) {
        String commonLog = getCommonNIResultLog(originObject.getClass().getName(), methodName, msg,
                                                r);
        // Same layout as the config-query form, with the policies in place of the resource list.
        logCacheDebug(commonLog + "Resource: " + r.getPolicys());
    }

    public void logNIQueryVolumeSerialResult(String className, String methodName, String msg,
                                             NIQueryVolumeSerialResult r) {
        // Takes the class name as a string instead of an object, so whatever the caller passes
        // appears verbatim in the message.
        String commonLog = getCommonNIResultLog(className, methodName, msg, r);
        logCacheDebug(commonLog + "Resource: " + r.getVolumeSerialDescriptors());
    }

}
