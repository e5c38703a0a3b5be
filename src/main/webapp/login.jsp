<%@ page contentType="text/html; charset=UTF-8" import="java.util.UUID, com.ibm.gem.msg.GemBundles" %><%--
  The login page (AuthenticationHandler forwards here). Sets the CSRF_TOKEN cookie and posts the same
  value as "token" (double submit). badLoginMessage arrives HTML-encoded by the servlets; info does not.
--%><%
    String token = UUID.randomUUID().toString();
    Cookie csrf = new Cookie("CSRF_TOKEN", token);
    csrf.setPath("/");
    response.addCookie(csrf);
    Object info = request.getAttribute("info");
    Object badLoginMessage = request.getAttribute("badLoginMessage");
%><!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Log in</title></head>
<body>
<% if (info != null) { %><p id="info"><%= GemBundles.encodeHTML(info.toString()) %></p><% } %>
<% if (badLoginMessage != null && !badLoginMessage.toString().isEmpty()) { %><p id="badLoginMessage"><%= badLoginMessage %></p><% } %>
<form method="post" action="login">
  <input type="hidden" name="token" value="<%= token %>">
  <input type="hidden" name="tzoffset" id="tzoffset" value="0">
  <p><label>User name <input name="login" autofocus></label></p>
  <p><label>Password <input type="password" name="password"></label></p>
  <p><button type="submit">Log in</button></p>
</form>
<script>document.getElementById("tzoffset").value = new Date().getTimezoneOffset();</script>
</body>
</html>
