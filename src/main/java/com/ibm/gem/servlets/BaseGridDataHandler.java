package com.ibm.gem.servlets;

import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * BaseGridDataHandler is the base class for grid data handlers in GEM. It
 * adds GEM authentication and expression matching to the evo grid data handler.
 * 
 */
public abstract class BaseGridDataHandler extends com.ibm.evo.servlets.BaseGridDataHandler {

	private final static long serialVersionUID = 1L;

	private final static GemLogger log = GemLogUtilities.getGemLogger();

	/**
	 * Get the snapshot key prefix.
	 * 
	 * @return The snapshot key prefix.
	 */
	protected abstract SnapshotKeyPrefix getSnapshotPrefix();

	/**
	 * See {@link com.ibm.evo.servlets.BaseGridDataHandler#isAuthenticated(HttpServletRequest, HttpServletResponse)}
	 * 
	 * This function makes use of the {@link com.ibm.gem.servlets.AuthenticationHandler}
	 * in gem.
	 */
	protected boolean isAuthenticated(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		return AuthenticationHandler.isAuthenticated(req, resp);
	}

	/**
	 * See {@link com.ibm.evo.servlets.BaseGridDataHandler}
	 * 
	 * Numeric match types compare Long values; the others match the string
	 * form of the value against a regular expression.
	 */
	protected boolean evalMatchingExpr(JSONObject expr, Object object) {
		// Starts false, and any exception (unknown match type, wrong value class, bad regex,
		// missing getter) is logged and leaves it false, so a malformed expression never matches.
		boolean resp = false;
		try {
			String propertyName = (String) expr.get("fieldName");
			Object result;
			if (object instanceof IMatchable) {
				result = ((IMatchable) object).getPropertyValue(propertyName);
			} else {
				Method method = getCustomFieldGetter(object.getClass(), propertyName);
				result = method.invoke(object);
			}

			// A null property value never matches, not even for NE or NOT_EQUALS.
			if (result == null) {
				return false;
			}

			Object query = expr.get("query");

			// matchType must be the exact name of a MatchType constant; otherwise valueOf throws
			// and the result is false.
			switch (MatchType.valueOf((String) expr.get("matchType"))) {
				case GT:
					// The numeric cases need both the value and the query to be Long; an Integer
					// on either side throws ClassCastException and gives false.
					resp = (Long) result > (Long) query;
					break;
				case LT:
					resp = (Long) result < (Long) query;
					break;
				case GTE:
					resp = (Long) result >= (Long) query;
					break;
				case LTE:
					resp = (Long) result <= (Long) query;
					break;
				case NE:
					resp = !((Long) result).equals((Long) query);
					break;
				case EQUALS:
					// The whole string must match: query "ab" does not match "abc".
					Pattern p = Pattern.compile((String) query);
					String resultString = result.toString();
					if (resultString != null) {
						resp = p.matcher(resultString).matches();
					}
					break;
				case NOT_EQUALS:
					p = Pattern.compile((String) query);
					resultString = result.toString();
					if (resultString != null) {
						resp = !p.matcher(resultString).matches();
					}
					break;
				case CONTAINS:
					// The query is still a regex, and matching ignores case and crosses line
					// breaks: "ab" matches "xAB\ny".
					p = Pattern.compile(".*" + (String) query + ".*",
							Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
					resultString = result.toString();
					if (resultString != null) {
						resp = p.matcher(resultString).matches();
					}
					break;
			}
		} catch(Exception e) {
			log.logUnexpectedError("Expression is malformed", e);
		}

		return resp;
	}

}
