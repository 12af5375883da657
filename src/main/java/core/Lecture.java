/*
 * Collects one lecture's data: its edition, title, date, length, video file name, lecturers,
 * contents and ticks. The arrays and list start empty, so a lecture whose setters were never
 * called gives empty results rather than null. Ticks have no setter: getTicks returns the live
 * list, and callers fill it in place. getContent finds a content by id, which ticks need when they
 * are built, so contents must be set before ticks are added.
 */
package core;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class Lecture {
  private CourseEdition courseEdition;
  private int id, len;
  private String title, fileName;
  private Date date;
  private Lecturer[] lecturers = new Lecturer[0];
  private Content[] contents = new Content[0];
  private List<Tick> ticks = new ArrayList<Tick>();

  public Lecture(CourseEdition courseEdition, int id, String title, Date date) {
    this.courseEdition = courseEdition;
    this.id = id;
    this.title = title;
    this.date = date;
  }

  /** The content with that id; ArrayIndexOutOfBoundsException when the lecture has none. */
  public Content getContent(int content_Id) {
    // Linear scan over contents; when ids repeat, the first match wins.
    for (int i = 0; i < contents.length; i ++) {
      if (contents[i].getId() == content_Id)
        return contents[i];
    }
    throw new ArrayIndexOutOfBoundsException("content_Id=" + content_Id);
  }

  public Content[] getContents() {
    return contents;
  }

  public CourseEdition getCourseEdition() {
    return courseEdition;
  }

  public Date getDate() {
    return date;
  }

  /** withPath gives the path on the streaming server: course_Id/courseEdition_Id/file */
  public String getFileName(boolean withPath) {
    // Example: course 1, edition 2 and file routing.rm give 1/2/routing.rm; with withPath false
    // the result is just routing.rm.
    return withPath ? courseEdition.getCourse().getId() + "/" + courseEdition.getId() + "/" +
        fileName : fileName;
  }

  public int getId() {
    return id;
  }

  public Lecturer[] getLecturers() {
    return lecturers;
  }

  /** Length in seconds. */
  public int getLen() {
    return len;
  }

  /** Ticks in time order. */
  public List<Tick> getTicks() {
    // Returns the field itself, so additions by the caller change this lecture.
    return ticks;
  }

  public void setContents(Content[] contents) {
    this.contents = contents;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setLecturers(Lecturer[] lecturers) {
    this.lecturers = lecturers;
  }

  public void setLen(int len) {
    this.len = len;
  }

  public String toString() {
    return title;
  }
}
