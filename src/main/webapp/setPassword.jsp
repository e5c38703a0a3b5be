<%@ page contentType="text/html; charset=UTF-8" import="java.util.UUID" %><%--
  The page to replace an expired password (SetPasswordHandler forwards here). Same CSRF double
  submit as login.jsp; badLoginMessage arrives HTML-encoded by the servlet.
--%><%
    String token = UUID.randomUUID().toString();
    Cookie csrf = new Cookie("CSRF_TOKEN", token);
    csrf.setPath("/");
    response.addCookie(csrf);
    Object badLoginMessage = request.getAttribute("badLoginMessage");
%><!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Set password</title></head>
<body>
<p>Your password has expired. Enter a new password.</p>
<% if (badLoginMessage != null && !badLoginMessage.toString().isEmpty()) { %><p id="badLoginMessage"><%= badLoginMessage %></p><% } %>
<form method="post" action="setPassword">
  <input type="hidden" name="token" value="<%= token %>">
  <p><label>New password <input type="password" name="password" autofocus></label></p>
  <p><button type="submit">Set password</button></p>
</form>
</body>
</html>
