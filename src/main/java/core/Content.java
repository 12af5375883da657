/*
 * Immutable item attached to a lecture: an id, a display title and a file name, all fixed by the
 * constructor.
 */
package core;

public class Content {
  private int id;
  private String title, fileName;

  public Content(int id, String title, String fileName) {
    this.id = id;
    this.title = title;
    this.fileName = fileName;
  }

  public String getFileName() {
    return fileName;
  }

  public int getId() {
    return id;
  }

  public String getTitle() {
    return title;
  }
}
