/*
 * Holds a course's id and title; setId can change the id later, but the title stays as
 * constructed.
 */
package core;

public class Course {
  private int id;
  private String title;

  public Course(int id, String title) {
    this.id = id;
    this.title = title;
  }

  public int getId() {
    return id;
  }

  public String getTitle() {
    return title;
  }

  public void setId(int id) {
    this.id = id;
  }
}
