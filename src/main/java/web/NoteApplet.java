/*
 * Shows the text of the applet's "src" parameter in an editor pane that fills the whole applet.
 * The constructor only creates the layout, and init places the pane and then loads the parameter,
 * printing any failure instead of passing it on.
 */
package web;

import java.applet.Applet;
import java.awt.BorderLayout;

import javax.swing.JEditorPane;

public class NoteApplet extends Applet {
  private boolean isStandalone = false;
  BorderLayout borderLayout1;
  JEditorPane srcEditorPane=new JEditorPane();

  //Construct the applet
  public NoteApplet() {
    borderLayout1=new BorderLayout();
  }
  //Get a parameter value
  public String getParameter(String key, String def) {
    // With isStandalone left false, this reads the applet parameter and returns def when the
    // parameter is absent.
    return isStandalone ? System.getProperty(key, def) :
      (getParameter(key) != null ? getParameter(key) : def);
  }

  //Initialize the applet
  public void init() {
    try {
      jbInit();
      srcEditorPane.setText(getParameter("src", ""));
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  //Component initialization
  private void jbInit() throws Exception {
    this.setLayout(borderLayout1);
    this.add(srcEditorPane, BorderLayout.CENTER);
  }
}
