/*
 * Asks each servlet and JSP of the web app for its output over HTTP and checks the content type,
 * the image size and how many pixels lie near the colours each chart should draw. send runs every
 * request through one client per test instance, and that client's own CookieManager keeps one
 * session across a test's requests. image decodes a response and checks its size, and pixels
 * counts near matches. Each chart helper is called once per library package, with that package's
 * image type. The last test calls FileGenerator directly instead of through HTTP.
 */
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.NodeList;

import jai.filegen.FileGenerator;

/** Each job of the web app, through HTTP as a browser asks for it; one session per test. */
public class WebAppTest {

  /**
   * Seven label and value pairs; v3 is not a number, so that element is not drawn and gets no
   * area, leaving six links.
   */
  private static final String FORM = "charttitle=Sales&l1=a&v1=10&l2=b&v2=20&l3=c&v3=none&l4=d&v4=40"
      + "&l5=e&v5=50&l6=f&v6=60&l7=g&v7=70";

  /**
   * JUnit makes a new instance for each test, so each test gets a new cookie store and its own
   * session.
   */
  private final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

  /** A GET of the path, or a POST of the form when one is given. */
  private HttpResponse<byte[]> send(URI uri, String form) throws Exception {
    HttpRequest.Builder request = HttpRequest.newBuilder(uri);
    // With a form the request becomes a URL-encoded POST; without one, the builder's default GET
    // is sent.
    if (form != null) {
      request.header("Content-Type", "application/x-www-form-urlencoded")
          .POST(HttpRequest.BodyPublishers.ofString(form));
    }
    HttpResponse<byte[]> response = client.send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
    // Every response must be 200, so a failing servlet shows up here rather than as an unreadable
    // image.
    assertEquals(200, response.statusCode());
    return response;
  }

  private static URI uri(String path) throws Exception {
    return URI.create(WebAppServer.url() + path);
  }

  private static BufferedImage image(HttpResponse<byte[]> response, String type, int width, int height)
      throws Exception {
    assertEquals(type, response.headers().firstValue("Content-Type").get());
    // ImageIO.read gives null for bytes it cannot decode, so a bad image fails at the size check
    // with a NullPointerException.
    BufferedImage image = ImageIO.read(new ByteArrayInputStream(response.body()));
    assertEquals(width, image.getWidth());
    assertEquals(height, image.getHeight());
    return image;
  }

  /** How many pixels are near the colour. */
  private static int pixels(BufferedImage image, Color color) {
    int count = 0;
    for (int x = 0; x < image.getWidth(); x++) {
      for (int y = 0; y < image.getHeight(); y++) {
        Color pixel = new Color(image.getRGB(x, y));
        // A pixel counts when its summed channel differences are below 30. Against Color.red,
        // (240, 10, 5) gives 15 + 10 + 5 = 30 and is not counted, while (245, 10, 5) gives 25 and
        // is.
        count += Math.abs(pixel.getRed() - color.getRed()) + Math.abs(pixel.getGreen() - color.getGreen())
            + Math.abs(pixel.getBlue() - color.getBlue()) < 30 ? 1 : 0;
      }
    }
    return count;
  }

  /** Bars in green, the line in red: more than the legend and the scale's text. */
  private void assertBarsAndLine(String servlet, String type) throws Exception {
    BufferedImage image = image(send(uri("servlet/" + servlet), null), type, 600, 500);
    // Color.green.darker() is (0, 178, 0): each channel is scaled by 0.7 and truncated.
    assertTrue(pixels(image, Color.green.darker()) > 10000);
    assertTrue(pixels(image, Color.red) > 1000);
  }

  private void assertSlices(String servlet, String type, Color... colors) throws Exception {
    BufferedImage image = image(send(uri("servlet/" + servlet), null), type, 600, 400);
    for (Color color : colors) {
      assertTrue(color.toString(), pixels(image, color) > 2000);
    }
  }

  /** The area's green at alpha 0.3 on white: drawn only from the rows of dbgraphtest. */
  private void assertDatabaseArea(String servlet, String type) throws Exception {
    BufferedImage image = image(send(uri("servlet/" + servlet), null), type, 500, 350);
    // On white, each channel blends as 0.3 × colour + 0.7 × 255, so a channel of 0 comes out at
    // 178.5, about 179.
    assertTrue(pixels(image, new Color(179, 217, 179)) > 10000);
  }

  /** The map links each drawn element in order, leaving out v3, which is no number; then the image. */
  private void assertDrillDown(String servlet, String shape, String secondLink, String type) throws Exception {
    URI page = uri("servlet/" + servlet);
    String html = new String(send(page, FORM).body(), UTF_8);
    // Captures the href of each area of the given shape in document order; coords may hold only
    // digits and commas.
    Matcher area = Pattern.compile("<area shape=" + shape + " coords=\"[0-9,]+\" href=\"([^\"]+)\">").matcher(html);
    List<String> links = new ArrayList<>();
    while (area.find()) {
      links.add(area.group(1));
    }
    // Exactly six links in this order; only the second one differs between the two libraries.
    assertEquals(List.of("http://www.javasoft.com", secondLink, "http://www.javacat.com",
                         "http://www.javaboutique.com", "http://www.javashareware.com", "http://www.jars.com"),
                 links);
    // The src is taken up to the first whitespace and must end in callId and a number. It is
    // resolved against the page URI and fetched with the same client, so the same session cookie
    // goes with it.
    Matcher image = Pattern.compile("<image src=(\\S+callId=\\d+) usemap='#map'").matcher(html);
    assertTrue(image.find());
    image(send(page.resolve(image.group(1)), null), type, 600, 400);
  }

  /** The chart of the values entered, in the chosen colour, and the form as it was filled in. */
  private void assertFileGenerator(String page) throws Exception {
    // is3d is left out of the form, so its box must come back unchecked.
    String html = new String(send(uri(page), "charttitle=Costs&l1=one&v1=250&seriescolor=0000ff"
        + "&firstgradcolor=ffffff&secondgradcolor=ffff00&gridon=on").body(), UTF_8);
    assertTrue(html.contains("name=\"charttitle\" value=\"Costs\""));
    assertTrue(html.contains("name=\"l1\" value=\"one\""));
    // The value comes back as 250.0, written as a double rather than as typed.
    assertTrue(html.contains("name=\"v1\" value=\"250.0\""));
    assertTrue(html.contains("<option value=\"0000ff\" selected>"));
    assertTrue(html.contains("<option value=\"ffff00\" selected>"));
    assertTrue(html.contains("name=\"gridon\" checked>"));
    assertFalse(html.contains("name=\"is3d\" checked>"));
    Matcher image = Pattern.compile("<img src=\"([^\"]+)\" usemap=\"#map\"").matcher(html);
    assertTrue(image.find());
    // JPEG is lossy, so the blue chosen by seriescolor 0000ff is checked by a near-colour count
    // rather than by exact matches.
    BufferedImage chart = image(send(uri(page).resolve(image.group(1)), null), "image/jpeg", 370, 300);
    assertTrue(pixels(chart, Color.blue) > 1000);
  }

  /**
   * The talretor servlets answer with GIF and the jai ones with PNG, except the jai drill-downs,
   * which answer with JPEG.
   */
  @Test
  public void talretorGraphServlet() throws Exception {
    assertBarsAndLine("talretor.basic.GraphServlet", "image/gif");
  }

  @Test
  public void jaiGraphServlet() throws Exception {
    assertBarsAndLine("jai.basic.GraphServlet", "image/png");
  }

  @Test
  public void talretorPieServlet() throws Exception {
    assertSlices("talretor.basic.PieServlet", "image/gif", Color.yellow, Color.red, Color.blue, Color.green);
  }

  @Test
  public void jaiPieServlet() throws Exception {
    assertSlices("jai.basic.PieServlet", "image/png", Color.yellow, Color.red, Color.blue, Color.green);
  }

  @Test
  public void talretorDBGraphServlet() throws Exception {
    assertDatabaseArea("talretor.database.DBGraphServlet", "image/gif");
  }

  @Test
  public void jaiDBGraphServlet() throws Exception {
    assertDatabaseArea("jai.database.DBGraphServlet", "image/png");
  }

  /** Three styled slices, and the rows past them in default colours, orange among them. */
  @Test
  public void talretorDBPieServlet() throws Exception {
    assertSlices("talretor.database.DBPieServlet", "image/gif", Color.yellow, Color.red, Color.blue, Color.orange);
  }

  @Test
  public void jaiDBPieServlet() throws Exception {
    assertSlices("jai.database.DBPieServlet", "image/png", Color.yellow, Color.red, Color.blue, Color.orange);
  }

  @Test
  public void talretorDrillDownGraphServlet() throws Exception {
    assertDrillDown("talretor.drilldown.DrillDownGraphServlet", "rect", "http://www.chartmaker.example", "image/gif");
  }

  @Test
  public void talretorDrillDownPieServlet() throws Exception {
    assertDrillDown("talretor.drilldown.DrillDownPieServlet", "poly", "http://www.chartmaker.example", "image/gif");
  }

  @Test
  public void jaiDrillDownGraphServlet() throws Exception {
    assertDrillDown("jai.drilldown.DrillDownGraphServlet", "rect", "http://www.torrerio.com", "image/jpeg");
  }

  @Test
  public void jaiDrillDownPieServlet() throws Exception {
    assertDrillDown("jai.drilldown.DrillDownPieServlet", "poly", "http://www.torrerio.com", "image/jpeg");
  }

  @Test
  public void talretorFileGenerator() throws Exception {
    assertFileGenerator("talretorfilegen.jsp");
  }

  @Test
  public void jaiFileGenerator() throws Exception {
    assertFileGenerator("jaifilegen.jsp");
  }

  @Test
  public void svgServletLinksEachBar() throws Exception {
    HttpResponse<byte[]> response = send(uri("servlet/talretor.svg.SVGServlet"), null);
    assertEquals("image/svg+xml", response.headers().firstValue("Content-Type").get());
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    // Stops the parser from fetching an external DTD named in the SVG's doctype, so parsing needs
    // no network access.
    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    NodeList links = factory.newDocumentBuilder().parse(new ByteArrayInputStream(response.body()))
        .getElementsByTagName("a");
    // Nine a elements, one per linked bar; only the first and last links are checked.
    assertEquals(9, links.getLength());
    assertEquals("http://www.msn.com", links.item(0).getAttributes().getNamedItem("xlink:href").getNodeValue());
    assertEquals("http://www.overture.com", links.item(8).getAttributes().getNamedItem("xlink:href").getNodeValue());
  }

  @Test
  public void fileGeneratorRefusesANameOutsideItsFolder() throws Exception {
    // The generator writes into a chart folder inside a temp folder, so a name of ../x would land
    // one level up as x.jpg.
    File dir = Files.createTempDirectory("filegen").toFile();
    File charts = new File(dir, "chart");
    assertTrue(charts.mkdir());
    FileGenerator generator = new FileGenerator();
    generator.setFileDir(charts.getPath() + File.separator);
    // The name must be refused with an IOException before any file is written or any map is built.
    assertThrows(IOException.class, () -> generator.generateGraph("../x"));
    assertFalse(new File(dir, "x.jpg").exists());
    assertNull(generator.getGraphMap());
  }
}
