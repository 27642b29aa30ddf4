<jsp:useBean id="gen" class="talretor.filegen.FileGenerator" scope="session"/>
<jsp:setProperty name="gen" property="*"/>
<%@ include file="WEB-INF/filegen.jspf" %>
