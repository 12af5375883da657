/*
 * Runs TimeLineApplet and NoteApplet through AppletViewer.open on HTML pages written into a
 * temporary folder, drives them with page script calls through JSObject, and checks what they
 * show. Standard output is redirected into shown because the host prints showDocument calls there;
 * restoreStdout puts it back after each test. The time-line fixture mixes note and non-note ticks,
 * covering both ways the applet shows content.
 */
package web;

import static org.junit.Assert.*;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.net.URL;

import javax.swing.JEditorPane;

import netscape.javascript.JSObject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The applets as the stand-in host (stubs/AppletViewer) runs them from a page. */
public class AppletsTest {
  @Rule
  public TemporaryFolder dir = new TemporaryFolder();
  private final PrintStream stdout = System.out;
  private final ByteArrayOutputStream shown = new ByteArrayOutputStream();

  @After
  public void restoreStdout() {
    System.setOut(stdout);
  }

  private void write(String name, String text) throws Exception {
    File file = new File(dir.getRoot(), name);
    // Creates subfolders such as content for paths like content/12.html.
    file.getParentFile().mkdirs();
    FileWriter out = new FileWriter(file);
    out.write(text);
    out.close();
  }

  private Applet open(String code, String params) throws Exception {
    write("page.html", "<applet code=\"" + code + "\" width=\"400\" height=\"200\">" + params + "</applet>");
    // Redirected before open, so output from init and start is captured too.
    System.setOut(new PrintStream(shown, true));
    // AppletViewer lives in the default package, which a named package cannot import, so it is
    // reached by reflection.
    return (Applet) Class.forName("AppletViewer").getMethod("open", URL.class)
        .invoke(null, new File(dir.getRoot(), "page.html").toURI().toURL());
  }

  // 120 s on 400 px: a note from 10 s, a slide from 60 s, a note from 90 s
  private TimeLineApplet timeLine(boolean standalone) throws Exception {
    write("notes.html", "<p>Servita</p>");
    String params = "<param name=\"bgColor\" value=\"65280\"><param name=\"totSec\" value=\"120\">" +
        "<param name=\"tickCount\" value=\"3\"><param name=\"contentFrame\" value=\"content\">" +
        "<param name=\"contentServlet\" value=\"notes.html\"><param name=\"standalone\" value=\"" + standalone + "\">";
    String[] ticks = {"10;10;Intro;core.Note", "11;60;Lucidi;core.Content", "12;90;Nota;core.Note"};
    for (int i = 0; i < ticks.length; i ++)
      params += "<param name=\"tick" + i + "\" value=\"1;2;3;" + ticks[i] + "\">";
    return (TimeLineApplet) open("web.TimeLineApplet", params);
  }

  // The pane loads its page in the background: its URL, then its text
  private static String loaded(JEditorPane pane) throws Exception {
    // Polls up to 50 times at 100 ms, about five seconds, then reads whatever the pane has.
    for (int i = 0; i < 50 && pane.getPage() == null; i ++)
      Thread.sleep(100);
    return pane.getPage() + "\n" + pane.getText();
  }

  @Test
  public void noteTickLoadsTheNoteIntoThePane() throws Exception {
    TimeLineApplet applet = timeLine(false);
    JSObject.getWindow(applet).eval("setTime(15)");
    String note = loaded(applet.noteEditorPane);
    // At 15 s the latest tick is the note at 10 s, so the servlet URL carries its ids with content
    // 10.
    assertTrue(note.contains("/notes.html?course_Id=1&courseEdition_Id=2&lecture_Id=3&content_Id=10\n"));
    assertTrue(note.contains("Servita"));

    write("content/12.html", "<p>Nota dodici</p>");
    // In standalone mode the note loads from content/<id>.html next to the page instead of the
    // servlet; at 95 s that is content 12.
    applet = timeLine(true);
    JSObject.getWindow(applet).eval("setTime(95)");
    note = loaded(applet.noteEditorPane);
    assertTrue(note.contains("/content/12.html\n") && note.contains("Nota dodici"));
    // Notes never go through showDocument, so nothing was printed.
    assertEquals("", shown.toString());
  }

  @Test
  public void otherTickShowsInTheContentFrameOnceOnEntering() throws Exception {
    TimeLineApplet applet = timeLine(false);
    // Entering the slide at 60 s prints one showDocument. Staying in it at 80 s, and moving before
    // every tick at 5 s, print nothing more, so exactly one line is expected.
    JSObject.getWindow(applet).eval("setTime(60)");
    JSObject.getWindow(applet).eval("setTime(80)");
    JSObject.getWindow(applet).eval("setTime(5)"); // before the first tick: nothing to show
    // The frame comes from the contentFrame parameter, and content.jsp resolves against the page's
    // folder.
    assertEquals("showDocument " + dir.getRoot().toURI().toURL() + "content.jsp?content_Id=11 content",
        shown.toString().trim());
  }

  @Test
  public void clickAndSetTickSeekThroughThePage() throws Exception {
    TimeLineApplet applet = timeLine(false);
    Component bar = applet.getComponent(0);
    // A press at x 200 on the 400 px bar seeks to 60 s, which enters the slide tick with content
    // 11.
    bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_PRESSED, 0, 0, 200, 25, 1, false));
    assertTrue(shown.toString().contains("content_Id=11"));
    // The argument is a tick index, so 2 is the third tick, the note with content 12.
    JSObject.getWindow(applet).eval("setTick(2)");
    assertTrue(loaded(applet.noteEditorPane).contains("content_Id=12\n"));
  }

  @Test
  public void drawsBackgroundNotchesAndCursor() throws Exception {
    TimeLineApplet applet = timeLine(false);
    JSObject.getWindow(applet).eval("setTime(30)");
    Component bar = applet.getComponent(0);
    BufferedImage image = new BufferedImage(bar.getWidth(), bar.getHeight(), BufferedImage.TYPE_INT_RGB);
    // Paints the bar into an off-screen image so its pixels can be sampled.
    bar.paint(image.getGraphics());
    assertEquals(new Color(65280), applet.getBackground());
    // The cursor at 30 s lies at x = 30 * 400 / 120 = 100, and the 90 s notch lies at 90 * 400 /
    // 120 = 300. x 150 falls between notches, so it stays white.
    assertEquals(Color.red.getRGB(), image.getRGB(100, 10));    // cursor at 30 s
    assertEquals(Color.blue.getRGB(), image.getRGB(300, 22));   // notch at 90 s
    assertEquals(Color.white.getRGB(), image.getRGB(150, 22));
  }

  @Test
  public void noteAppletShowsItsSource() throws Exception {
    assertEquals("Testo", ((NoteApplet) open("web.NoteApplet", "<param name=\"src\" value=\"Testo\">")).srcEditorPane.getText());
    // With no src parameter the pane holds empty text.
    assertEquals("", ((NoteApplet) open("web.NoteApplet", "")).srcEditorPane.getText());
  }
}
