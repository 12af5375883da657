/*
 * Holds one lecture's data for the pages that display it. The constructor reads LectureBean.ini
 * and creates a DataBroker. setParamList decrypts a request token, checks its time stamp and
 * writes the course, edition and lecture ids, while load opens a JDBC connection from the ini
 * settings and has the DataBroker fill the bean. The getters then build content and video
 * addresses, which point to file names in standalone mode and to the servlet or RTSP server
 * otherwise. Errors are logged through LogManager rather than thrown, so userAllowed stays false
 * when the token is rejected.
 */
package web.core;

import core.Content;
import core.Course;
import core.CourseEdition;
import core.Lecture;
import core.Lecturer;
import core.Tick;

import it.unitn.eLeaf.struts.security.aes.Crypt;

import java.io.FileInputStream;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.util.Properties;
import java.util.StringTokenizer;

import services.lectures.DataBroker;

import util.LogManager;

public class LectureBean {
  private static final String
    LOG_FILENAME = "LectureBean.log",
    SETTINGS_FILENAME = "LectureBean.ini";

  /**
   * Allowed age of the token time stamp in milliseconds, applied in both directions.
   */
  private static final long TIME_TOLERANCE = 600000L; // 10 minuti in msec.

  /**
   * Selected content, -1 until setContent_Id is called.
   */
  private int content_Id;
  private Lecture theLecture;
  private DataBroker theDataBroker;
  private Properties prop;
  private boolean standalone, userAllowed;

  public LectureBean() {
    // Inizializzazioni base
    content_Id = -1;
    LogManager.init(LOG_FILENAME);
    // Placeholder lecture with zero ids, so the private id setters used by setParamList have
    // objects to write into.
    theLecture = new Lecture(new CourseEdition(new Course(0, ""), 0), 0 ,"", null);
    try {
      theDataBroker = new DataBroker();
    } catch (RemoteException ex) {
      LogManager.PrintException(ex);
    }
    prop = new Properties();

    loadSettings();

    standalone = false;
    userAllowed = false;
  }

  private String decodeParam(String param, String name) throws Exception {
    StringTokenizer st = new StringTokenizer(param, "=");

    // Accepts only name=value with the expected name. For example, "lecture_Id=12" yields "12",
    // while "lecture_Id=" has a single token and is rejected.
    if (st.countTokens() == 2 && st.nextToken().equals(name))
      return st.nextToken();
    else
      throw new Exception("Richiesta non valida. (" + param + " " + name + ")");
  }

  public Content getContent() {
    try {
      // An ArrayIndexOutOfBoundsException from the lecture is returned as null.
      return theLecture.getContent(content_Id);
    } catch (ArrayIndexOutOfBoundsException ex) {
      return null;
    }
  }

  public String getContentServletPath() {
    return prop.getProperty("contentServletPath");
  }

  public String getContentURL() {
    String URL;

    // Standalone mode uses the content's own file name. Otherwise the servlet path from the ini
    // file receives the four ids as query parameters.
    if (standalone) {
      URL = theLecture.getContent(content_Id).getFileName();
    } else {
      URL=getContentServletPath()+
          "?course_Id=" + theLecture.getCourseEdition().getCourse().getId() +
          "&courseEdition_Id=" + theLecture.getCourseEdition().getId() +
          "&lecture_Id=" + theLecture.getId() +
          "&content_Id=" + theLecture.getContent(content_Id).getId();
    }

    return URL;
  }

  public int getContent_Id() {
    return content_Id;
  }

  public Content[] getContents() {
    return theLecture.getContents();
  }

  public int getCourseEdition_Id() {
    return theLecture.getCourseEdition().getId();
  }

  public int getCourse_Id() {
    return theLecture.getCourseEdition().getCourse().getId();
  }

  public String getCourse_Title() {
    return theLecture.getCourseEdition().getCourse().getTitle();
  }

  public Date getLecture_Date() {
    return theLecture.getDate();
  }

  public int getLecture_Id() {
    return theLecture.getId();
  }

  public int getLecture_Len() {
    return theLecture.getLen();
  }

  public String getLecture_Title() {
    return theLecture.toString();
  }

  public String getLecturers() {
    String lecturerStr="";
    Lecturer[] lecturers = theLecture.getLecturers();

    for (int i = 0; i < lecturers.length; i ++) {
      // Lecturers are separated by <br>, with none before the first, and an empty list gives an
      // empty string.
      if(lecturerStr.length()>0)
        lecturerStr+="<br>";
      lecturerStr += lecturers[i].toString();
    }
    return lecturerStr;
  }

  public String getParamList() {
    return "";
  }

  public boolean getStandalone() {
    return standalone;
  }

  public Tick[] getTicks() {
    return theLecture.getTicks().toArray(
        new Tick[theLecture.getTicks().size()]);
  }

  public boolean getUserAllowed() {
    return userAllowed;
  }

  public String getVideoStreamURL() {
    String URL;

    if (standalone) {
      URL = theLecture.getFileName(false);
    } else {
      URL = "rtsp://"+theLecture.getCourseEdition().getStreamingServer()+"/"+theLecture.getFileName(true);
    }

    return URL;
  }

  public void load() {
    Connection conn;

    try {
      // The driver class, connection string and credentials come from the ini file. Any failure is
      // logged, and the bean keeps its current lecture.
      Class.forName(prop.getProperty("dbDriver"));
      conn = DriverManager.getConnection(prop.getProperty("dbConnStr"),
                                         prop.getProperty("dbUserName"),
                                         prop.getProperty("dbPassword"));
      theDataBroker.connect(conn);
      theDataBroker.loadLectureBean(this);
    } catch (Exception ex) {
      LogManager.PrintException(ex);
    }
  }

  private void loadSettings() {
    FileInputStream propFile = null;

    try {
      // The file is opened by relative name from the working directory. If it is missing, prop
      // stays empty and later getProperty calls return null.
      propFile = new FileInputStream(SETTINGS_FILENAME);
      prop.load(propFile);
      propFile.close();
    } catch (Exception ex) {
      LogManager.PrintException(ex);
    }
  }

  public void setContent_Id(int content_Id) {
    this.content_Id = content_Id;
  }

  private void setCourseEdition_Id(int courseEdition_Id) {
    theLecture.getCourseEdition().setId(courseEdition_Id);
  }

  private void setCourse_Id(int course_Id) {
    theLecture.getCourseEdition().getCourse().setId(course_Id);
  }

  public void setLecture(Lecture lecture) {
    theLecture = lecture;
  }

  private void setLecture_Id(int lecture_Id) {
    theLecture.setId(lecture_Id);
  }

  public void setParamList(String paramList) {
    StringTokenizer st;

    try {
      st = new StringTokenizer(Crypt.decrypt(paramList), "&");
      // The decrypted token must hold exactly four &-separated fields, in the order timeStamp,
      // course_Id, courseEdition_Id, lecture_Id. Any other count leaves the bean unchanged and
      // logs nothing.
      if (st.countTokens() == 4) {
        // the time stamp must lie within TIME_TOLERANCE of the current time
        long timeStamp = Long.parseLong(decodeParam(st.nextToken(), "timeStamp"));
        // For example, a stamp 11 minutes old or 11 minutes ahead exceeds 600000 ms and is
        // rejected.
        if (Math.abs(System.currentTimeMillis() - timeStamp) > TIME_TOLERANCE)
          throw new Exception("Richiesta scaduta. (timeStamp=" + timeStamp + ")");
        // Ids are set one at a time, so a bad later field leaves the earlier ids already changed
        // while userAllowed stays false.
        setCourse_Id(Integer.parseInt(decodeParam(st.nextToken(), "course_Id")));
        setCourseEdition_Id(Integer.parseInt(decodeParam(st.
            nextToken(), "courseEdition_Id")));
        setLecture_Id(Integer.parseInt(decodeParam(st.nextToken(), "lecture_Id")));
        // Reached only after the time check passes and all three ids are parsed.
        userAllowed = true;
      }
    } catch (Exception ex) {
      LogManager.PrintException(ex);
    }
  }

  public void setStandalone(boolean standalone) {
    this.standalone = standalone;
  }
}
