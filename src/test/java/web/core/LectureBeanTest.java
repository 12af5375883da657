/*
 * Builds an in-memory H2 database once from lectures.sql plus a small fixture. It then feeds
 * LectureBean request strings encrypted the way Crypt decrypts them: AES/ECB/PKCS5 output written
 * as hex under the key of the tests' Crypt.ini. The tests check that a fresh, well-formed request
 * is accepted and sets the ids, and that late, incomplete, reordered or undecryptable ones are
 * refused and logged. They also check that load fills the page data and that a failed load keeps
 * the previous lecture.
 */
package web.core;

import static org.junit.Assert.*;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.BeforeClass;
import org.junit.Test;

import core.Tick;

public class LectureBeanTest {
  private static final String KEY = "000102030405060708090a0b0c0d0e0f"; // as in the tests' Crypt.ini

  @BeforeClass
  public static void createDatabase() throws Exception {
    // DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after this connection closes, so
    // later connections to the same URL still find the data.
    Connection conn = DriverManager.getConnection("jdbc:h2:mem:lectures;DB_CLOSE_DELAY=-1", "sa", "");
    Statement st = conn.createStatement();
    st.execute("RUNSCRIPT FROM 'classpath:/lectures.sql'");
    st.execute("INSERT INTO course VALUES (1, 'Reti')");
    st.execute("INSERT INTO course_edition VALUES (2, 1, 'media.example.org')");
    st.execute("INSERT INTO lecture VALUES (3, 2, 'Routing', DATE '2004-03-15', 3600, 'routing.rm')");
    st.execute("INSERT INTO lecturer VALUES (1, 'Rossi'), (2, 'Bianchi')");
    // Links are inserted with lecturer 2 first; load must still list lecturer 1 first, because
    // DataBroker orders by lecturer id.
    st.execute("INSERT INTO lecture_lecturer VALUES (3, 2), (3, 1)");
    st.execute("INSERT INTO content VALUES (10, 3, 'Intro', 'intro.html', TRUE), (11, 3, 'Lucidi', 'lucidi.pdf', FALSE)");
    // Ticks go in out of time order; ORDER BY time_sec must turn them into 0, 600, 1200.
    st.execute("INSERT INTO tick VALUES (3, 11, 600), (3, 10, 0), (3, 10, 1200)");
    conn.close();
  }

  static String request(String plain) throws Exception {
    Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
    // Turns the 32 hex digits into the 16-byte AES key, pair by pair, as Crypt.fromHex does.
    byte[] key = new byte[16];
    for (int i = 0; i < 16; i ++)
      key[i] = (byte) Integer.parseInt(KEY.substring(2 * i, 2 * i + 2), 16);
    cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
    StringBuilder hex = new StringBuilder();
    for (byte b : cipher.doFinal(plain.getBytes("UTF-8")))
      hex.append(String.format("%02x", b));
    return hex.toString();
  }

  static LectureBean bean(long timeStamp, String ids) throws Exception {
    LectureBean bean = new LectureBean();
    // The timestamp comes first and the ids after it, in the order the accepted requests use.
    bean.setParamList(request("timeStamp=" + timeStamp + "&" + ids));
    return bean;
  }

  static LectureBean loaded(int lecture_Id) throws Exception {
    LectureBean bean = bean(System.currentTimeMillis(), "course_Id=1&courseEdition_Id=2&lecture_Id=" + lecture_Id);
    bean.load();
    return bean;
  }

  @Test
  public void freshRequestIsAllowedAndSetsIds() throws Exception {
    // 540000 ms is nine minutes old, and the request is still accepted.
    LectureBean bean = bean(System.currentTimeMillis() - 540000L, "course_Id=1&courseEdition_Id=2&lecture_Id=3");
    assertTrue(bean.getUserAllowed());
    assertEquals(1, bean.getCourse_Id());
    assertEquals(2, bean.getCourseEdition_Id());
    assertEquals(3, bean.getLecture_Id());
  }

  @Test
  public void badRequestsAreRefusedAndLogged() throws Exception {
    File log = new File("LectureBean.log");
    long now = System.currentTimeMillis();
    String ids = "course_Id=1&courseEdition_Id=2&lecture_Id=3";
    // The refused requests: a timestamp 660000 ms (eleven minutes) ahead, a missing
    // courseEdition_Id, the ids in another order, and a bean given no request yet.
    LectureBean[] refused = {
      bean(now + 660000L, ids), // expired the other way
      bean(now, "course_Id=1&courseEdition_Id=2"),
      bean(now, "lecture_Id=3&course_Id=1&courseEdition_Id=2"),
      new LectureBean()
    };
    long logged = log.length();
    // Sixteen hex digits make eight bytes, less than one AES block, so decryption fails, and the
    // test expects that failure in the log.
    refused[3].setParamList("0011223344556677");
    assertTrue(log.length() > logged);
    for (LectureBean bean : refused)
      assertFalse(bean.getUserAllowed());
  }

  @Test
  public void loadGivesThePageItsData() throws Exception {
    LectureBean bean = loaded(3);
    assertEquals("Routing", bean.getLecture_Title());
    assertEquals("2004-03-15", bean.getLecture_Date().toString());
    assertEquals(3600, bean.getLecture_Len());
    assertEquals("Reti", bean.getCourse_Title());
    // Names are joined with <br> in lecturer-id order.
    assertEquals("Rossi<br>Bianchi", bean.getLecturers());
    assertEquals(2, bean.getContents().length);
    Tick[] ticks = bean.getTicks();
    assertEquals(3, ticks.length);
    // Sorted by time; content 10 appears in two ticks, at 0 s and 1200 s.
    assertEquals("1;2;3;10;0;Intro;core.Note", ticks[0].getExportString());
    assertEquals("1;2;3;11;600;Lucidi;core.Content", ticks[1].getExportString());
    assertEquals("1;2;3;10;1200;Intro;core.Note", ticks[2].getExportString());
  }

  @Test
  public void videoAndContentURLs() throws Exception {
    LectureBean bean = loaded(3);
    bean.setContent_Id(11);
    // The streaming host, followed by the course/edition/file path from Lecture.getFileName(true).
    assertEquals("rtsp://media.example.org/1/2/routing.rm", bean.getVideoStreamURL());
    // Outside standalone mode, content goes through ContentServlet with all four ids; standalone
    // mode gives the bare file names below.
    assertEquals("ContentServlet?course_Id=1&courseEdition_Id=2&lecture_Id=3&content_Id=11", bean.getContentURL());
    assertEquals("Lucidi", bean.getContent().getTitle());
    bean.setStandalone(true);
    assertEquals("routing.rm", bean.getVideoStreamURL());
    assertEquals("lucidi.pdf", bean.getContentURL());
    bean.setContent_Id(12);
    // Lecture 3 has no content 12, and the bean answers null rather than throwing.
    assertNull(bean.getContent());
  }

  @Test
  public void unknownLectureIsLoggedAndTheBeanKeepsItsLecture() throws Exception {
    File log = new File("LectureBean.log");
    LectureBean bean = loaded(3);
    long logged = log.length();
    bean.setParamList(request("timeStamp=" + System.currentTimeMillis() + "&course_Id=1&courseEdition_Id=2&lecture_Id=4"));
    // Lecture 4 does not exist, so loading fails; the test expects a log entry and lecture 3 still
    // in place.
    bean.load();
    assertTrue(log.length() > logged);
    assertEquals("Routing", bean.getLecture_Title());
    assertEquals(3, bean.getTicks().length);
  }
}
