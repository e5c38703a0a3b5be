package com.ibm.gem.servlets;

import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

import java.io.IOException;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 
 * Operation flow:
 * 
 * The path info of the URL is split up by '/'. The first part names the page
 * to redirect to within the context, and an optional second part is appended
 * to that page as the URL fragment. Without a page the request is redirected
 * to the context root.
 * 
 */
public class LaunchInContext extends HttpServlet implements Servlet {

   static final long serialVersionUID = 1L;

   private final static GemLogger log = GemLogUtilities.getGemLogger();

   @Override
   public void init() throws ServletException
   {
      super.init();     
   }
   
   protected void doGet(HttpServletRequest request, HttpServletResponse response)
         throws ServletException, IOException
   {
      log.logEntry();

      // Split the path info into page and fragment
      String contextPath = request.getContextPath();
      String pathInfo = request.getPathInfo();
      // Path info starts with '/', so the first part is empty: "/hosts/tab" gives ["", "hosts",
      // "tab"]. "/" gives no parts and goes to the context root.
      String[] parts = pathInfo == null ? null : pathInfo.split("/");
      
      if (parts != null && parts.length >= 2) {
         // "/hosts" redirects to context + "/hosts", and "/hosts/tab" to context + "/hosts#tab".
         // Three or more segments send no redirect.
         if (parts.length == 2) {
            response.sendRedirect(contextPath + "/" + parts[1]);
         } else if (parts.length == 3) {
            response.sendRedirect(contextPath + "/" + parts[1] + "#" + parts[2]);
         }
      } else {
         response.sendRedirect(contextPath);
      }

      log.logExit();
   }
}
