/*
 * Places a content at a second of its lecture and flattens that link into the applet's
 * semicolon-separated parameter.
 */
package core;

/** A content shown from a time (seconds) of a lecture. */
public class Tick {
  private Lecture lecture;
  private Content content;
  private int time;

  public Tick(Lecture lecture, Content content, int time) {
    this.lecture = lecture;
    this.content = content;
    this.time = time;
  }

  /** The applet's tick parameter: course;courseEdition;lecture;content;time;title;className */
  public String getExportString() {
    // Example: Note 10 titled Intro at 0 s, in lecture 3 of edition 2 of course 1, gives
    // 1;2;3;10;0;Intro;core.Note.
    return lecture.getCourseEdition().getCourse().getId() + ";" +
        lecture.getCourseEdition().getId() + ";" + lecture.getId() + ";" + content.getId() + ";" +
        time + ";" + content.getTitle() + ";" + content.getClass().getName();
  }
}
