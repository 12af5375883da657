/*
 * Stand-in applet host: the browser with the Java plug-in. It reads a page, runs its first applet
 * in a window and plays the page's script calls typed on standard input, one a line, such as
 * setTime(75) or setTick(2). showDocument prints the URL and the frame, the browser's part.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import netscape.javascript.JSObject;

public class AppletViewer {
  private static final Pattern APPLET = Pattern.compile("<applet([^>]*)>(.*?)</applet>",
      Pattern.CASE_INSENSITIVE | Pattern.DOTALL),
    PARAM = Pattern.compile("<param([^>]*)>", Pattern.CASE_INSENSITIVE),
    ATTRIBUTE = Pattern.compile("(\\w+)\\s*=\\s*\"([^\"]*)\"");

  public static void main(String[] args) throws Exception {
    Applet applet = open(new URL(args[0]));
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));

    for (String line; (line = in.readLine()) != null; ) {
      try {
        JSObject.getWindow(applet).eval(line);
      } catch (RuntimeException ex) {
        ex.printStackTrace();
      }
    }
  }

  /** Runs the page's first applet in a window, as a browser does, and returns it. */
  public static Applet open(final URL page) throws Exception {
    Scanner scanner = new Scanner(page.openStream(), "UTF-8").useDelimiter("\\A");
    Matcher tag = APPLET.matcher(scanner.hasNext() ? scanner.next() : "");
    scanner.close();
    if (!tag.find())
      throw new IllegalArgumentException("No applet in " + page);
    Map<String, String> attributes = attributes(tag.group(1));
    final Map<String, String> params = new HashMap<String, String>();
    for (Matcher param = PARAM.matcher(tag.group(2)); param.find(); ) {
      Map<String, String> nameValue = attributes(param.group(1));
      params.put(nameValue.get("name"), nameValue.get("value"));
    }

    final Applet applet = (Applet) Class.forName(attributes.get("code").replaceAll("\\.class$", ""))
        .newInstance();
    InvocationHandler browser = new InvocationHandler() {
      public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
        String name = method.getName();
        if (name.equals("getParameter"))
          return params.get(args[0]);
        if (name.equals("getDocumentBase"))
          return page;
        // Always the page's folder; a browser uses the applet tag's codebase attribute when one is
        // present, which this stub ignores.
        if (name.equals("getCodeBase"))
          return new URL(page, ".");
        if (name.equals("getAppletContext"))
          return proxy;
        // True even before start runs, unlike a browser, where an applet becomes active just
        // before start and inactive just before stop.
        if (name.equals("isActive"))
          return Boolean.TRUE;
        if (name.equals("showDocument"))
          System.out.println("showDocument " + args[0] + (args.length > 1 ? " " + args[1] : ""));
        // Every other stub and context call, such as getImage, showStatus or appletResize, does
        // nothing here and gives null.
        return null;
      }
    };
    applet.setStub((AppletStub) Proxy.newProxyInstance(AppletViewer.class.getClassLoader(),
        new Class[] {AppletStub.class, AppletContext.class}, browser));

    Dimension size = new Dimension(Integer.parseInt(attributes.get("width")),
        Integer.parseInt(attributes.get("height")));
    applet.setSize(size);
    applet.setPreferredSize(size);
    Frame frame = new Frame(page.toString());
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        System.exit(0);
      }
    });
    frame.add(applet);
    frame.pack();
    applet.init();
    frame.validate();
    frame.setVisible(true);
    applet.start();
    return applet;
  }

  private static Map<String, String> attributes(String tag) {
    Map<String, String> attributes = new HashMap<String, String>();

    for (Matcher attribute = ATTRIBUTE.matcher(tag); attribute.find(); )
      attributes.put(attribute.group(1).toLowerCase(), attribute.group(2));
    return attributes;
  }
}
