/*
 * Appends each exception to the file named by init, as a date line followed by its stack trace.
 * Both methods are synchronized, so entries from different threads do not mix.
 */
package util;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/** Appends exceptions, with their time, to one log file. */
public class LogManager {
  private static String fileName;

  public static synchronized void init(String fileName) {
    LogManager.fileName = fileName;
  }

  public static synchronized void PrintException(Exception ex) {
    try {
      PrintWriter out = new PrintWriter(new FileWriter(fileName, true));
      out.println(new Date());
      ex.printStackTrace(out);
      out.close();
    } catch (IOException e) {
      // If the file cannot be opened, this IOException goes to standard error and the original
      // exception is not written.
      e.printStackTrace();
    }
  }
}
