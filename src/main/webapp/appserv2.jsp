<%-- With showimage=yes, the image that appserv.GraphServ2 keeps in this session; otherwise the
     page that holds the GraphApp2 applet. --%>
<html>
<body>
<% if ("yes".equals(request.getParameter("showimage"))) { %>
<img src="servlet/appserv.GraphServ2">
<% } else { %>
<applet code="GraphApp2" width="640" height="480">
<param name="servleturl" value="<%= new java.net.URL(new java.net.URL(request.getRequestURL().toString()), "servlet/appserv.GraphServ2") %>">
</applet>
<% } %>
</body>
</html>
