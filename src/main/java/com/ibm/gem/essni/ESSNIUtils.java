package com.ibm.gem.essni;

import com.ibm.gem.constants.GemMessageConstants;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.longrunningtask.LRTUtils;
import com.ibm.gem.util.Utils;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.gem.util.log.LogUtilities;
import com.ibm.storage.ess.ni.application.results.NIConfigResult;
import com.ibm.storage.ess.ni.application.results.NIResult;
import com.ibm.storage.ess.ni.exception.NIAuthenticationFailureException;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIHostID;

import java.util.HashMap;
import java.util.Map;

public class ESSNIUtils {

    private static final GemLogger log = GemLogUtilities.getGemLogger();
    private static final String className = "gem.adapter.essni.ESSNIUtils";
    private static Map<String, BEcodeTranslator> BECodeTranslationMap = new HashMap<String, BEcodeTranslator>();

    // Reason codes (upper-case hex) that are translated to another code; the translator's class name is the new code.
    static {
        BECodeTranslationMap.put("BE586018", new BE7E0000());
        BECodeTranslationMap.put("BE586019", new BE7E0001());
        BECodeTranslationMap.put("BE58601A", new BE7E0002());
    }

    /**
     * Create a standardized string representation of the ESS
     * 		Serial Number: the ManufacturePlant directly followed by
     * the sequence, without a separator.
     *
     * @param essID
     * @return ESS Serial Number
     */
    public static String extractSerialNumber(NIESSID essID)
    {
        // No separator: plant "13" with sequence "ABC01" gives "13ABC01".
        return essID.getManufacturePlant() + essID.getSequence();
    }

    /**
     * Check for null result from the "raw" NI server.
     * If it is null, an NIServerException is thrown.
     */
    public static void checkForNull(NIResult result) throws NIServerException {
        final String methodName = "checkForNull(NIResult)";
        if (result == null) {
            log.log(className, methodName, "RESULT==NULL. Throwing a server exception to signal that to the user...");

            // The same server exception code 2 is used for every null or empty case, so callers
            // cannot tell them apart.
            NIServerException ess = new NIServerException(2);
            throw ess;
        }
    }

    /**
     * Check for null results from the "raw" NI server.
     * If the array is null or empty, or its first element is null, an NIServerException is thrown.
     */
    public static void checkForNullResults(NIResult[] results) throws NIServerException {
        final String methodName = "checkForNull(NIResult)";
        if (results == null) {
            log.log(className, methodName, "RESULTS[]==NULL. Throwing a server exception to signal that to the user...");

            NIServerException ess = new NIServerException(2);
            throw ess;
        }

        if (results.length == 0) {
            log.log(className, methodName, "RESULTS[] is empty. Throwing a server exception to signal that to the user...");

            NIServerException ess = new NIServerException(2);
            throw ess;
        }

        // Only the first element is checked; later null elements pass.
        if (results[0] == null) {
            log.log(className, methodName, "RESULTS[0]==NULL. Throwing a server exception to signal that to the user...");

            NIServerException ess = new NIServerException(2);
            throw ess;
        }
    }

    /**
     * This method takes an NIConfigResult object and creates an InternalException object
     * based on the ReasonCode (aka Return Code) in that object.
     * 
     */
    public static InternalException createInternalException(NIConfigResult result) {
        return createInternalException(result, "");//use empty string for info
    }

    /**
     * This method takes an NIConfigResult object, an info string and creates 
     * an InternalException object based on the ReasonCode in that object.
     * 
     */
    public static InternalException createInternalException(NIConfigResult result, String info) {
        // Translated reason codes take precedence; only when no translator applies is the raw code
        // used.
        InternalException ie = createInternalExceptionFromTranslate(result, info);
        if (ie != null) {
            return ie;
        }
        // Config results carry message variables, which are appended after info.
        return createInternalExceptionFromESSNIReturnCode(result.getCode(), info, result.getMsgVariables());
    }

    /**
     * This method takes an NIResult object and creates an InternalException object
     * based on the ReasonCode (aka Return Code) in that object.
     * 
     */
    public static InternalException createInternalException(NIResult result) {
        return createInternalException(result, "");//use empty string for info
    }

    /**
     * This method takes an NIResult object, the info string and creates an InternalException 
     * object based on the ReasonCode in that object.
     * 
     */
    public static InternalException createInternalException(NIResult result, String info) {
        InternalException ie = createInternalExceptionFromTranslate(result, info);
        if (ie != null) {
            return ie;
        }
        // Plain results have no message variables, so info is the only insert.
        return createInternalExceptionFromESSNIReturnCode(result.getCode(), info, null);
    }

    /**
     * Adds an exception to a multiple exception
     * @param mce - multiple exception
     * @param cex - current exception in java.
     */
    public static void addException(MultipleInternalExceptions mce, InternalException cex) {
        //Set the Exception on the LRT.
        LRTUtils.setLRTException(cex);
        mce.addException(cex);
    }

    //Create an InternalException from an NIServerException; authentication failures get login message keys.
    public static InternalException createInternalExceptionfromNIServerException(NIServerException niServerException) {

        LogUtilities.logEntry("EssUtilites", "createInternalExceptionfromNIServerException()", "niServerException=" + niServerException);

        InternalException internalException = null;
        // Default to "No inserts"
        String[] inserts = new String[1];
        // A single empty insert is passed, so messages with one placeholder still format.
        inserts[0] = "";

        if (niServerException instanceof com.ibm.storage.ess.ni.exception.NIAuthenticationFailureException) {
            LogUtilities.log("EssUtilities", "createInternalExceptionfromNIServerException: NIAuthenticationFailureException ", null);
            NIAuthenticationFailureException e = (NIAuthenticationFailureException) niServerException;

            String messageKey = GemMessageConstants.UNAUTHORIZED_SERVER_EXCEPTION;

            // Only codes 1 to 3 pick a login message; every other code, including 0, -1 and
            // unlisted ones, uses the generic unauthorized key.
            int authFailureCode = e.getCode();
            switch (authFailureCode) {
                case 1: //	"wrong password"
                    messageKey = GemMessageConstants.LOGIN_USER_WRONG_PASSWORD;
                    break;
                case 2: //"no such account"
                    messageKey = GemMessageConstants.LOGIN_USER_ACCOUNT_DOES_NOT_EXIST;
                    break;
                case 3: //"disabled account"
                    messageKey = GemMessageConstants.LOGIN_USER_ACCOUNT_LOCKED;
                    break;
                case 4:
                    messageKey = GemMessageConstants.UNAUTHORIZED_SERVER_EXCEPTION;
                    break;
                case 5:
                    messageKey = GemMessageConstants.UNAUTHORIZED_SERVER_EXCEPTION;
                    break;
                case 10:
                    messageKey = GemMessageConstants.UNAUTHORIZED_SERVER_EXCEPTION;
                    break;
                case 11:
                    messageKey = GemMessageConstants.UNAUTHORIZED_SERVER_EXCEPTION;
                    break;
                case 12:
                    messageKey = GemMessageConstants.UNAUTHORIZED_SERVER_EXCEPTION;
                    break;
                case 13:
                    messageKey = GemMessageConstants.UNAUTHORIZED_SERVER_EXCEPTION;
                    break;
                case 14:
                    messageKey = GemMessageConstants.UNAUTHORIZED_SERVER_EXCEPTION;
                    break;
                case 15:
                    messageKey = GemMessageConstants.UNAUTHORIZED_SERVER_EXCEPTION;
                    break;
                case 16:
                    messageKey = GemMessageConstants.UNAUTHORIZED_SERVER_EXCEPTION;
                    break;
                case 17:
                    messageKey = GemMessageConstants.UNAUTHORIZED_SERVER_EXCEPTION;
                    break;
                case 18:
                    messageKey = GemMessageConstants.UNAUTHORIZED_SERVER_EXCEPTION;
                    break;
                case 0:
                    messageKey = GemMessageConstants.UNAUTHORIZED_SERVER_EXCEPTION;
                    break;
                case -1:
                    messageKey = GemMessageConstants.UNAUTHORIZED_SERVER_EXCEPTION;
                    break;
                default:
                    messageKey = GemMessageConstants.UNAUTHORIZED_SERVER_EXCEPTION;
                    break;
            }

            //now create the exception & assign values
            internalException = new InternalException(messageKey, niServerException, inserts);

        } else {
            // determine message key for the exception
            String exceptionKey = GemMessageConstants.ESS + getClassForException(niServerException);

            //now create the exception & assign values
            internalException = new InternalException(exceptionKey, niServerException, inserts);
        }

        //Add stack trace to the GEM log file
        LogUtilities.log("EssUtilities:", "createInternalExceptionfromNIServerException()", "\n Stack trace = \n"
                + getStackTraceForException(niServerException));
        LogUtilities.logExit("EssUtilites", "createInternalExceptionfromNIServerException()", null);

        return internalException;
    }

    /**
     * Create an InternalException based on an ESS NI return code
     *
     * @param reasonCode the ESS NI return code
     * @param info the first message insert
     * @param msgVariables further message inserts, may be null
     * @return InternalException object
     */
    private static InternalException createInternalExceptionFromESSNIReturnCode(int reasonCode, String info, String[] msgVariables) {
        InternalException internalException = null;

        //The message key for the reason code
        String messagekey = getEssNIReturnCodeMessageKey(reasonCode);

        //add the message variables after info before creating an internalException
        if (msgVariables != null && msgVariables.length > 0) {
            // Info goes first, then the NI variables in order, e.g. info "x" with {"a","b"} gives
            // {"x","a","b"}; a null info becomes "".
            String[] vars = new String[msgVariables.length + 1];
            vars[0] = info == null ? "" : info;
            System.arraycopy(msgVariables, 0, vars, 1, msgVariables.length);
            internalException = new InternalException(messagekey, vars);
        } else {
            //now create an internal exception
            internalException = new InternalException(messagekey, new String[] { info });
        }

        return internalException;
    }

    /**
     * Get the stack trace for the given exception 
     * and return it as a string, one element per line
     */
    private static String getStackTraceForException(Exception exc) {
        StringBuffer buffer = new StringBuffer();
        if (exc != null) {
            StackTraceElement[] stackTraceElems = exc.getStackTrace();
            if (stackTraceElems != null && stackTraceElems.length > 0) {
                for (int idx = 0; idx < stackTraceElems.length; idx++) {
                    buffer.append(stackTraceElems[idx].toString());
                    buffer.append("\n");
                }
            } else {
                LogUtilities.log("EssUtilities", "getStackTraceForException", "NULL or empty stack trace. Retuning empty string.");
            }

        } else {
            LogUtilities.log("EssUtilities", "getStackTraceForException", "NULL parameter: exception. Returning empty string");
        }

        return buffer.toString();
    }

    /**
     * Convert the reason code to Hexadecimal string with 8 characters.
     *
     * @param reasonCode
     *
     * @return string representation of the given reason code
     */
    private static String essNIReturnCodeToHexString(int reasonCode) {
        // Always eight hex digits, so the key has a fixed width such as "ESS_" plus eight
        // characters.
        return Utils.intToHexString(reasonCode, 8);
    }

    private static String getEssNIReturnCodeMessageKey(int reasonCode) {
        // The key is "ESS_" followed by the eight-digit hex of the code.
        String resultCodeHex = essNIReturnCodeToHexString(reasonCode);
        String ESS = "ESS" + "_";
        return ESS + resultCodeHex;
    }

    private static String getClassForException(Exception exc) {

        String className = "";
        if (exc != null) {
            String path = exc.getClass().getName();
            // Builds "package." so splitting the full name leaves the simple class name at index
            // 1.
            String packageName = exc.getClass().getPackage().getName() + ".";
            // Splitting on the package name treats its dots as regex wildcards; for a nested class
            // the remainder keeps the "$" part, and a class in the default package has no package
            // and fails here.
            String[] result = path.split(packageName);
            className = result[1];
        } //end if
        else {
            LogUtilities.log("EssUtilities", "getClassForException()", "NULL parameter received! Returning empty string..");
        }
        return className;
    }

    public static InternalException createInternalExceptionFromTranslate(NIResult result, String info) {
        // The key is the code in upper-case hex without leading zeros, so it only matches codes
        // whose hex form has all eight digits, as the map keys do; a null result fails here with
        // NullPointerException.
        BEcodeTranslator translator = BECodeTranslationMap.get(Integer.toHexString(result.getCode()).toUpperCase());
        if (translator != null) {
            InternalException ex = translator.createInternalException(result, info);
            if (ex != null) {
                return ex;
            }
        }
        return null;
    }

    private abstract static class BEcodeTranslatorImpl implements BEcodeTranslator {

        public InternalException createInternalException(NIResult result, String info) {
            return createInternalExceptionFromESSNIReturnCode(getTranslatedBECode(result.getCode(), result), info, getMsgVariables(result.getCode(), result));
        }

        protected abstract String[] getMsgVariables(int code, NIResult result);

        protected int getTranslatedBECode(int originalBECode, NIResult result) {
            // The translated code is the translator's own class name read as hex, so renaming a
            // translator class changes the message key it produces; parsing as long keeps an
            // eight-digit value with the top bit set from overflowing int.
            return (int) Long.parseLong(this.getClass().getSimpleName(), 16);
        }
    }

    private interface BEcodeTranslator {
        public InternalException createInternalException(NIResult result, String info);
    }

    private final static class BE7E0000 extends BEcodeTranslatorImpl {
        protected String[] getMsgVariables(int code, NIResult result) {
            NIConfigResult cr = (NIConfigResult) result;
            String[] niVars = cr.getMsgVariables();
            NIHostID host = (NIHostID) cr.getResourceID();
            // Assumes a config result whose resource is an NIHostID and at least three message
            // variables; the second variable is replaced by the host identifier, and any other
            // result type fails with ClassCastException.
            return new String[] { niVars[0], String.valueOf(host.getHostIdentifier()), niVars[2] };
        }
    }

    private final static class BE7E0001 extends BEcodeTranslatorImpl {
        protected String[] getMsgVariables(int code, NIResult result) {
            NIConfigResult cr = (NIConfigResult) result;
            String[] niVars = cr.getMsgVariables();
            NIHostID host = (NIHostID) cr.getResourceID();
            return new String[] { niVars[0], String.valueOf(host.getHostIdentifier()), niVars[2] };
        }
    }

    private final static class BE7E0002 extends BEcodeTranslatorImpl {
        protected String[] getMsgVariables(int code, NIResult result) {
            NIConfigResult cr = (NIConfigResult) result;
            String[] niVars = cr.getMsgVariables();
            NIHostID host = (NIHostID) cr.getResourceID();
            // Only the first two variables are kept here, the second again replaced by the host
            // identifier, so at least one NI variable and a host resource are required.
            return new String[] { niVars[0], String.valueOf(host.getHostIdentifier()) };
        }
    }

}
