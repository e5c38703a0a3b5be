/*
 * Packages NI resources into NIConfigQueryResultGui query results, writes log lines before and
 * after ESSNI calls, and turns null call results into NIServerException(2). Two nested
 * InvocationHandler classes build on these helpers. NIServiceProxy forwards each call to one
 * target, logs the arguments and the result, and hides the password argument of
 * modifyUserAccountPassword. NIServiceGuiProxy sends each call either to the NI target or to a
 * second instance, depending on a list of registered method signatures. Both proxies wrap
 * reflective failures in NIServerException(2), except that a cause which is already an
 * NIServerException is rethrown as is.
 */
package com.ibm.gem.essni.services;

import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.resource.NIResource;
import com.ibm.storage.ess.ni.application.resource.NIStoragePlex;
import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;
import com.ibm.storage.ess.ni.application.results.NIResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.services.NIESSNIService;
import com.ibm.storage.ess.ni.services.NISecurityService;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This is the class which contains NIService utility methods. 
 *
 */
public class NIServiceUtil {
    /**
     * Shared logger, used by the static helpers and, through NIServiceUtil.log, by both nested
     * proxies.
     */
    private static final GemLogger log = GemLogUtilities.getGemLogger();
    /**
     * Origin name passed to the logger by most helpers here and by the null checks.
     */
    private static final String className = "com.ibm.storage.console.ess.ni.services.NIServiceUtil"; //NLS
    
    /**
     * Adds, in the order of ids, the map value for each id that is a key; ids absent from the map
     * are skipped. A repeated id adds its resource again, so ids {a, b, a} with only a mapped give
     * a list of two copies of a's resource. A key mapped to null adds a null entry.
     */
    public static NIConfigQueryResult getQueryResult(NIResourceID[] ids, Map resources){
        log.logEntry("NIServiceUtil", "getQueryResult()", null); //NLS

        NIConfigQueryResultGui result = new NIConfigQueryResultGui();
        for (int i=0; i<ids.length; i++) {
            if (resources.containsKey(ids[i]))
                result.getResourceList().add(resources.get(ids[i]));
        }   

        log.logExit("NIServiceUtil", "getQueryResult()", ""+ result.getResourceList().size()); //NLS
        return(result);
    }
    
    /**
     * The resource is added even when it is null, so the list always has exactly one entry.
     */
    public static NIConfigQueryResult getQueryResult(NIResource resource){
        log.logEntry(className, "getQueryResult(NIResource)", null); //NLS

        NIConfigQueryResultGui result = new NIConfigQueryResultGui();
        result.getResourceList().add(resource);

        log.logExit(className, "getQueryResult(NIResource)", ""+ result.getResourceList().size()); //NLS
        return(result);
    }
    
    /**
     * Values are added in the map's iteration order; an empty map leaves the resource list empty.
     */
    public static NIConfigQueryResult getQueryResult(Map objMap){
        log.logEntry(className, "getQueryResult(Map)", null); //NLS

        NIConfigQueryResultGui result = new NIConfigQueryResultGui();
        if (objMap.size()>0)
            result.getResourceList().addAll(objMap.values());

        log.logExit(className, "getQueryResult(Map)", "Size="+result.getResourceList().size()); //NLS
        return(result);
    }

    /**
     * Elements are added in the collection's iteration order; an empty collection yields an empty
     * list.
     */
    public static NIConfigQueryResult getQueryResult(Collection objs){
        log.logEntry(className, "getQueryResult(Collection)", null); //NLS

        NIConfigQueryResultGui result = new NIConfigQueryResultGui();
        if (objs.size()>0)
            result.getResourceList().addAll(objs);

        log.logExit(className, "getQueryResult(Collection)", "Size="+result.getResourceList().size()); //NLS
        return(result);
    }

    /**
     * A null plex gives an empty list rather than one null entry, unlike the single-resource
     * overload.
     */
    public static NIConfigQueryResult getStoragePlexQueryResult(NIStoragePlex storagePlex){
        log.logEntry(className, "getStoragePlexQueryResult()", null); //NLS

        NIConfigQueryResultGui result = new NIConfigQueryResultGui();
        if (storagePlex != null) 
            result.getResourceList().add(storagePlex);

        log.logExit(className, "getStoragePlexQueryResult()", ""+ result.getResourceList().size()); //NLS
        return(result);
    }

    /**
     * Writes one line per array element with its index and either SUCCESS or FAIL plus the code in
     * hexadecimal, so code 255 prints as "ff". A null array is reported by a marker instead of
     * failing.
     */
    public static void logEssniCallAfter (Object origin, String methodName,
        String essniCall, NIResult[] result)
    {
        // Platform line separator, so each element's status appears on its own line in the log.
        String newLine = System.getProperty("line.separator");
        StringBuffer sb = new StringBuffer();
        sb.append("ESSNI Return: ").append(essniCall); //NLS
        if (null == result) {
            sb.append(" NIConfigQueryResult=null"); //NLS
        } else {
            for (int i=0; i<result.length; i++) {
                sb.append(newLine);
                sb.append("Result code [").append(i).append("] ---> "); //NLS
                if (result[i].isSuccessful()) {
                    sb.append(" SUCCESS"); //NLS
                } else {
                    sb.append(" FAIL: "); //NLS
                    sb.append(Integer.toHexString(result[i].getCode()));
                }
            }
            sb.append(newLine);
        }
        log.log(origin, methodName,"essniCall="+ essniCall+", "+ sb.toString()
            +"[ThreadName="+Thread.currentThread().getName() + "]"); //NLS
    }

    /**
     * Same report for one result, but the failure code is printed in decimal, so code 255 prints
     * as "255", not "ff" as in the array overload.
     */
    public static void logEssniCallAfter (Object origin, String methodName,
        String essniCall, NIResult result)
    {
        StringBuffer sb = new StringBuffer();
        sb.append("ESSNI Return: ").append(essniCall); //NLS
        if (null == result) {
            sb.append(" NIConfigQueryResult=null"); //NLS
        } else if (result.isSuccessful()) {
            sb.append(" SUCCESS"); //NLS
        } else {
            sb.append(" FAIL: "); //NLS
            sb.append(result.getCode());
        }
        log.log(origin, methodName,"essniCall="+ essniCall+", "+ sb.toString()
            +"[ThreadName="+Thread.currentThread().getName() + "]"); //NLS
    }

    /**
     * Reports only null, EMPTY or SUCCESS, based on the list's size; the elements themselves are
     * never inspected.
     */
    public static void logEssniCallAfter (Object origin, String methodName,
        String essniCall, List result)
    {
        StringBuffer sb = new StringBuffer();
        sb.append("ESSNI Return: ").append(essniCall).append(':');
        if (null == result) {
            sb.append(" Result=null");
        } else if (result.size() == 0) {
            sb.append("EMPTY");
        } else {
            sb.append("SUCCESS");
        }
        log.log(origin,methodName,"essniCall="+ essniCall+", "+ sb.toString()
            +"[ThreadName="+Thread.currentThread().getName() + "]"); //NLS
    }

    public static void logEssniCallAfter(Object origin, String methodName,
            String essniCall, double result)
      {
        StringBuffer sb = new StringBuffer();
        sb.append("ESSNI Return: ").append(essniCall).append(':');
        sb.append(" Result=").append(result);
        log.log(origin,methodName,"essniCall="+ essniCall+", "+ sb.toString()
            +"[ThreadName="+Thread.currentThread().getName() + "]"); //NLS
    }

    /**
     * Overload resolution uses the static type, so the proxies, whose result variable is declared
     * Object, always land here; the result is appended through its string form and null prints as
     * "null".
     */
    public static void logEssniCallAfter(Object origin, String methodName,
            String essniCall, Object result)
    {
        StringBuffer sb = new StringBuffer();
        sb.append("ESSNI Return: ").append(essniCall).append(':');
        String resultClassName = null;
        sb.append(" Result=").append(result);
        log.log(origin,methodName,"essniCall="+ essniCall+", "+ sb.toString()
            +"[ThreadName="+Thread.currentThread().getName() + "]"); //NLS
      }

    public static void logEssniCallAfter(Object origin, String methodName,
            String essniCall, boolean result)
    {
        StringBuffer sb = new StringBuffer();
        sb.append("ESSNI Return: ").append(essniCall).append(':');
        sb.append(" Result=").append(result);
        log.log(origin,methodName,"essniCall="+ essniCall+", "+ sb.toString()
            +"[ThreadName="+Thread.currentThread().getName() + "]"); //NLS
    }

    /**
     * Prints the array as a parenthesised, comma-separated list, e.g. {4, 7} gives "Result=(4,7)";
     * null and empty arrays get their own markers.
     */
    public static void logEssniCallAfter(Object origin, String methodName,
    String essniCall, int[] result)
    {
        StringBuffer sb = new StringBuffer();
        sb.append("ESSNI Return: ").append(essniCall).append(':');
        sb.append("Result=");
        if (null == result) {
            sb.append("null");
        } else if (result.length == 0) {
            sb.append("EMPTY");
        } else {
            sb.append("(");
            // Writes every element but the last followed by a comma; the last one is written after
            // the loop with the closing parenthesis. The earlier length check guarantees that
            // index length-1 exists.
            for (int i=0; i < result.length - 1; ++i) {
              sb.append(result[i]).append(',');
            }
            sb.append(result[result.length - 1]).append(')');
        }
        log.log(origin,methodName,"essniCall="+ essniCall+", "+ sb.toString()
            +"[ThreadName="+Thread.currentThread().getName() + "]"); //NLS
    }

    /**
     * The proxies pass the formatted argument list in essniCall, so this line records what the
     * call received.
     */
    public static void logEssniCallBefore (Object origin, String methodName, String essniCall) {
        log.log(origin, methodName, "essniCall="+ essniCall
            +", [ThreadName="+Thread.currentThread().getName()+"]"); //NLS
    }

    /**
     * Logs and throws NIServerException(2) when the result is null; otherwise does nothing. The
     * three overloads behave alike and are picked by the argument's static type.
     */
    public static void checkForNull(Object result) throws NIServerException {
        String methodName = "checkForNull(Object)"; //NLS
        if (result == null) {
            log.log(className, methodName, "RESULT==NULL. Throwing a server exception to signal that to the user..."); //NLS
            // Same code 2 that the proxies use when they wrap non-server failures.
            throw new NIServerException(2); 
        }
    }


    public static void checkForNull(NIResult result) throws NIServerException {
        String methodName = "checkForNull(NIResult)"; //NLS
        if (result == null) {
            log.log(className, methodName, "RESULT==NULL. Throwing a server exception to signal that to the user..."); //NLS
            throw new NIServerException(2); 
        }
    }

    public static void checkForNull(NIResult[] result) throws NIServerException {
        String methodName = "checkForNull(NIResult[])"; //NLS
        if (result == null) {
            log.log(className, methodName, "RESULT==NULL. Throwing a server exception to signal that to the user..."); //NLS
            throw new NIServerException(2); 
        }
    }




    //-----------------------------------------------------------
    // Nested class to proxy the NI service.  If a service is proxyied by this class
    // the ESSNI access/return will be logged, it makes the debug easier.
    static final class NIServiceProxy implements InvocationHandler {
        /**
         * Target object that receives every forwarded call through reflection.
         */
        private final Object _niInterfaceRef;
        /**
         * Prefix for logged method names; also compared with the simple names of NISecurityService
         * and NIESSNIService to pick the special cases.
         */
        private final String _interfaceName;

        NIServiceProxy (Object niInterfaceRef, String interfaceName) {
            _niInterfaceRef = niInterfaceRef;
            _interfaceName = interfaceName;
        }

        /**
         * Logs the call and its result; failures of the underlying call are
         * rethrown as NIServerException.
         */
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

            //build the argument list as [a1, ..., aN]
            String argumentContent = (args == null ? "" : Arrays.asList(args).toString());//NLS
            //When we are dealing with the NISecurityService and call the method modifyUserAccountPassword
            //do not log the password.
            if (NISecurityService.class.getSimpleName().equals(_interfaceName) &&
                method.getName().equals("modifyUserAccountPassword")) {  //NLS
                // Only the first argument stays visible; the rest is replaced by the mask, and
                // since this string feeds both the before and after log lines, the password
                // reaches neither.
                argumentContent = "[" + args[0] + ", " + "********]"; //NLS
            }

            // Produces names such as "NISecurityService.modifyUserAccountPassword" for the log.
            String methodName = _interfaceName+"."+method.getName(); //NLS
            NIServiceUtil.logEssniCallBefore(this, methodName, argumentContent);

            Object result = null;
            try {
                // Runs the interface method on the target with the same arguments; for a void
                // method Method.invoke returns null.
                result = method.invoke(_niInterfaceRef, args);
            } catch (UndeclaredThrowableException exception) {
                Throwable cause = exception.getCause();

                // Any cause that is missing or is not an NIServerException is wrapped in
                // NIServerException(2), with the original exception kept as its cause.
                if ((cause == null) || !(cause instanceof NIServerException)) {
                    throw new NIServerException(2).initCause(exception);
                }

                NIServiceUtil.log.log(this, "UndeclaredThrowableException during "+methodName, //NLS
                                        "Exception class is "+cause.getClass().getName());//NLS
                // Past the check above the cause is always an NIServerException, so it is logged
                // and rethrown unwrapped, letting callers see the server's own exception.
                if (cause instanceof NIServerException) {
                    throw cause;
                }
            } catch (InvocationTargetException invokeException) {
                Throwable cause = invokeException.getCause();

                // InvocationTargetException carries whatever the target method threw; it gets the
                // same wrap-or-rethrow treatment as above.
                if ((cause == null) || !(cause instanceof NIServerException)) {
                    throw new NIServerException(2).initCause(invokeException);
                }

                NIServiceUtil.log.log(this, "InvocationTargetException during "+methodName, //NLS
                                        "Exception class is "+cause.getClass().getName());//NLS
                if (cause instanceof NIServerException)
                {
                    throw cause;
                }
            }
            //Skip the result logging and null check for NIESSNIService.logUsage.
            if (!(NIESSNIService.class.getSimpleName().equals(_interfaceName)) ||
                !(method.getName().equals("logUsage"))) {
                // The argument text stands in for the call name, so the after line pairs the
                // result with the arguments that produced it.
                NIServiceUtil.logEssniCallAfter(this,methodName, argumentContent, result);
                // Because void methods yield null, skipping this check is what lets
                // NIESSNIService.logUsage return normally; any other call with a null result
                // throws here.
                NIServiceUtil.checkForNull(result);
            }

            return (result);
        }
    }

    /**
     * Proxy that routes each call by signature: registered signatures go to a local instance,
     * everything else goes to the NI service, with the same logging, exception wrapping and null
     * check as NIServiceProxy.
     */
    static final class NIServiceGuiProxy implements InvocationHandler {
        private final Object _niInterfaceRef;
        /**
         * Alternative implementation, used only for calls whose signature was registered through
         * addMethodToExclude.
         */
        private final Object _instanceToProxyRef;
        /**
         * Starts empty, so every call goes to the NI target until signatures are registered;
         * lookups scan it linearly.
         */
        private final List   _methodToExclude;

        NIServiceGuiProxy (Object niInterfaceRef, Object instanceToProxyRef) {
            _niInterfaceRef = niInterfaceRef;
            _instanceToProxyRef = instanceToProxyRef;
            _methodToExclude = new LinkedList();
        }

        /**
         * Logs the call and its result; failures of the underlying call are
         * rethrown as NIServerException.
         */
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            //build the argument list as [a1, ..., aN]
            String argumentContent = (args == null ? "" : Arrays.asList(args).toString());//NLS
            // Plain method name with no interface prefix, unlike the name NIServiceProxy logs.
            String methodName = method.getName();
            NIServiceUtil.logEssniCallBefore(this, methodName, argumentContent);

            // Holds the runtime classes of the arguments, not the declared parameter types, and
            // stays null when the method has no arguments.
            Class[] classList = null==args ? null : new Class[args.length];
            boolean includesNullAllowInterfaceAccess =  false;//A null argument forces the call
                                                              //through the NI service.
            if (null != classList) {
                // Stops at the first null argument; the later slots of classList stay null, but
                // the flag then forces the NI route, so that partial array is never compared.
                for (int i=0; i<args.length; i++) {
                    if (null==args[i]) {
                        includesNullAllowInterfaceAccess = true;
                        break;
                    } else {
                        classList[i] = args[i].getClass();
                    }
                }
            }

            Object result = null;
            // A call goes to SELF only when no argument is null and a matching entry is
            // registered. Example: after addMethodToExclude("getX"), a call getX() has null args,
            // matches the null-array entry and goes to SELF, while getX("a") has classList
            // [String], does not match, and goes to NI.
            try {
                //When the _methodToExclude is defined for a particular method then
                //it goes through it's own implementation, otherwise it calls the
                //represent service.
                if (includesNullAllowInterfaceAccess||
                    !_methodToExclude.contains(new MethodToExclude(methodName,classList))) {
                    //NI implementation
                    NIServiceUtil.log.log(this, "Going through NI for ", methodName);
                    result = method.invoke(_niInterfaceRef, args);
                } else {
                    //Self implementation
                    NIServiceUtil.log.log(this, "Going through SELF for ", methodName);
                    // The Method belongs to the proxied interface, so this instance must implement
                    // that interface for the call to succeed.
                    result = method.invoke(_instanceToProxyRef, args);
                }
            } catch (UndeclaredThrowableException exception) {
                Throwable cause = exception.getCause();

                // Wraps and rethrows failures exactly as NIServiceProxy does.
                if ((cause == null) || !(cause instanceof NIServerException)) {
                    throw new NIServerException(2).initCause(exception);
                }

                NIServiceUtil.log.log(this, "UndeclaredThrowableException during "+methodName, //NLS
                                        "Exception class is "+cause.getClass().getName());//NLS
                if (cause instanceof NIServerException) {
                    throw cause;
                }
            } catch (InvocationTargetException invokeException) {
                Throwable cause = invokeException.getCause();

                if ((cause == null) || !(cause instanceof NIServerException)) {
                    throw new NIServerException(2).initCause(invokeException);
                }

                NIServiceUtil.log.log(this, "InvocationTargetException during "+methodName, //NLS
                                        "Exception class is "+cause.getClass().getName());//NLS
                if (cause instanceof NIServerException)
                {
                    throw cause;
                }
            }
            // Unlike NIServiceProxy there is no logUsage exemption here: every result is logged,
            // and a null result makes the next line throw.
            NIServiceUtil.logEssniCallAfter(this,methodName, argumentContent, result);

            NIServiceUtil.checkForNull(result);

            return (result);
        }

        /**
         * Matching uses exact runtime classes, so an entry registered with List.class never
         * matches a call whose argument is an ArrayList.
         */
        public void addMethodToExclude(String methodName, Class[] classArguments) {
            _methodToExclude.add(new MethodToExclude(methodName,classArguments));
        }

        /**
         * A null class array matches only calls that pass no arguments, since the proxy then
         * receives null args.
         */
        public void addMethodToExclude(String methodName) {
            _methodToExclude.add(new MethodToExclude(methodName,null));
        }

        //-------------------------------
        /**
        *
        *  Utility class used to validate the method name and the parameters of the current
        *  method signature.
        */
        private class MethodToExclude {
            /**
             * Method name to match, without interface prefix, as compared against the routed
             * call's name.
             */
            private final String _methodName;
            /**
             * Argument classes to match; null stands for a method with no arguments.
             */
            private final Class[] _argumentArray;

            private MethodToExclude(String methodName, Class[] argumentArray) {
                _methodName = methodName;
                _argumentArray = argumentArray;
            }

            /**
             * Two entries are equal when their names are equal and their class arrays are either
             * both null or of equal length with equal classes at each position.
             */
            @Override
            public boolean equals(Object instance) {
                boolean retVal=false;
                if (!(instance instanceof MethodToExclude)) {
                    retVal = false;
                } else {
                    MethodToExclude currInstance=(MethodToExclude)instance;
                    retVal = _methodName.equals(currInstance._methodName);//NLS
                    if (retVal) {
                        // One null array and one non-null array never match, even if the non-null
                        // one is empty.
                        retVal = (_argumentArray != null) == (currInstance._argumentArray != null);
                    }
                    if (retVal && _argumentArray!=null) {
                        retVal = _argumentArray.length == currInstance._argumentArray.length;
                        if (retVal) {
                            // The loop body is empty: each pass stores the comparison in retVal
                            // and ends at the first mismatch. [String, Integer] against [String,
                            // Long] stops at index 1 with false, and two empty arrays compare
                            // equal.
                            for (int i=0; (i<_argumentArray.length)&&
                                (retVal = _argumentArray[i].equals(currInstance._argumentArray[i]))
                                 ;i++) {
                            }
                        }
                    }
                }
                return(retVal);
            }
        }
    }
}
