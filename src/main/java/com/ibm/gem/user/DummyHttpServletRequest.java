package com.ibm.gem.user;

import com.ibm.gem.constants.Constants;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpSession;

/**
 * A request for work that runs in the background with no browser behind it (the cache start-up).
 * Its session is the server session: its id is Constants.SERVER_SESSION_ID, so what is kept for
 * the session (e.g. the domain manager) is kept under the server session id, and it holds
 * attributes. Everything else of the request is empty (null, 0, false).
 */
public class DummyHttpServletRequest extends HttpServletRequestWrapper
{
	private final HttpSession session;

	public DummyHttpServletRequest()
	{
		// Every request method answers with an empty value, except getSession and getLocale, which
		// are overridden below.
		super(proxy(HttpServletRequest.class, (proxy, method, args) -> emptyValue(method.getReturnType())));
		// ConcurrentHashMap takes no null keys or values, so getAttribute(null) throws.
		final Map<String, Object> attributes = new ConcurrentHashMap<String, Object>();
		final long creationTime = System.currentTimeMillis();
		session = proxy(HttpSession.class, (proxy, method, args) -> {
			switch (method.getName())
			{
				case "getId": return Constants.SERVER_SESSION_ID;
				case "getAttribute": return attributes.get(args[0]);
				case "getAttributeNames": return Collections.enumeration(attributes.keySet());
				case "setAttribute":
					// A null value removes the attribute, as setAttribute does on a servlet
					// session.
					if (args[1] == null) attributes.remove(args[0]); else attributes.put((String) args[0], args[1]);
					return null;
				case "removeAttribute": attributes.remove(args[0]); return null;
				case "invalidate": attributes.clear(); return null;
				case "getCreationTime":
				// Both times are fixed at construction. The last access time never advances.
				case "getLastAccessedTime": return creationTime;
				// Object methods also pass through this handler. Without these cases, equals would
				// always be false, hashCode 0 and toString null.
				case "equals": return proxy == args[0];
				case "hashCode": return System.identityHashCode(proxy);
				case "toString": return "DummyHttpSession[" + Constants.SERVER_SESSION_ID + "]";
				default: return emptyValue(method.getReturnType());
			}
		});
	}

	public HttpSession getSession()
	{
		return session;
	}

	public HttpSession getSession(boolean create)
	{
		// create is ignored. The same server session is always returned.
		return session;
	}

	public Locale getLocale()
	{
		// With no browser behind the request, the server's default locale applies.
		return Locale.getDefault();
	}

	private static <T> T proxy(Class<T> type, InvocationHandler handler)
	{
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler));
	}

	private static Object emptyValue(Class<?> type)
	{
		// A proxy returning null for a primitive return type throws NullPointerException, so these
		// types get a value.
		if (type == boolean.class) return false;
		if (type == int.class) return 0;
		if (type == long.class) return 0L;
		if (Enumeration.class.equals(type)) return Collections.emptyEnumeration();
		if (Map.class.equals(type)) return Collections.emptyMap();
		return null;
	}
}
