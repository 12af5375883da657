/*
 * Draws a lecture timeline of content ticks and shows the content that is active at the current
 * second. init parses the tickCount parameters tick0, tick1 and so on into LightTick objects and
 * hands them, with totSec and the frame, servlet and standalone settings, to the TimeLine panel.
 * Hovering over the panel shows the title of the tick under the mouse, and pressing passes the
 * clicked second to the page's JavaScript setTime function. The public setTime and setTick
 * delegate to the panel. setTime moves the red cursor and, when the active tick changes, loads a
 * Note into the editor pane or sends other content to a browser frame.
 */
package web;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;

import netscape.javascript.JSObject;

public class TimeLineApplet extends Applet {
  /**
   * One content entry on the timeline: its four ids, its start second, its title and its content
   * class name.
   */
  private class LightTick implements Serializable {
    private int course_Id;
    private int courseEdition_Id;
    private int lecture_Id;
    private int content_Id;
    private int time;
    private String noteText;
    private String content_Title;
    private String content_ClassName;

    // exportString: course;courseEdition;lecture;content;time;title;className
    public LightTick(String exportString) {
      // Fields are read in fixed order, so a missing field throws NoSuchElementException and a
      // non-numeric id throws NumberFormatException, both reaching init. For example,
      // "1;2;3;4;120;Intro;core.Note" gives time 120 and class core.Note. Empty fields are
      // skipped, which shifts the later ones.
      StringTokenizer st = new StringTokenizer(exportString,";");
      course_Id=Integer.parseInt(st.nextToken());
      courseEdition_Id=Integer.parseInt(st.nextToken());
      lecture_Id=Integer.parseInt(st.nextToken());
      content_Id=Integer.parseInt(st.nextToken());
      time=Integer.parseInt(st.nextToken());
      content_Title=st.nextToken();
      content_ClassName=st.nextToken();
    }

    public LightTick() {
    }

    public String getContent_Title() {
      return content_Title;
    }

    public int getTime() {
      return time;
    }
  }

  /**
   * Panel that maps x pixels to seconds over totSec and tracks the current second and the index of
   * the active tick.
   */
  private class TimeLine extends JPanel implements MouseListener, MouseMotionListener{
    /**
     * lastMouseX keeps the last hover position so paint can redraw the hovered title.
     */
    private int currentSec, currentTickIndex, lastMouseX, totSec;
    private Applet ownerApplet;
    private String contentFrame;
    private String contentServlet;
    private boolean mouseIn;
    private LightTick theTick[];
    private boolean standalone;

    public TimeLine(Applet ownerApplet) {
      super(null);

      mouseIn = false;
      standalone = false;

      this.ownerApplet = ownerApplet;
      // Starts at 1 so the pixel and second conversions do not divide by zero before setTotSec
      // runs.
      totSec = 1;
      theTick = new LightTick[0];
      currentSec=0;
      // -1 means no tick is active, so the first setTime that falls inside a tick counts as a
      // change and loads content.
      currentTickIndex=-1;

      this.setBackground(Color.white);

      addMouseListener(this);
      addMouseMotionListener(this);
    }

    public void mouseClicked(MouseEvent e) {}

    public void mouseDragged(MouseEvent e) {}

    public void mouseEntered(MouseEvent e) {
      mouseIn = true;
    }

    public void mouseExited(MouseEvent e) {
      mouseIn = false;
    }

    public void mouseMoved(MouseEvent e) {
      int sec, index;

      lastMouseX = e.getX();

      sec = pixToSec(lastMouseX);
      index = tickIndexAtSec(sec);

      if (index >= 0) {
        // Draws directly on the component instead of repainting it. The title strip is cleared,
        // the hovered tick's title is drawn, and the cursor is restored at currentSec.
        Graphics g = getGraphics();

        // clear
        g.setColor(Color.white);
        // Clears the bottom strip where the title text sits, so the previous title does not show
        // through.
        g.fillRect(2, getHeight() - 12, getWidth() - 20, 11);
        // draw
        g.setColor(Color.blue);
        g.drawString("Seleziona:"+theTick[index].getContent_Title(), 7, getHeight() - 3);
        g.setColor(Color.red);
        g.fillRect(currentSec * getWidth() / totSec, 1, 2, getHeight() - 2);
        g.dispose();
      }
    }

    public void mousePressed(MouseEvent e) {
      // Passes the clicked second to the page's JavaScript setTime function through LiveConnect,
      // rather than calling setTime here.
      JSObject window = JSObject.getWindow(ownerApplet);

      window.eval("setTime(" + pixToSec(e.getX()) + ")");
    }

    public void mouseReleased(MouseEvent e) {}

    public void paint(Graphics g) {
      int index, sec;

      super.paint(g);

      // bit
      g.setColor(Color.black);

      // Black bar across the vertical middle, inset 10 pixels on each side.
      g.fillRect(10, getHeight() / 2, getWidth() - 20, 2);

      // frame
      g.setColor(Color.blue);
      g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);

      // disegno scritte e tacche
      if (mouseIn) {
        sec = pixToSec(lastMouseX);
        index = tickIndexAtSec(sec);
        if (index >= 0) {
          g.drawString("Seleziona:"+theTick[index].getContent_Title(), 7,
                       getHeight() - 3);
        }
      } else {
        if (currentTickIndex >= 0) {
          g.drawString(theTick[currentTickIndex].getContent_Title(), 7,
                       getHeight() - 3);
        }
      }

      paintTimeStamps(g);

      // cursore
      g.setColor(Color.red);

      // Scales the second to a pixel, multiplying before dividing to keep integer precision. For
      // example, second 300 of 600 on a 400-pixel panel gives x 200.
      g.fillRect(currentSec * getWidth() / totSec, 1, 2, getHeight() - 2);
    }

    public void paintTimeStamps(Graphics g) {
      int x, y;

      y = getHeight() / 2;

      // The loop starts at 1, so the first tick gets no marker.
      for (int i = 1; i < theTick.length; i ++) {
        x = theTick[i].getTime() * getWidth() / totSec;
        g.fillRect(x, y - 5, 2, 12);
      }
    }

    private int pixToSec(int pix) {
      // Inverse of the cursor scaling, truncated toward zero. With totSec 600 and width 400, pixel
      // 150 maps to second 225.
      return pix * totSec / getWidth();
    }

    public void setContentFrame(String contentFrame) {
      this.contentFrame = contentFrame;
    }

    public void setContentServlet(String cs) {
      contentServlet = cs;
    }

    public void setStandalone(boolean b) {
      standalone = b;
    }

    public void setTick(int tick) {
      JSObject window = JSObject.getWindow(ownerApplet);
      // An index outside theTick throws ArrayIndexOutOfBoundsException. The page's setTime
      // receives that tick's start second.
      window.eval("setTime(" + theTick[tick].getTime() + ")");
    }

    public void setTicks(LightTick ticks[]) {
      theTick = ticks;
    }

    /**
     * Content is only reloaded when the second lands in a different tick than before; before the
     * first tick there is none to load.
     */
    public void setTime(int sec) {
      int oldTickIndex = currentTickIndex;
      URL url = null;

      currentSec = sec;
      currentTickIndex = tickIndexAtSec(sec);
      repaint();

      if (currentTickIndex != oldTickIndex && currentTickIndex >= 0) {
        // A Note is loaded into the editor pane inside the applet. Any other content class is
        // shown through the applet context in the browser frame named contentFrame.
        if (theTick[currentTickIndex].content_ClassName.equals("core.Note")) {
          try {
            LightTick tick=theTick[currentTickIndex];

            if (standalone) {
              url = new URL(ownerApplet.getCodeBase().toExternalForm() + contentFrame + "/" + theTick[currentTickIndex].content_Id + ".html");
            } else {
              url = new URL(ownerApplet.getCodeBase(), contentServlet + "?course_Id=" + tick.course_Id +
                            "&courseEdition_Id=" + tick.courseEdition_Id +
                            "&lecture_Id=" + tick.lecture_Id +
                            "&content_Id=" + tick.content_Id);
            }
            // noteEditorPane is the enclosing applet's field, reachable because TimeLine is an
            // inner class.
            noteEditorPane.setPage(url);
          } catch (Exception ex) {
            JOptionPane.showMessageDialog(this,
              ex.getMessage(),
              "Errore", JOptionPane.ERROR_MESSAGE);
          }
        } else {
          try {
            if (standalone) {
              url = new URL(ownerApplet.getCodeBase().toExternalForm() + contentFrame + "/" + theTick[currentTickIndex].content_Id + ".html");
            } else {
              // For example, contentFrame "content" and content 7 give content.jsp?content_Id=7,
              // relative to the code base. contentFrame serves as both the page name and the
              // target frame name.
              url = new URL(ownerApplet.getCodeBase(), contentFrame + ".jsp?content_Id=" + theTick[currentTickIndex].content_Id);
            }
          } catch (MalformedURLException ex) {
            JOptionPane.showMessageDialog(this,
              ex.getMessage(),
              "Errore", JOptionPane.ERROR_MESSAGE);
          }
          ownerApplet.getAppletContext().showDocument(url, contentFrame);
        }
      }
    }

    public void setTotSec(int totSec) {
      this.totSec = totSec;
    }

    // Index of the last tick starting at or before sec, -1 if none
    private int tickIndexAtSec(int sec) {
      int index;

      if (theTick.length>0) {
        // Walks back from the last tick while that tick starts after sec, so ticks are taken to be
        // ordered by start time. With starts 0, 60 and 180 and sec 100 the result is 1, and a sec
        // before the first start gives -1.
        for (index = theTick.length - 1; index >= 0 && sec < theTick[index].getTime(); index --);
        return index;
      } else
        return -1;
    }
  }

  Border border1;
  Border border2;
  Border border3;

  /** This applet serves for codebase, JavaScript and document calls. */
  TimeLine timeLine = new TimeLine(this);
  JScrollPane noteScrollPane = new JScrollPane();
  JEditorPane noteEditorPane = new JEditorPane();
  FlowLayout flowLayout1 = new FlowLayout();

  public String getParameter(String key, String def) {
    return getParameter(key) != null ? getParameter(key) : def;
  }

  public void init() {
    int totSec, tickCount, bgColor;

    // bgColor is a decimal RGB integer. If it is missing, parseInt throws and init stops.
    bgColor = Integer.parseInt(getParameter("bgColor"));

    setBackground(new Color(bgColor));

    jbInit();

    totSec = Integer.parseInt(getParameter("totSec"));
    tickCount = Integer.parseInt(getParameter("tickCount"));

    LightTick theTick[] = new LightTick[tickCount];

    for (int i = 0; i < theTick.length; i ++)
    {
      // Each parameter from tick0 to tick(tickCount-1) holds one semicolon-separated tick.
      theTick[i] = new LightTick(getParameter("tick"+i));
    }

    timeLine.setTotSec(totSec);
    timeLine.setTicks(theTick);
    timeLine.setContentFrame(getParameter("contentFrame"));
    timeLine.setContentServlet(getParameter("contentServlet"));
    // Only the exact string "true" enables standalone mode. A missing parameter throws here.
    timeLine.setStandalone(getParameter("standalone").equals("true"));
  }

  public void jbInit() {
    border1 = BorderFactory.createLineBorder(Color.blue, 1);
    border2 = BorderFactory.createLineBorder(Color.blue, 1);
    border3 = BorderFactory.createLineBorder(Color.blue, 1);
    // Sizes come from the applet's current width and height. The note pane gets the height minus
    // 60, leaving room for the 50-pixel timeline.
    timeLine.setPreferredSize(new Dimension(getWidth(), 50));
    this.setLayout(flowLayout1);
    noteEditorPane.setBorder(null);
    noteEditorPane.setContentType("text/html");
    noteScrollPane.setBorder(border3);
    this.add(timeLine, null);
    this.add(noteScrollPane, null);
    noteScrollPane.getViewport().add(noteEditorPane, null);
    noteScrollPane.setPreferredSize(new Dimension(getWidth(),getHeight()-60));
  }

  public void setTick(int tick) {
    timeLine.setTick(tick);
  }

  /**
   * Delegates to the panel, which reloads content only when the active tick changes.
   */
  public void setTime(int sec) {
    timeLine.setTime(sec);
  }
}
