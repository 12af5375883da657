/*
 * Ties an edition id to its Course and carries the streaming host. The host stays null until
 * setStreamingServer is called, so readers must expect null on an edition built only by the
 * constructor.
 */
package core;

public class CourseEdition {
  private Course course;
  private int id;
  private String streamingServer;

  public CourseEdition(Course course, int id) {
    this.course = course;
    this.id = id;
  }

  public Course getCourse() {
    return course;
  }

  public int getId() {
    return id;
  }

  /** Host of the streaming server that holds this edition's videos. */
  public String getStreamingServer() {
    return streamingServer;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setStreamingServer(String streamingServer) {
    this.streamingServer = streamingServer;
  }
}
