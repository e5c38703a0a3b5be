<%@ page contentType="text/html; charset=UTF-8"
    import="com.ibm.evo.util.UserSession, com.ibm.gem.msg.GemBundles, com.ibm.gem.servlets.AuthenticationHandler" %><%--
  The home page after login ("gui", mapped in web.xml): names the logged-in user and links to logout.
--%><%
    if (!AuthenticationHandler.isAuthenticated(request, response)) {
        response.sendRedirect("login");
        return;
    }
    String user = UserSession.getInstance().getUserAuthInfo().getUsername();
%><!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Storage system console</title></head>
<body>
<p>Logged in as <span id="user"><%= GemBundles.encodeHTML(user) %></span>.</p>
<p><a href="logout">Log out</a></p>
</body>
</html>
