/*
 * Draws a four-slice 3D pie chart of fixed values into a 600 by 400 RGB image on every GET and
 * returns it as PNG through the JAI codec. doGet builds the pie, adds one slice per entry of three
 * parallel arrays, paints the pie onto a BufferedImage and encodes that image straight into the
 * response stream.
 */
package jai.basic;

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
import java.io.OutputStream;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
*             
* Description:  Showing how to run a jai servlet with Pie graphs
*               objects.            
*/

public class PieServlet extends HttpServlet
{

  public void doGet(HttpServletRequest req, HttpServletResponse res)
      throws IOException, ServletException
  { 
    res.setContentType("image/png");
    OutputStream out = res.getOutputStream();

    // Creates the graph
    PieGraph pie = new PieGraph();

    // Titles
    pie.setTitle(new String [] {"The JetChart Library - PieServlet", "Image generated with the JAI package"});
    pie.getLeftTitle().setText("Left Title");
    pie.getRightTitle().setText("Right Title");
    pie.getBottomTitle().setText("Bottom Title");

    // Series
    pie.set3DEnabled(true);
    pie.getLegend().setPosition(2);
    pie.setOffScreenGraphEnabled(true);
    pie.setSize(600, 400);
    pie.setBufferedImageEnabled(true, BufferedImage.TYPE_INT_RGB);
    pie.setLocale(Locale.getDefault());
    PieSerie ps = new PieSerie();
    double[] pieValues = {130, 200, 90, 300};
    String[] pieLabels = {"slice 1","slice 2", "slice 3", "slice4"};
    Color[] pieColors = {Color.yellow, Color.red, Color.blue, Color.green};
    Slice s;
    // pieValues, pieLabels and pieColors are read at the same index, and the loop runs to
    // pieValues.length, so the other two arrays need at least as many entries or the loop throws
    // ArrayIndexOutOfBoundsException.
    for(int i = 0; i < pieValues.length; i++)
    {
      s = new Slice(pieValues[i], pieLabels[i], pieColors[i]);
      // Only the fourth slice, index 3 with value 300 of the 720 total, gets position 20; the
      // others keep their default.
      if(i == 3)
        s.setPosition(20);
      SliceLegend legend = s.getSliceLegend();   
      legend.setEnabled(true);
      legend.setOpacityEnabled(true);
      legend.setBorder(0); 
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
