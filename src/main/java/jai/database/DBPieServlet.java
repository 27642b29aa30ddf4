/*
 * Serves a 3D pie chart whose slice labels and values come from SQL queries, drawn into a 600 by
 * 400 image and returned as PNG. init copies the database settings from the context's init
 * parameters into fields once; doGet only reads them. doGet passes those settings and both queries
 * to the pie object and styles three slices. It then paints the pie onto a BufferedImage and
 * encodes it into the response with the JAI codec.
 */
package jai.database;

import com.torrerio.jetchart.PieGraph;
import com.torrerio.jetchart.PieSerie;
import com.torrerio.jetchart.Slice;
import com.torrerio.jetchart.SliceLegend;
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
* Description: Showing how to Pie Graphs from database data. 
*                                 
*/

public class DBPieServlet extends HttpServlet
{
  // Database parameters: get them from web.xml
  String dbdriver;
  String dburl;
  String dbuser;
  String dbpassword; 

  /**
   * Runs once per servlet instance before any request. A missing context parameter leaves its
   * field null, and that null is passed on to the pie in doGet.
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

    // Creates the pie graph
    PieGraph pie = new PieGraph();
    
    // Sets the connection parameters    
    pie.setDriver(dbdriver);
    pie.setConnection(dburl, dbuser, dbpassword);
    
    // Sets the labels
    String query = "SELECT pielabel FROM dbpietest";
    // pielabel and value are read by separate queries with no ORDER BY, so a label pairs with the
    // right value only when both queries return rows in the same order.
    pie.setLabelsQuery(query);

    // Other premeters
    pie.setTitle(new String [] {"The JetChart Library - DBPieServlet", "Image generated with the JAI package"});
    pie.set3DEnabled(true);
    pie.getLegend().setPosition(2);
    pie.setOffScreenGraphEnabled(true);
    pie.setSize(600, 400);
    pie.setBufferedImageEnabled(true, BufferedImage.TYPE_INT_ARGB);
    pie.setLocale(Locale.getDefault());
    PieSerie ps = new PieSerie();
    ps.setValuesQuery("SELECT value FROM dbpietest");
    ps.setBorderEnabled(true);
    Slice s;
    Color[] pieColors = {Color.yellow, Color.red, Color.blue};
    // The bound 3 matches pieColors.length; raising it without adding colors throws
    // ArrayIndexOutOfBoundsException.
    for(int i = 0; i < 3; i++)
    {
      s = new Slice();
      s.setColor(pieColors[i]);
      SliceLegend legend = s.getSliceLegend();   
      legend.setEnabled(true);
      legend.setOpacityEnabled(true);
      legend.setPosition(1); 
      s.setPosition(10);
      ps.addSlice(s);
    }
    pie.addSerie(ps);    

    // Creates a Java Image
    BufferedImage bImage = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
    pie.paint(bImage.getGraphics());
    
    // Encode the data as a PNG file in the OutputStream
    ImageEncoder encoder = ImageCodec.createImageEncoder("PNG", out, PNGEncodeParam.getDefaultEncodeParam(bImage));
    encoder.encode(bImage);

    // Closes output stream
    out.close();
  }
}
