/*
 * Runs the GraphApp and GraphApp2 applets inside AppletViewer against the web app that
 * WebAppServer starts, and also posts serialized objects straight to the servlets. show gives each
 * applet the servlet URL as a parameter. It also overrides showDocument, so a page the applet asks
 * for is recorded in shown instead of opened, and close disposes the frame after every test. The
 * default CookieManager installed before the class lets the applet's connections and the test's
 * own URL reads carry one session cookie, which assertImageShown needs in order to fetch the image
 * the applet posted.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torrerio.jetchart.AbstractSerie;
import com.torrerio.jetchart.Graph;

import java.applet.Applet;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** The applets in the stand-in viewer against the web app, and the servlets' refusals. */
public class AppletTest {

  /**
   * The viewer's frame for the current test; it stays null in a test that never calls show, which
   * close checks.
   */
  private Frame frame;
  /**
   * The last URL the applet passed to showDocument; assertImageShown reads the page from it.
   */
  private URL shown;

  /** The viewer shares its cookies with the applet, as a browser does. */
  @BeforeClass
  public static void shareCookies() {
    // URL connections consult the default handler, so setting it before any test lets the applet's
    // requests and later openStream calls keep one session.
    CookieHandler.setDefault(new CookieManager());
  }

  @After
  public void close() {
    if (frame != null) {
      frame.dispose();
    }
  }

  /** Shows the applet in the viewer; the pages it asks for are kept in shown. */
  private void show(Applet applet, String servlet) throws Exception {
    String base = WebAppServer.url();
    // The document base is the JSP page and servleturl is the full servlet address; base already
    // ends in a slash. Overriding the two-argument showDocument also covers the one-argument form,
    // which delegates to it.
    frame = new AppletViewer(new URL(base + "appserv2.jsp"), Map.of("servleturl", base + "servlet/" + servlet)) {
      public void showDocument(URL url, String target) {
        shown = url;
      }
    }.show(applet);
  }

  /**
   * Looks the serie up by id rather than by position; a missing id fails the test with its number.
   */
  private static AbstractSerie serie(Graph graph, int id) {
    for (AbstractSerie serie : graph.getSeries()) {
      if (serie.getId() == id) {
        return serie;
      }
    }
    throw new AssertionError("no serie " + id);
  }

  private static void mouse(Graph graph, int id, int x, int y) {
    // dispatchEvent delivers the event on the calling thread, so the graph's listeners have run
    // before it returns; the callers do this on the event thread.
    graph.dispatchEvent(new MouseEvent(graph, id, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
  }

  /**
   * Press, one drag and release, all at the same x; a to smaller than from moves the pointer up
   * the screen.
   */
  private static void drag(Graph graph, int x, int from, int to) {
    mouse(graph, MouseEvent.MOUSE_PRESSED, x, from);
    mouse(graph, MouseEvent.MOUSE_DRAGGED, x, to);
    mouse(graph, MouseEvent.MOUSE_RELEASED, x, to);
  }

  @Test
  public void graphAppFillsBothGraphsAndEchoesADraggedBar() throws Exception {
    GraphApp applet = new GraphApp();
    show(applet, "appserv.GraphServ");
    for (Graph graph : new Graph[] {applet.graph1, applet.graph2}) {
      // labels has no getter, so it is read by reflection; both graphs must get the same six
      // labels and three series.
      Field labels = Graph.class.getDeclaredField("labels");
      labels.setAccessible(true);
      assertArrayEquals(new String[] {"lbl1", "lbl2", "lbl3", "lbl4", "lbl5", "lbl6"}, (String[]) labels.get(graph));
      assertArrayEquals(new double[] {100, 200, -300, 250, -180, 90}, serie(graph, 1).getValues(), 0);
      assertArrayEquals(new double[] {150, 80, -90, 130, -100, 200}, serie(graph, 2).getValues(), 0);
      assertArrayEquals(new double[] {50, 120, -200, 160, 90, 80}, serie(graph, 3).getValues(), 0);
    }
    int[] bar = new int[2];
    EventQueue.invokeAndWait(() -> {
      // the first yellow column from the left lies in the first bar of serie 1
      BufferedImage image = new BufferedImage(applet.graph1.getWidth(), applet.graph1.getHeight(),
                                              BufferedImage.TYPE_INT_RGB);
      applet.graph1.paint(image.getGraphics());
      int x = 0;
      int y = -1;
      // Scans columns from x = 1 (the pre-increment skips 0), each from top to bottom, and stops
      // at the first yellow pixel. y is that row plus 2, so the press lands inside the bar rather
      // than on its edge. With no yellow at all, x reaches the width and y stays -1.
      while (y < 0 && ++x < image.getWidth()) {
        for (int row = 0; row < image.getHeight() && y < 0; row++) {
          y = image.getRGB(x, row) == Color.yellow.getRGB() ? row + 2 : -1;
        }
      }
      // For a first yellow pixel at column 40, row 120, the press is at (42, 122) and the drag
      // ends at (42, 92).
      bar[0] = x + 2;
      bar[1] = y;
      drag(applet.graph1, bar[0], y, y - 30);
    });
    // Moving the pointer up raised the first value above its 100. graph2 holds the same value, and
    // its second value is still 200, so only the dragged bar changed.
    double dragged = serie(applet.graph1, 1).getValues()[0];
    assertTrue(dragged > 100);
    assertEquals(dragged, serie(applet.graph2, 1).getValues()[0], 0);
    assertEquals(200, serie(applet.graph2, 1).getValues()[1], 0);
    assertTrue(applet.graph1.isEnabled());
    // a release whose request fails leaves the first graph ready for the next drag
    applet.servletURL = WebAppServer.url() + "servlet/missing";
    EventQueue.invokeAndWait(() -> drag(applet.graph1, bar[0], bar[1], bar[1] - 30));
    assertEquals("Error contacting host", applet.label.getText());
    assertTrue(applet.graph1.isEnabled());
  }

  /** The button's image, kept in the session, is the one that the shown page holds. */
  private void assertImageShown(GraphApp2 applet, String command, String type) throws Exception {
    // Called directly rather than through the button; the applet posts its image and then calls
    // showDocument, which fills shown.
    applet.actionPerformed(new ActionEvent(applet, ActionEvent.ACTION_PERFORMED, command));
    // openStream goes through the default cookie handler, so the page is read in the applet's
    // session.
    String page = new String(shown.openStream().readAllBytes());
    Matcher image = Pattern.compile("<img src=\"([^\"]+)\">").matcher(page);
    assertTrue(page, image.find());
    // The img src is resolved against the page URL, so a relative path works.
    URLConnection connection = new URL(shown, image.group(1)).openConnection();
    assertEquals(type, connection.getContentType());
    BufferedImage chart = ImageIO.read(connection.getInputStream());
    assertEquals(applet.graph.getWidth(), chart.getWidth());
    assertEquals(applet.graph.getHeight(), chart.getHeight());
  }

  @Test
  public void graphApp2ShowsThePostedImage() throws Exception {
    GraphApp2 applet = new GraphApp2();
    // a session that posted no image yet gets none
    HttpRequest image = HttpRequest.newBuilder(URI.create(WebAppServer.url() + "servlet/appserv.GraphServ2")).build();
    // This client has no cookie handler, so its request opens a fresh session that has posted
    // nothing; it also runs before the applet is shown.
    assertEquals(404, HttpClient.newHttpClient().send(image, HttpResponse.BodyHandlers.discarding()).statusCode());
    show(applet, "appserv.GraphServ2");
    // The graph must be laid out before the images are compared with its size.
    assertTrue(applet.graph.getWidth() > 0);
    assertImageShown(applet, "png", "image/png");
    assertImageShown(applet, "gif", "image/gif");
  }

  private static HttpURLConnection post(String servlet, Object object) throws Exception {
    HttpURLConnection connection = (HttpURLConnection) new URL(WebAppServer.url() + "servlet/" + servlet).openConnection();
    connection.setDoOutput(true);
    // Closing the object stream ends the request body before the caller reads the response code.
    try (ObjectOutputStream out = new ObjectOutputStream(connection.getOutputStream())) {
      out.writeObject(object);
    }
    return connection;
  }

  /** A class that the servlets don't accept: it tells when it is read. */
  static class Probe implements Serializable {
    /**
     * Jetty runs in this JVM and the web app loads classes from the parent loader first, so a
     * servlet that deserialized a Probe would set this very flag.
     */
    static boolean read;

    /**
     * Runs during deserialization of a Probe, after its fields are read.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
      in.defaultReadObject();
      read = true;
    }
  }

  @Test
  public void servletsRefuseClassesTheyDoNotAccept() throws Exception {
    // GraphServ answers 400 for a Probe at the top level, and GraphServ2 answers 500 when the
    // Probe sits inside a Vector. read staying false shows that neither servlet built the Probe.
    assertEquals(400, post("appserv.GraphServ", new Probe()).getResponseCode());
    assertEquals(500, post("appserv.GraphServ2", new Vector<>(List.of(new Probe()))).getResponseCode());
    assertFalse(Probe.read);
  }
}
