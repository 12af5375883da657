<jsp:useBean id="lectureBean" class="web.core.LectureBean" scope="session"/>
<jsp:setProperty name="lectureBean" property="content_Id"/>
<%
  if (lectureBean.getContent() == null)
    response.sendError(404);
  else
    response.sendRedirect(lectureBean.getContentURL());
%>
