<%--
  AuthenticationHandler forwards here after login when a referrer was saved: send the browser there.
--%><% response.sendRedirect((String) request.getAttribute("referrer")); %>
