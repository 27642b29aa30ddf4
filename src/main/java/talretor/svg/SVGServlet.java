/*
 * Builds a horizontal 3D bar chart of nine fixed fractions and writes it to the response as SVG
 * instead of a raster image. doGet fills one bar series with values, per-bar URLs and a percent
 * format, and adds it to a chart built on the nine labels. It then hands the chart to a TalreTor,
 * whose svgEncode writes into the servlet stream, and the finally block closes that stream.
 */
package talretor.svg;

import com.torrerio.jetchart.BarSerie;
import com.torrerio.jetchart.TalreTor;
import com.torrerio.jetchart.Graph;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
*
* Description:  Showing how to Use the JetChart SVG Converters.
*               
*/

public class SVGServlet extends HttpServlet
{

  public void doGet(HttpServletRequest req, HttpServletResponse resp)
      throws ServletException, IOException
  { 
    resp.setContentType("image/svg+xml");
    ServletOutputStream out = resp.getOutputStream();

    // Body of the graph: dummy data for monthly audience
    String[] labels = {"MSN", "YAHOO", "GOOGLE", "AOL", "ASKJEEVES", "LOOKSMART", "INFOSPACE", "NETSCAPE", "OVERTURE"};
    // Labels, values and links are parallel by index, nine of each. Read as a DecimalFormat
    // pattern, the format multiplies by 100 for its % suffix, so 0.37 shows as 37.00 %.
    double[] values = {0.37, 0.34, 0.289, 0.224, 0.157, 0.092, 0.089, 0.082, 0.069};
    String format = "#0.00 %";

    // Creates the serie
    BarSerie bs = new BarSerie();
    bs.setLegendEnabled(false);
    bs.setValues(values);
    bs.setColor(Color.green);
    bs.setValueFormat(format);
    String[] links = {"http://www.msn.com","http://www.yahoo.com","http://www.google.com",
                      "http://www.aol.com","http://www.askjeeves.com","http://www.looksmart.com",
                      "http://www.infospace.com","http://www.netscape.com","http://www.overture.com"};
    bs.setSVGURLs(links);

    // Prepare the graph and adds the serie.
    Graph g = new Graph(labels);
    g.addSerie(bs);
    g.getGraphSet(0).getGrid().setEnabled(true);
    g.setGradientColors(Color.blue, Color.yellow);
    g.getGraphSet(0).getScale().setValueFormat(format);
    g.getToolTip().setEnabled(true);
    g.getToolTip().setFont(new Font("SansSerif", Font.PLAIN, 14));
    g.setTitle(new String[] {"Internet Audience Reach", "March 2002"});
    g.setTitleFont(new Font("SansSerif", Font.BOLD, 14));
    g.set3DEnabled(true);
    g.setHorizontalGraphEnabled(true);
    g.setLocale(Locale.getDefault());
    g.setBufferedImageEnabled(true, BufferedImage.TYPE_INT_ARGB);
    g.setOffScreenGraphEnabled(true);
    g.setSize(550,350);
    
    // Encodes the graph and writes to the OutputStream
    TalreTor encoder = new TalreTor(g);
    // Any exception from encoding is only printed, not rethrown, so the client receives whatever
    // bytes were written before the failure; the finally block still closes the stream.
    try
    {
      encoder.svgEncode(out, false, 1);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      try
      {
        if(out != null)
          out.close();
      }
      catch(IOException e)
      {
        e.printStackTrace();
      }
    }
  }
}
