package com.ibm.evo.servlets;

import com.ibm.evo.json.JSONSerializer;
import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.evo.rpc.DependencySet;
import com.ibm.evo.rpc.RPCRequest;
import com.ibm.evo.rpc.RPCResponse;
import com.ibm.evo.rpc.annotations.IgnoreLogging;
import com.ibm.evo.util.UserSession;
import com.ibm.evo.util.log.EvoLogger;
import com.ibm.evo.util.security.ActiveUserManager;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The JSON-RPC endpoint. A POST body {"service":alias,"method":name,"params":[...]} calls the
 * public static method of that name, declared by the class registered under the alias, whose
 * parameters accept the arguments; the reply is the JSON form of an {@link RPCResponse}. The
 * registry is the {@link DependencySet} subclass named by the init parameter "dependencies".
 */
public abstract class RPCAdapter extends HttpServlet {

    private static final long serialVersionUID = 1L;

    /** Init parameter naming the DependencySet subclass. */
    public static final String DEPENDENCIES_PARAMETER = "dependencies";

    /**
     * Set once in init and shared by all requests.
     */
    private DependencySet dependencies;

    @Override
    public void init() throws ServletException {
        String className = getInitParameter(DEPENDENCIES_PARAMETER);
        if (className == null) {
            throw new ServletException("The init parameter " + DEPENDENCIES_PARAMETER + " is not set");
        }
        try {
            // The class needs a no-argument constructor this servlet can reach. A class that is
            // not a DependencySet fails the cast and stops the servlet from starting.
            dependencies = (DependencySet) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new ServletException("Cannot create the dependency set " + className, e);
        }
    }

    /**
     * @return true when the request comes from a logged-in user
     */
    protected abstract boolean isAuthenticated(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException;

    /** Called for every authenticated request before the call; does nothing here. */
    protected void setCookies(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
    }

    /**
     * Answers 401 with an error for an unauthenticated caller; otherwise registers the session as
     * an active user, runs the call and writes its response.
     */
    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        // The session is taken before authentication, so UserSessionFilter must already have bound
        // it to this thread.
        UserSession session = UserSession.getInstance();
        RPCResponse rpcResponse;
        if (!isAuthenticated(request, response)) {
            // The caller still receives a JSON body carrying the error.
            response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
            rpcResponse = new RPCResponse();
            rpcResponse.setError("Not authenticated");
        } else {
            // This runs on every authenticated request, before the body is read.
            ActiveUserManager.add(session.getSessionID(), session.getUserAuthInfo().getUsername());
            setCookies(request, response);
            RPCRequest rpcRequest = null;
            // UTF-8 applies only when the client names no charset, and it must be set before
            // getReader is called.
            if (request.getCharacterEncoding() == null) {
                request.setCharacterEncoding("UTF-8");
            }
            String body = request.getReader().lines().collect(Collectors.joining("\n"));
            try {
                rpcRequest = RPCRequest.parse(body);
            } catch (IOException | RuntimeException e) {
                EvoLogger.getLogger().logException(e, "Malformed RPC request");
            }
            if (rpcRequest == null) {
                rpcResponse = new RPCResponse();
                rpcResponse.setError("Malformed RPC request");
            } else {
                rpcResponse = executeRPC(rpcRequest);
            }
        }
        String json;
        try {
            // The invoked method's ignore filter applies only to the normal reply.
            json = JSONSerializer.toJSON(rpcResponse, rpcResponse.getIgnore());
        } catch (RuntimeException e) {
            EvoLogger.getLogger().logException(e, "Cannot serialize the RPC result");
            RPCResponse failed = new RPCResponse();
            failed.setError(messageOf(e));
            // This response holds only an error text and is serialized without a filter.
            json = JSONSerializer.toJSON(failed);
        }
        response.setContentType("application/json");
        response.setCharacterEncoding("UTF-8");
        response.getWriter().write(json);
    }

    /**
     * Calls the requested method; any failure becomes the response's error.
     */
    protected RPCResponse executeRPC(RPCRequest rpcRequest) {
        RPCResponse response = new RPCResponse();
        try {
            Class<?> service = dependencies.getServiceClass(rpcRequest.getService());
            if (service == null) {
                throw new IllegalArgumentException("Unknown service: " + rpcRequest.getService());
            }
            List<?> params = rpcRequest.getParams();
            // Only methods the class itself declares are searched. The order of getDeclaredMethods
            // is unspecified, so among overloads that all accept the arguments, any one may run.
            for (Method method : service.getDeclaredMethods()) {
                // A method with the right name whose parameters refuse the arguments returns null,
                // and the search goes on to the next method.
                Object[] args = method.getName().equals(rpcRequest.getMethod()) ? convert(method, params) : null;
                if (args != null) {
                    response.setResult(invoke(method, args, params));
                    JSONSerializable mark = method.getAnnotation(JSONSerializable.class);
                    // The mark is read only after the call has returned.
                    response.setIgnore(mark == null ? null : mark.ignore());
                    return response;
                }
            }
            // This is also reached when no method has the requested name.
            throw new IllegalArgumentException("No method " + rpcRequest + " accepts these arguments");
        } catch (InvocationTargetException e) {
            EvoLogger.getLogger().logException(e, "RPC method failed: " + rpcRequest);
            // The cause is unwrapped so that the client sees the method's own message rather than
            // the reflection wrapper's.
            response.setError(messageOf(e.getCause()));
        } catch (Exception e) {
            EvoLogger.getLogger().logException(e, "RPC request failed: " + rpcRequest);
            response.setError(messageOf(e));
        }
        return response;
    }

    /**
     * @return the arguments converted to the method's parameter types, or null when the method is
     *         not public static, has another arity or a parameter refuses its argument
     */
    private static Object[] convert(Method method, List<?> params) {
        int modifiers = method.getModifiers();
        // The number of arguments must equal the number of parameters exactly, with no special
        // case for varargs.
        if (!Modifier.isPublic(modifiers) || !Modifier.isStatic(modifiers) || method.getParameterCount() != params.size()) {
            return null;
        }
        Type[] types = method.getGenericParameterTypes();
        Object[] args = new Object[types.length];
        try {
            for (int i = 0; i < types.length; i++) {
                args[i] = JSONSerializer.fromJSON(params.get(i), types[i]);
            }
        } catch (RuntimeException e) {
            return null;
        }
        return args;
    }

    /**
     * Invokes the method, logging entry and exit unless it is marked {@link IgnoreLogging}.
     */
    private static Object invoke(Method method, Object[] args, List<?> params)
            throws IllegalAccessException, InvocationTargetException {
        boolean logging = !method.isAnnotationPresent(IgnoreLogging.class);
        if (logging) {
            StringBuilder text = new StringBuilder();
            for (Object param : params) {
                // The raw JSON arguments are logged, before conversion to parameter types.
                text.append(text.length() == 0 ? "" : ", ").append(JSONSerializer.toJSON(param));
            }
            EvoLogger.getLogger().logDebug("Entering RPC method: " + method.getName() + ", Arguments: [" + text + "]");
        }
        // The null target is possible because convert lets only static methods through.
        Object result = method.invoke(null, args);
        if (logging) {
            EvoLogger.getLogger().logDebug("Exited RPC method: " + method.getName());
        }
        return result;
    }

    private static String messageOf(Throwable t) {
        // When an exception has no message, its toString is used, so the reply still names the
        // exception class.
        return t.getMessage() != null ? t.getMessage() : t.toString();
    }
}
