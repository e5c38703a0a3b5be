package com.ibm.evo.servlets;

import com.ibm.evo.util.UserSession;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * Binds the request's user session to the thread for the length of the request, so that every
 * servlet finds it through UserSession.getInstance(); unbinds it afterwards.
 */
public class UserSessionFilter implements Filter {

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        // The session must be bound before the chain runs, since servlets reach it through
        // UserSession.getInstance().
        UserSession.wrap((HttpServletRequest) request);
        try {
            chain.doFilter(request, response);
        } finally {
            // Clearing in finally keeps a reused thread from carrying this user's session into the
            // next request, even after an exception.
            UserSession.setSession(null);
        }
    }

    @Override
    public void destroy() {
    }
}
