/*
 * Renders a fixed chart with one bar series and one line series over ten monthly labels into a 600
 * by 500 RGB image, and streams it back as PNG on every GET. doGet builds and configures the chart
 * object, paints it onto a BufferedImage through that image's Graphics, then hands the image to
 * the JAI codec's PNG encoder, which writes straight into the response stream. Nothing is kept
 * between requests.
 */
package jai.basic;

import com.torrerio.jetchart.BarSerie;
import com.torrerio.jetchart.Graph;
import com.torrerio.jetchart.GraphSerie;
import com.torrerio.jetchart.GraphSet;
import com.torrerio.jetchart.Grid;
import com.torrerio.jetchart.LineSerie;
import com.torrerio.jetchart.Scale;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.PNGEncodeParam;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
*          
* Description:  Showing how to run a jai servlet with Grapics
*               objects.            
*/

public class GraphServlet extends HttpServlet
{

  public void doGet(HttpServletRequest req, HttpServletResponse res)
      throws IOException, ServletException
  { 
    // The content type is set before the output stream is fetched and written, because headers can
    // no longer change once the response is committed.
    res.setContentType("image/png");
    OutputStream out = res.getOutputStream();

    // Creates the graph
    Graph graph = new Graph();
    
    // Titles
    graph.setTitle(new String [] {"The JetChart Library - GraphServlet", "Image generated with the JAI package"});
    graph.getLeftTitle().setText("Left Title");
    graph.getLeftTitle().setOpacityEnabled(true);
    graph.getRightTitle().setText("Right Title");
    graph.getRightTitle().setOpacityEnabled(true);
    graph.getBottomTitle().setText("Bottom Title");
    graph.getBottomTitle().setOpacityEnabled(true);

    // Labels
    String month[] = {"Jan\n2001","Feb\n2001","Mar\n2001", "Apr\n2001",
                      "May\n2001","Jun\n2001","Jul\n2001", "Aug\n2001",
                      "Sep\n2001","Oct\n2001"};
    // Ten labels, one per value in each series below; each label holds a newline between the month
    // and the year.
    graph.setLabels(month);

    // Series
    graph.set3DEnabled(true);
    graph.getLegend().setPosition(2);
    graph.setOffScreenGraphEnabled(true);
    // This size matches the 600 by 500 BufferedImage the chart is painted into below; changing one
    // without the other leaves the drawing and the image at different sizes.
    graph.setSize(600, 500);
    graph.setBufferedImageEnabled(true, BufferedImage.TYPE_INT_RGB);
    graph.setLocale(Locale.getDefault());
    double values[][] = new double[][] {        
                                    {130, 138, 140, 145, 200, 180, 170, 160, 163, 158}
                                  };
    GraphSerie s1 = new BarSerie(values[0], "Bar series\nlegend");
    s1.setColor(Color.green.darker());
    // Replacing the array element does not alter the array already handed to s1, so the bar series
    // keeps its ten values while the line series gets the new ten.
    values[0] = new double[] {2345, 1800, 1940, 1875, 2111, 1675, 1500, 1430, 1000, 1300};
    GraphSerie s2 = new LineSerie(values[0], "Line series\nlegend");
    s2.setColor(Color.red);
    s2.setMarksEnabled(false);
    graph.addSerie(s1);
    graph.addSerie(s2);
    GraphSet graphSet1 = graph.getGraphSet(0);
    Grid grid1 = graphSet1.getGrid();
    grid1.setEnabled(true);
    grid1.setColor(Color.gray);
    Scale scale1 = graphSet1.getScale();
    scale1.setPosition(1);
    scale1.setValueFormat("US$ ###,##0.00");
    scale1.setColor(Color.green.darker());
    GraphSet graphSet2 = new GraphSet();
    // s2 is added to the chart and also to this second graph set, which has its own grid and its
    // own scale with an M suffix.
    graphSet2.addSerie(s2);
    graph.addGraphSet(graphSet2);
    Grid grid2 = graphSet2.getGrid();
    grid2.setEnabled(true);
    grid2.setColoredBandsEnabled(true);
    graphSet2.getGridCrossedLines().setEnabled(true);
    graphSet2.getGridCrossedLines().setColor(Color.gray);
    Scale scale2 = graphSet2.getScale();
    scale2.setValueFormat("###,### M");
    scale2.setColor(Color.red);
    graphSet1.getScale().setEndPoint(0.4f);
    graphSet2.getScale().setStartPoint(0.6f);

    // Creates a Java Image
    BufferedImage bImage = new BufferedImage(600, 500, BufferedImage.TYPE_INT_RGB);
    graph.paint(bImage.getGraphics());
    
    // Encode the data as a PNG file in the OutputStream
    ImageEncoder encoder = ImageCodec.createImageEncoder("PNG", out, PNGEncodeParam.getDefaultEncodeParam(bImage));
    encoder.encode(bImage);

    // Closes output stream
    out.close();
  }
}
