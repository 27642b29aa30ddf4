import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/** Starts the web app from src/main/webapp in Jetty on a free port, once for all the tests. */
public class WebAppServer {

  private static String url;

  /** The web app's base URL, ending in a slash. */
  public static synchronized String url() throws Exception {
    if (url == null) {
      Server server = new Server(0);
      WebAppContext context = new WebAppContext("src/main/webapp", "/");
      context.setParentLoaderPriority(true);
      server.setHandler(context);
      server.start();
      url = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/";
    }
    return url;
  }
}
