/*
 * Marks a Content as a note through its type alone; it adds no state.
 */
package core;

/** A note: TimeLineApplet shows it in its own pane, by this class name. */
public class Note extends Content {
  public Note(int id, String title, String fileName) {
    super(id, title, fileName);
  }
}
