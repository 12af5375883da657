/*
 * Wraps a lecturer's name, which toString returns for display.
 */
package core;

public class Lecturer {
  private String name;

  public Lecturer(String name) {
    this.name = name;
  }

  public String toString() {
    return name;
  }
}
