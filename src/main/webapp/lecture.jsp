<%@ page contentType="text/html; charset=UTF-8" import="core.Tick" trimDirectiveWhitespaces="true" %>
<jsp:useBean id="lectureBean" class="web.core.LectureBean" scope="session"/>
<jsp:setProperty name="lectureBean" property="*"/>
<html>
<body>
<% if (!lectureBean.getUserAllowed()) { %>
<p>Richiesta non valida o scaduta.</p>
<% } else {
     lectureBean.load();
     Tick[] ticks = lectureBean.getTicks(); %>
<h2><%= lectureBean.getCourse_Title() %></h2>
<h1><%= lectureBean.getLecture_Title() %></h1>
<p><%= lectureBean.getLecture_Date() %>, <%= lectureBean.getLecture_Len() %> s</p>
<p><%= lectureBean.getLecturers() %></p>
<p><a href="<%= lectureBean.getVideoStreamURL() %>">Video</a></p>
<applet code="web.TimeLineApplet" width="600" height="300">
  <param name="bgColor" value="15790320">
  <param name="totSec" value="<%= lectureBean.getLecture_Len() %>">
  <param name="tickCount" value="<%= ticks.length %>">
<% for (int i = 0; i < ticks.length; i ++) { %>
  <param name="tick<%= i %>" value="<%= ticks[i].getExportString() %>">
<% } %>
  <param name="contentFrame" value="content">
  <param name="contentServlet" value="<%= lectureBean.getContentServletPath() %>">
  <param name="standalone" value="<%= lectureBean.getStandalone() %>">
</applet>
<iframe name="content" width="600" height="400"></iframe>
<% } %>
</body>
</html>
