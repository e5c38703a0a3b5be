package com.ibm.gem.testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.evo.servlets.UserSessionFilter;
import com.ibm.gem.cache.CacheManager;
import com.ibm.gem.cache.ResourceQueryStatus;
import com.ibm.gem.cache.resource.hardware.HardwareResource;
import com.ibm.gem.servlets.AuthenticationHandler;
import com.ibm.gem.servlets.GemRPCAdapter;
import com.ibm.gem.servlets.listeners.ContextListener;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import javax.servlet.FilterChain;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Test support. {@link #start()} starts the program once per test JVM the way the container does
 * (ContextListener) and waits until the cache has connected to the stand-in storage system and
 * finished its first populate. An instance is a browser: it sends requests to servlets of the program through the same filter the
 * container runs first (UserSessionFilter), keeping the session and the cookies between requests
 * like a browser does. The requests, responses and the session are plain stand-ins built as
 * dynamic proxies; methods they don't know answer null (or 0 / false). It also holds the steps the
 * tests share: a logged-in administrator, calls that must succeed, tasks run to their end, waits, and the
 * parameters of pools and volumes to create.
 */
public final class FakeHttp {

    /** The client address every request comes from. */
    public static final String CLIENT = "127.0.0.1";

    /** The session key the cache keeps its own connection under. */
    public static final String SERVER_SESSION = "_DS8K_GUI_SERVER_SESSION_";

    /**
     * One mapper serves every request and answer of all browsers.
     */
    private static final ObjectMapper JSON = new ObjectMapper();
    /**
     * Static, so the program is started once per JVM however many browsers or tests call start;
     * start is synchronized so that holds across threads.
     */
    private static boolean started;
    /**
     * The poll cursor: awaitEvent asks only for events after this number, and login sets it so
     * that earlier events are skipped.
     */
    private long lastEventId;
    /** The events the poll gave this browser. */
    private final List<JsonNode> events = new ArrayList<JsonNode>();

    /**
     * Insertion order is kept, so cookies go out in the order they were first set.
     */
    private final Map<String, String> cookies = new LinkedHashMap<String, String>();
    private final Map<String, Object> sessionAttributes = new HashMap<String, Object>();
    /**
     * Null until a request asks for a session to be created, and again after invalidate.
     */
    private String sessionId;
    /**
     * One instance per servlet class per browser, so init runs once per browser and class.
     */
    private final Map<Class<?>, HttpServlet> servlets = new HashMap<Class<?>, HttpServlet>();
    /** The response of the request being served, which forwards are recorded in. */
    private Response current;

    /** What a servlet answered. */
    public static final class Response {
        public int status = 200;
        public String redirect;
        public String forward;
        public String contentType;
        public final Map<String, Object> requestAttributes = new HashMap<String, Object>();
        final StringWriter text = new StringWriter();
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        public String body() {
            // Writer text comes first, then the stream's bytes, which are decoded with the
            // platform's default charset.
            return text.toString() + bytes.toString();
        }

        /**
         * @return what the servlet wrote to its output stream
         */
        public byte[] bytes() {
            return bytes.toByteArray();
        }
    }

    /**
     * Starts the program (once) and waits for the cache's first populate.
     */
    public static synchronized void start() throws InterruptedException {
        if (!started) {
            new ContextListener().contextInitialized(null);
            started = true;
        }
        // Gives up silently after 300 × 100 ms = 30 s; a cache that never got ready shows up in
        // the tests' later asserts.
        for (int i = 0; i < 300 && !ready(); i++) {
            Thread.sleep(100);
        }
    }

    /**
     * Starts the program (see {@link #start()}) and logs a browser in as the administrator.
     *
     * @return the browser
     */
    public static FakeHttp admin() throws Exception {
        start();
        FakeHttp admin = new FakeHttp();
        admin.login("admin", "admin4Lab");
        return admin;
    }

    /**
     * Waits until the cache, invalidated (utility.refreshCache), has been reloaded and has
     * finished its refresh.
     */
    public static void awaitCacheReload() throws InterruptedException {
        // Up to 30 s for the reload to start and end (asserted), then up to 30 s more for the
        // refresh, which is not asserted.
        for (int i = 0; i < 300 && CacheManager.isInvalidateCache(); i++) {
            Thread.sleep(100);
        }
        assertFalse("the cache was reloaded", CacheManager.isInvalidateCache());
        for (int i = 0; i < 300 && !CacheManager.getRefreshTaskStatus().isSuccess(); i++) {
            Thread.sleep(100);
        }
    }

    /** @return whether the cache has connected and finished its first full refresh */
    private static boolean ready() {
        try {
            // Any RuntimeException while these getters are called counts as not ready.
            return CacheManager.getDomainManagerById(SERVER_SESSION) != null
                && !CacheManager.INITIAL_KEY.equals(CacheManager.getCurrentStorageImageContainer().getStorageImage().getKey())
                && CacheManager.getCurrentStorageImageContainer().isPopulated(HardwareResource.class)
                && CacheManager.getPopulateState() != ResourceQueryStatus.QueryState.pending
                && CacheManager.getRefreshTaskStatus().isSuccess();
        } catch (RuntimeException e) {
            return false; // the containers are being set up
        }
    }

    /**
     * Logs in through /login with the CSRF double submit (the token as parameter and cookie) and,
     * when that worked, reads the poll's event number so that {@link #awaitTask} sees what comes
     * after.
     */
    public Response login(String user, String password) throws Exception {
        // Double submit: the cookie and the "token" parameter must carry the same value, e.g.
        // "token-admin".
        setCookie("CSRF_TOKEN", "token-" + user);
        Response response = post(AuthenticationHandler.class, "/login", "login", user, "password", password, "token",
            "token-" + user);
        // Only a redirect to "gui" counts as a successful login; after a failed one the cursor
        // stays as it was.
        if ("gui".equals(response.redirect)) {
            lastEventId = rpc("polling", "poll", 0, false, 1).get("result").path("lastEventId").asLong();
        }
        return response;
    }

    /**
     * Calls a service through /rpc.
     *
     * @return the answer: result, error, currentUser, currentRole
     */
    public JsonNode rpc(String service, String method, Object... params) throws Exception {
        Map<String, Object> request = new LinkedHashMap<String, Object>();
        request.put("service", service);
        request.put("method", method);
        // The varargs array is written as a JSON array.
        request.put("params", params);
        Response response = postJson(GemRPCAdapter.class, "/rpc", JSON.writeValueAsString(request));
        return JSON.readTree(response.body());
    }

    /**
     * Calls a service through /rpc; the call must succeed.
     *
     * @return the call's result
     */
    public JsonNode call(String service, String method, Object... params) throws Exception {
        JsonNode answer = rpc(service, method, params);
        // The error field must be JSON null; on failure the message is the whole answer.
        assertTrue(answer.toString(), answer.get("error").isNull());
        return answer.get("result");
    }

    /**
     * Calls a service until its result fits (the cache follows the storage system's events); after
     * a while the result must fit.
     *
     * @return the result that fits
     */
    public JsonNode await(Predicate<JsonNode> fits, String service, String method, Object... params) throws Exception {
        JsonNode result = call(service, method, params);
        // At most 100 retries 100 ms apart, so about 10 s plus the time of the calls.
        for (int i = 0; i < 100 && !fits.test(result); i++) {
            Thread.sleep(100);
            result = call(service, method, params);
        }
        assertTrue(result.toString(), fits.test(result));
        return result;
    }

    /**
     * Starts a task through /rpc and polls until it has finished.
     *
     * @return the task as it finished (state, status, returnValue)
     */
    public JsonNode runTask(String service, String method, Object... params) throws Exception {
        return awaitTask(rpc(service, method, params));
    }

    /**
     * Runs a task through /rpc, which must complete (its status may still tell of an error).
     *
     * @return the task's last status
     */
    public String task(String service, String method, Object... params) throws Exception {
        JsonNode task = runTask(service, method, params);
        // A task that ended Cancelled fails here.
        assertEquals("Completed", task.get("state").asText());
        return task.get("status").asText();
    }

    /**
     * Runs a task through /rpc, whose last status must tell of no error.
     *
     * @return the task's last status
     */
    public String taskWithoutError(String service, String method, Object... params) throws Exception {
        JsonNode task = runTask(service, method, params);
        // Only a status starting with "Error" counts as an error; the state is not checked.
        assertFalse(task.toString(), task.get("status").asText().startsWith("Error"));
        return task.get("status").asText();
    }

    /**
     * Polls until the task an RPC returned has finished.
     *
     * @param answer the RPC's answer holding the task
     * @return the task as the last event of its topic shows it (state, status, progress)
     */
    public JsonNode awaitTask(JsonNode answer) throws Exception {
        // For a task id of 7 the topic is "USER_TASK/7".
        String topic = "USER_TASK/" + answer.get("result").get("id").asText();
        // Completed and Cancelled both end the wait.
        return awaitEvent(event -> topic.equals(event.path("topic").asText())
            && event.path("task").path("state").asText().matches("Completed|Cancelled")).get("task");
    }

    /**
     * Polls (blocking) until an event that fits has come; events seen before count too.
     *
     * @return the first event that fits
     */
    public JsonNode awaitEvent(Predicate<JsonNode> fits) throws Exception {
        // At most 20 polls. Events are never dropped from the list, so one event can satisfy
        // several waits, including ones that started after it came.
        for (int i = 0; i < 20; i++) {
            for (JsonNode event : events) {
                if (fits.test(event)) {
                    return event;
                }
            }
            JsonNode poll = rpc("polling", "poll", lastEventId, true, 1).get("result");
            poll.get("events").forEach(events::add);
            // The cursor is kept when an answer carries no lastEventId.
            lastEventId = poll.path("lastEventId").asLong(lastEventId);
        }
        throw new AssertionError("no such event came");
    }

    /**
     * @return the items (a JSON array) by the text of their field
     */
    public static Map<String, JsonNode> index(JsonNode items, String field) {
        Map<String, JsonNode> index = new HashMap<String, JsonNode>();
        for (JsonNode item : items) {
            // When two items share a value, the later one wins.
            index.put(item.get(field).asText(), item);
        }
        return index;
    }

    /**
     * @return the drives of a type to create pools from (pools.createPools)
     */
    public static Map<String, Object> drives(int capacity, int rpm, String diskClass, int count) {
        Map<String, Object> type = new LinkedHashMap<String, Object>();
        type.put("diskCapacity", capacity);
        type.put("diskRPM", rpm);
        type.put("diskClass", diskClass);
        Map<String, Object> drives = new LinkedHashMap<String, Object>();
        drives.put("type", type);
        drives.put("count", count);
        return drives;
    }

    /**
     * @return a set of fixed-block base volumes of the GiB given (volumes.createVolumes)
     */
    public static Map<String, Object> fbVolumes(String name, int pool, int lss, long gib, String eam, int... numbers) {
        // A GiB holds 2^30 / 512 = 2,097,152 blocks of 512 bytes, so 10 GiB gives a capacity of
        // 20,971,520 blocks.
        return volumes(name, pool, lss, "fb", "block_512", "fb_base", gib * 2097152L, eam, numbers);
    }

    /**
     * @return a set of volumes to create (volumes.createVolumes)
     */
    public static Map<String, Object> volumes(String name, int pool, int lss, String storageType, String dataType,
            String volumeType, long capacity, String eam, int... numbers) {
        Map<String, Object> set = new LinkedHashMap<String, Object>();
        set.put("namePrefix", name);
        set.put("extentPool", pool);
        set.put("lss", lss);
        set.put("volNumbers", numbers);
        set.put("storageType", storageType);
        set.put("dataType", dataType);
        set.put("volumeType", volumeType);
        set.put("capacity", capacity);
        set.put("sam", "standard");
        set.put("eam", eam);
        return set;
    }

    /**
     * @return the ID of the browser's session, null when it has none
     */
    public String sessionId() {
        return sessionId;
    }

    public void setCookie(String name, String value) {
        cookies.put(name, value);
    }

    public String cookie(String name) {
        return cookies.get(name);
    }

    /**
     * @return the attribute of the browser's current session, null when there is no session
     */
    public Object sessionAttribute(String name) {
        return sessionId != null ? sessionAttributes.get(name) : null;
    }

    public Response get(Class<? extends HttpServlet> servlet, String servletPath, String pathInfo, String... params) {
        return send("GET", servlet, servletPath, pathInfo, null, params);
    }

    public Response post(Class<? extends HttpServlet> servlet, String servletPath, String... params) {
        return send("POST", servlet, servletPath, null, null, params);
    }

    /**
     * Posts a JSON body.
     */
    public Response postJson(Class<? extends HttpServlet> servlet, String servletPath, String json) {
        return send("POST", servlet, servletPath, null, json, new String[0]);
    }

    /**
     * @param params names and values, alternating
     */
    private Response send(String method, Class<? extends HttpServlet> servletClass, String servletPath, String pathInfo,
                          String body, String[] params) {
        Map<String, String[]> parameters = new LinkedHashMap<String, String[]>();
        // Names and values must pair up; an odd count throws ArrayIndexOutOfBoundsException. A
        // repeated name keeps only its last value.
        for (int i = 0; i < params.length; i += 2) {
            parameters.put(params[i], new String[] { params[i + 1] });
        }
        Response response = new Response();
        HttpServletRequest request = proxy(HttpServletRequest.class, (p, m, a) -> {
            switch (m.getName()) {
                case "getMethod": return method;
                case "getParameter": return parameters.containsKey(a[0]) ? parameters.get(a[0])[0] : null;
                case "getParameterMap": return Collections.unmodifiableMap(parameters);
                case "getServletPath": return servletPath;
                case "getPathInfo": return pathInfo;
                case "getContextPath": return "";
                // The context path is "", so the URI is the servlet path plus the path info, e.g.
                // "/login".
                case "getRequestURI": return servletPath + (pathInfo != null ? pathInfo : "");
                case "getRemoteAddr": return CLIENT;
                case "getLocale": return Locale.ENGLISH;
                case "getCharacterEncoding": return "UTF-8";
                case "getReader": return new BufferedReader(new StringReader(body != null ? body : ""));
                case "getCookies": return cookieArray();
                // getSession() and getSession(true) create a session; getSession(false) gives null
                // when there is none.
                case "getSession": return session(a == null || a.length == 0 || (Boolean) a[0]);
                // Request attributes live in the response so that tests can read them after the
                // call.
                case "getAttribute": return response.requestAttributes.get(a[0]);
                case "setAttribute": response.requestAttributes.put((String) a[0], a[1]); return null;
                case "removeAttribute": response.requestAttributes.remove(a[0]); return null;
                default: return null;
            }
        });
        HttpServletResponse httpResponse = proxy(HttpServletResponse.class, (p, m, a) -> {
            switch (m.getName()) {
                // A redirect also sets the status to 302.
                case "sendRedirect": response.redirect = (String) a[0]; response.status = 302; return null;
                // The message of sendError is dropped; only the status is kept.
                case "setStatus": case "sendError": response.status = (Integer) a[0]; return null;
                case "getStatus": return response.status;
                case "setContentType": response.contentType = (String) a[0]; return null;
                // Every call gives a new auto-flushing writer on the same buffer, so nothing
                // written is lost without a flush.
                case "getWriter": return new PrintWriter(response.text, true);
                case "getOutputStream": return outputStream(response.bytes);
                case "addCookie": addCookie((Cookie) a[0]); return null;
                // URLs are left unchanged; the session travels only as held by this browser.
                case "encodeURL": case "encodeRedirectURL": return a[0];
                default: return null;
            }
        });
        // Set before the servlet runs so that forwards from the shared context land in this
        // request's response.
        current = response;
        try {
            HttpServlet servlet = servlet(servletClass);
            // The filter runs first, as in the container, and the servlet runs only if the filter
            // passes the request on.
            new UserSessionFilter().doFilter(request, httpResponse, (FilterChain) (req, res) -> servlet.service(req, res));
        } catch (Exception e) {
            // Checked exceptions from the filter or servlet come out unchecked, so callers need
            // not declare them.
            throw new IllegalStateException(e);
        }
        return response;
    }

    private HttpServlet servlet(Class<? extends HttpServlet> servletClass) throws Exception {
        HttpServlet servlet = servlets.get(servletClass);
        if (servlet != null) {
            return servlet;
        }
        // The servlet class needs a no-argument constructor.
        servlet = servletClass.getDeclaredConstructor().newInstance();
        servlets.put(servletClass, servlet);
        // The context records forwards into the response of the current request.
        ServletContext context = proxy(ServletContext.class, (p, m, a) -> {
            if (m.getName().equals("getRequestDispatcher")) {
                return proxy(RequestDispatcher.class, (p2, m2, a2) -> {
                    // Any call on the dispatcher, an include as well as a forward, records the
                    // path it was obtained for.
                    current.forward = (String) a[0];
                    return null;
                });
            }
            return null;
        });
        servlet.init(proxy(ServletConfig.class, (p, m, a) -> {
            switch (m.getName()) {
                case "getServletContext": return context;
                case "getServletName": return servletClass.getSimpleName();
                case "getInitParameter":
                    // "dependencies" is the only init parameter that has a value.
                    return "dependencies".equals(a[0]) ? "com.ibm.gem.rpc.dependencies.AllDependencies" : null;
                case "getInitParameterNames": return Collections.emptyEnumeration();
                default: return null;
            }
        }));
        return servlet;
    }

    private Cookie[] cookieArray() {
        List<Cookie> list = new ArrayList<Cookie>();
        for (Map.Entry<String, String> cookie : cookies.entrySet()) {
            list.add(new Cookie(cookie.getKey(), cookie.getValue()));
        }
        // Null rather than an empty array when there are no cookies, as the servlet API gives.
        return list.isEmpty() ? null : list.toArray(new Cookie[0]);
    }

    private void addCookie(Cookie cookie) {
        // A max age of 0 deletes the cookie, as a browser does; any other max age keeps it.
        if (cookie.getMaxAge() == 0) {
            cookies.remove(cookie.getName());
        } else {
            cookies.put(cookie.getName(), cookie.getValue());
        }
    }

    private HttpSession session(boolean create) {
        if (sessionId == null) {
            if (!create) {
                return null;
            }
            // A new session starts with no attributes left from the old one.
            sessionId = UUID.randomUUID().toString();
            sessionAttributes.clear();
        }
        // Each proxy is bound to the session it was made for; once that session is invalidated or
        // replaced, its reads give null and its writes are ignored.
        final String id = sessionId;
        return proxy(HttpSession.class, (p, m, a) -> {
            switch (m.getName()) {
                case "getId": return id;
                case "getAttribute": return id.equals(sessionId) ? sessionAttributes.get(a[0]) : null;
                case "setAttribute": if (id.equals(sessionId)) { sessionAttributes.put((String) a[0], a[1]); } return null;
                case "removeAttribute": sessionAttributes.remove(a[0]); return null;
                case "invalidate": if (id.equals(sessionId)) { sessionId = null; sessionAttributes.clear(); } return null;
                // Always false, even on the request that created the session.
                case "isNew": return false;
                // Equality is identity, so two getSession calls give unequal proxies that share a
                // hash code.
                case "equals": return p == a[0];
                case "hashCode": return id.hashCode();
                default: return null;
            }
        });
    }

    private static ServletOutputStream outputStream(ByteArrayOutputStream bytes) {
        return new ServletOutputStream() {
            public void write(int b) {
                bytes.write(b);
            }

            public boolean isReady() {
                return true;
            }

            public void setWriteListener(WriteListener listener) {
            }
        };
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(FakeHttp.class.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
            // Answered here so that logging a proxy never reaches the handler, which would give
            // null.
            if (m.getName().equals("toString") && m.getParameterCount() == 0) {
                return type.getSimpleName();
            }
            Object result = handler.invoke(p, m, a);
            // A null returned for a primitive result would throw NullPointerException on unboxing,
            // so 0 or false is given instead.
            if (result == null && m.getReturnType().isPrimitive() && m.getReturnType() != void.class) {
                return m.getReturnType() == boolean.class ? false : m.getReturnType() == long.class ? 0L : 0;
            }
            return result;
        });
    }
}
