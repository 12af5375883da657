package netscape.javascript;

import java.applet.Applet;

/**
 * Stand-in for the browser's JavaScript window that an applet reaches through the Java plug-in.
 * eval takes a page script call such as "setTime(30)" and plays the page's part: the page seeks
 * its video there and the video reports that time back, so the applet's public method of that
 * name is called with that whole-number argument.
 */
public class JSObject {
  private final Applet applet;

  private JSObject(Applet applet) {
    this.applet = applet;
  }

  public static JSObject getWindow(Applet applet) {
    return new JSObject(applet);
  }

  public Object eval(String script) {
    String call = script.trim();
    int open = call.indexOf('(');

    if (open < 0 || !call.endsWith(")"))
      throw new IllegalArgumentException("Not a page script call: " + script);
    try {
      return applet.getClass().getMethod(call.substring(0, open).trim(), int.class)
          .invoke(applet, Integer.valueOf(call.substring(open + 1, call.length() - 1).trim()));
    } catch (Exception ex) {
      // Failures come out as a RuntimeException wrapping the cause, unlike the plug-in's JSObject,
      // whose eval throws JSException.
      throw new RuntimeException(script, ex);
    }
  }
}
