package com.ibm.gem.servlets.filters;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * This filter doesn't actually do anything other than setting a configurable
 * request attribute to a configurable value.
 */
public class SkipFilter implements Filter {

	/** Filter init param: the name of the attribute to set */
	public static final String SET_ATTRIBUTE_NAME_PARAMETER = "setAttributeName";
	
	/** Filter init param: the value to set the attribute to */
	public static final String SET_ATTRIBUTE_VALUE_PARAMETER = "setAttributeValue";
	
	private String attributeName;
	private String attributeValue;
	/**
	 * Retrieve the attributeName and attributeValue for later use.
	 */
	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		// An init parameter that is not configured comes back as null.
		attributeName = filterConfig.getInitParameter(SET_ATTRIBUTE_NAME_PARAMETER);
		attributeValue = filterConfig.getInitParameter(SET_ATTRIBUTE_VALUE_PARAMETER);
	}

	@Override
	public void destroy() {
	}
	

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain)
			throws IOException, ServletException {
		// Runs on every request before passing it on, so anything later in the chain can read the
		// attribute; the filter never blocks a request.
		request.setAttribute(attributeName, attributeValue);
		filterChain.doFilter(request, response);
	}
}
