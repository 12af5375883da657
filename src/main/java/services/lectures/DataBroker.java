/*
 * Reads one lecture from JDBC, with its course, edition, lecturers, contents and ticks, and hands
 * the finished Lecture to a LectureBean. connect must come before loadLectureBean, because query
 * uses conn as it stands. Loading runs four queries in a fixed order. Contents must load before
 * ticks, because each tick looks up its content by id in the lecture. The bean receives the
 * lecture only after every query has succeeded.
 */
package services.lectures;

import core.Content;
import core.Course;
import core.CourseEdition;
import core.Lecture;
import core.Lecturer;
import core.Note;
import core.Tick;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import web.core.LectureBean;

/**
 * Loads lectures from the database of lectures.sql.
 */
public class DataBroker {
  private Connection conn;

  public DataBroker() throws RemoteException {
  }

  /** Uses conn from now on, closing the one it had. */
  public void connect(Connection conn) throws SQLException {
    // The broker takes ownership of each connection it is given: replacing one closes the previous
    // one. On the first call there is nothing to close.
    if (this.conn != null)
      this.conn.close();
    this.conn = conn;
  }

  /**
   * Loads the lecture whose course, edition and lecture ids the bean holds and hands it to the
   * bean; throws when that edition of that course has no such lecture.
   */
  public void loadLectureBean(LectureBean bean) throws SQLException {
    int lecture_Id = bean.getLecture_Id();
    ResultSet rs = query("SELECT c.title, e.streaming_server, l.title, l.lecture_date, l.len, " +
        "l.file_name FROM course c JOIN course_edition e ON e.course_id = c.id " +
        "JOIN lecture l ON l.course_edition_id = e.id WHERE c.id = ? AND e.id = ? AND l.id = ?",
        bean.getCourse_Id(), bean.getCourseEdition_Id(), lecture_Id);

    // All three ids must match together, so a lecture id that belongs to another edition or course
    // counts as not found.
    if (!rs.next())
      throw new SQLException("Lezione non trovata. (course_Id=" + bean.getCourse_Id() +
          " courseEdition_Id=" + bean.getCourseEdition_Id() + " lecture_Id=" + lecture_Id + ")");
    // The course and edition ids come from the bean, not the row; the WHERE clause already made
    // them equal.
    CourseEdition edition = new CourseEdition(new Course(bean.getCourse_Id(), rs.getString(1)),
        bean.getCourseEdition_Id());
    edition.setStreamingServer(rs.getString(2));
    Lecture lecture = new Lecture(edition, lecture_Id, rs.getString(3), rs.getDate(4));
    lecture.setLen(rs.getInt(5));
    lecture.setFileName(rs.getString(6));

    List<Lecturer> lecturers = new ArrayList<Lecturer>();
    rs = query("SELECT r.name FROM lecturer r JOIN lecture_lecturer ll ON ll.lecturer_id = r.id " +
        "WHERE ll.lecture_id = ? ORDER BY r.id", lecture_Id);
    while (rs.next())
      lecturers.add(new Lecturer(rs.getString(1)));
    // Sorted by lecturer id, not by link order, so the display order is stable.
    lecture.setLecturers(lecturers.toArray(new Lecturer[lecturers.size()]));

    List<Content> contents = new ArrayList<Content>();
    rs = query("SELECT id, title, file_name, is_note FROM content WHERE lecture_id = ? ORDER BY id",
        lecture_Id);
    while (rs.next())
      contents.add(rs.getBoolean(4) ? new Note(rs.getInt(1), rs.getString(2), rs.getString(3))
          : new Content(rs.getInt(1), rs.getString(2), rs.getString(3)));
    lecture.setContents(contents.toArray(new Content[contents.size()]));

    rs = query("SELECT content_id, time_sec FROM tick WHERE lecture_id = ? ORDER BY time_sec",
        lecture_Id);
    while (rs.next())
      lecture.getTicks().add(new Tick(lecture, lecture.getContent(rs.getInt(1)), rs.getInt(2)));

    bean.setLecture(lecture);
  }

  private ResultSet query(String sql, int... params) throws SQLException {
    // Every call prepares a new statement, and the int parameters bind in order from index 1.
    PreparedStatement ps = conn.prepareStatement(sql);

    for (int i = 0; i < params.length; i ++)
      ps.setInt(i + 1, params[i]);
    return ps.executeQuery();
  }
}
