/*
 * Exposes the shared grid export servlet with authentication handed to the application's
 * authentication handler; all export behaviour comes from the parent class.
 */
package com.ibm.gem.servlets;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GridExport extends com.ibm.evo.servlets.GridExport {

	private final static long serialVersionUID = 1L;

	protected boolean isAuthenticated(HttpServletRequest req, HttpServletResponse resp) throws ServletException,
			IOException {
		return AuthenticationHandler.isAuthenticated(req, resp);
	}

}
