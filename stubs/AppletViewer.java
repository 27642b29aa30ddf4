// Stand-in for the browser's applet host, which is no longer to be had: it gives an applet its
// parameters, document base and applet context, shows it in a frame and shows the pages that it
// asks for in windows of their own. Like a browser, it shares its cookies with the applet.
//
//   AppletViewer <applet class> <document base URL> [name=value ...]

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

public class AppletViewer implements AppletStub, AppletContext {

  private final URL documentBase;
  private final Map<String, String> parameters;
  private final Map<String, JEditorPane> windows = new HashMap<>();
  private Applet applet;

  public AppletViewer(URL documentBase, Map<String, String> parameters) {
    this.documentBase = documentBase;
    this.parameters = parameters;
  }

  public static void main(String[] args) throws Exception {
    CookieHandler.setDefault(new CookieManager());
    Map<String, String> parameters = new HashMap<>();
    for (int i = 2; i < args.length; i++) {
      parameters.put(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
    }
    Applet applet = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
    new AppletViewer(new URL(args[1]), parameters).show(applet).addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        System.exit(0);
      }
    });
  }

  /** Puts the applet in a frame of a fixed size, calls init and start, and shows the frame. */
  public Frame show(Applet applet) {
    this.applet = applet;
    applet.setStub(this);
    Frame frame = new Frame(applet.getClass().getName());
    frame.add(applet);
    frame.setSize(640, 480);
    applet.init();
    applet.start();
    frame.setVisible(true);
    return frame;
  }

  /** Shows the page in the window of that name, opened at the first call. */
  public void showDocument(URL url, String target) {
    JEditorPane page = windows.computeIfAbsent(target, name -> {
      JEditorPane pane = new JEditorPane();
      pane.setEditable(false);
      JFrame window = new JFrame(name);
      window.add(new JScrollPane(pane));
      window.setSize(700, 550);
      window.setVisible(true);
      return pane;
    });
    try {
      page.setPage(url);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public void showDocument(URL url) {
    showDocument(url, "_self");
  }

  public boolean isActive() {
    return true;
  }

  public URL getDocumentBase() {
    return documentBase;
  }

  public URL getCodeBase() {
    return documentBase;
  }

  public String getParameter(String name) {
    return parameters.get(name);
  }

  public AppletContext getAppletContext() {
    return this;
  }

  public void appletResize(int width, int height) {
  }

  public AudioClip getAudioClip(URL url) {
    return null;
  }

  public Image getImage(URL url) {
    return Toolkit.getDefaultToolkit().getImage(url);
  }

  public Applet getApplet(String name) {
    return null;
  }

  public Enumeration<Applet> getApplets() {
    return Collections.enumeration(Collections.singleton(applet));
  }

  public void showStatus(String status) {
  }

  public void setStream(String key, InputStream stream) {
  }

  public InputStream getStream(String key) {
    return null;
  }

  public Iterator<String> getStreamKeys() {
    return Collections.emptyIterator();
  }
}
