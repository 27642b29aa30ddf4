/*
 * Serves an area chart whose labels and values come from SQL queries, drawn into a 500 by 350 RGB
 * image and returned as PNG. init reads the driver, URL, user and password from the context's init
 * parameters once, into fields that doGet only reads. doGet passes those settings and two queries
 * to the chart object; the servlet runs no query itself. It then paints the chart onto a
 * BufferedImage and encodes it with the JAI codec into the response.
 */
package jai.database;

import com.torrerio.jetchart.AreaSerie;
import com.torrerio.jetchart.Graph;
import com.torrerio.jetchart.GraphSet;
import com.torrerio.jetchart.Grid;
import com.torrerio.jetchart.Scale;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.PNGEncodeParam;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
*             
* Description: Showing how to Graphs using database data.
*                                 
*/

public class DBGraphServlet extends HttpServlet
{
  // Database parameters: get them from web.xml
  String dbdriver;
  String dburl;
  String dbuser;
  String dbpassword; 

  /**
   * Overrides the no-argument init, which GenericServlet calls after storing the config, so
   * getServletContext works here. A parameter missing from the context yields null in its field.
   */
  public void init() throws ServletException
  {
    super.init();
    ServletContext context = getServletContext();
    
    // Gets the database parameters from the web.xml file
    dbdriver = context.getInitParameter("dbdriver");
    dburl = context.getInitParameter("dburl");
    dbuser = context.getInitParameter("dbuser");
    dbpassword = context.getInitParameter("dbpassword");
  }
    
  public void doGet(HttpServletRequest req, HttpServletResponse res)
      throws IOException, ServletException
  { 
    res.setContentType("image/png");
    ServletOutputStream out = res.getOutputStream();

    // Creates the graph
    Graph g = new Graph();
    
    // Sets the connection parameters    
    g.setDriver(dbdriver);
    g.setConnection(dburl, dbuser, dbpassword);
    
    // Labels
    String labelQuery = "SELECT graphlabel FROM dbgraphtest";
    // Labels and values come from two separate queries with no ORDER BY, so label i matches value
    // i only if both queries return the table's rows in the same order.
    g.setLabelsQuery(labelQuery);

    // Common parameters   
    g.setTitle(new String [] {"The JetChart Library - DBGraphServlet", "Image generated with the JAI package"});
    g.setOffScreenGraphEnabled(true);
    g.setSize(500, 350);
    g.setBufferedImageEnabled(true, BufferedImage.TYPE_INT_RGB);
    g.setLocale(Locale.getDefault());
    
    // Series from DB
    AreaSerie a = new AreaSerie();
    a.setTitle("Area series");
    // Alpha 0.3 makes the dark green fill 30 percent opaque.
    a.setColor(new Color(0.0f, 0.5f, 0.0f, 0.3f));
    String areaQuery = "SELECT value FROM dbgraphtest";
    a.setValuesQuery(areaQuery);
    g.addSerie(a);
    GraphSet graphSet1 = g.getGraphSet(0);       
    Grid grid1 = graphSet1.getGrid();
    grid1.setEnabled(true);
    grid1.setColor(Color.gray);
    Scale scale1 = graphSet1.getScale();
    scale1.setValueFormat("###,##0.00");
    scale1.setColor(Color.green.darker());

    // Creates a Java Image
    BufferedImage bImage = new BufferedImage(500, 350, BufferedImage.TYPE_INT_RGB);
    g.paint(bImage.getGraphics());
    
    // Encode the data as a PNG file in the OutputStream
    ImageEncoder encoder = ImageCodec.createImageEncoder("PNG", out, PNGEncodeParam.getDefaultEncodeParam(bImage));
    encoder.encode(bImage);

    // Closes output stream
    out.close();
  }
}
