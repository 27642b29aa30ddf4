/*
 * Serves a drill-down horizontal 3D bar chart across two requests that share the HTTP session. A
 * POST builds the chart from the charttitle, l1..l7 and v1..v7 form parameters, paints it into a
 * 600 by 400 image and encodes that as JPEG into a byte buffer. It stores the buffer in the
 * session, then returns an HTML page with an image map and an image tag that points back at this
 * servlet. The browser's GET for that image streams the stored bytes, so a POST in the same
 * session must come first.
 */
package jai.drilldown;

import com.torrerio.jetchart.BarSerie;
import com.torrerio.jetchart.Graph;
import com.torrerio.jetchart.Grid;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.JPEGEncodeParam;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

//
// Purpose:  JetChart Demo Application
//           A servlet shows how to create a drilldown bar chart.
//
// File:     DrillDownGraphServlet.java
//
public class DrillDownGraphServlet extends HttpServlet {
    public void doPost(HttpServletRequest req, HttpServletResponse res)
            throws IOException, ServletException {
        res.setContentType("text/html");
        PrintWriter out = res.getWriter();
        Graph graph = createGraph();

        BarSerie serie = new BarSerie();
        // setChartParameters replaces these seven default values. Only the colors set here reach
        // the image.
        double[] values = {100, 200, 90, 40, 50, 60, 80};
        serie.setValues(values);
        Color[] colors = {Color.green, Color.yellow, Color.cyan, Color.red,
                          Color.blue, Color.orange, Color.gray};
        serie.setColors(colors);
        graph.addSerie(serie);

        // This runs after addSerie and before painting, so the parsed values replace the defaults
        // before the image is drawn.
        setChartParameters(req, graph, serie);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // This matches the 600 by 400 size that createGraph sets on the graph.
        BufferedImage image = new BufferedImage(600, 400,
                                                BufferedImage.TYPE_INT_RGB);

        graph.paint(image.getGraphics());

        JPEGEncodeParam param = new JPEGEncodeParam();
        param.setQuality(1.0f);
        ImageEncoder encoder = ImageCodec.createImageEncoder("JPEG", bos, param);
        encoder.encode(image);

        // The timestamp is only appended to the image URL; doGet never reads it.
        String callId = String.valueOf(System.currentTimeMillis());
        HttpSession session = req.getSession(true);
        // The attribute name is the session's own id, which is the same key doGet looks up. Each
        // session therefore holds one chart, and a later POST replaces the earlier image.
        session.putValue(session.getId(), bos);

        // Generate mapping html
        String[] links = {"http://www.javasoft.com",
       				      "http://www.torrerio.com",
       				      "http://www.javalobby.com",
       				      "http://www.javacat.com",
       				      "http://www.javaboutique.com",
       				      "http://www.javashareware.com",
       	        	      "http://www.jars.com"
       	        	     };

        // The series builds the map areas from the seven link targets. The trailing newline only
        // separates the areas from the closing map tag.
        String graphMap = serie.getSerieMap(links, 0, null) + '\n';

        out.println("<html><body bgcolor=white><a href=javascript:history.back()><image src=../img/back.gif border=0></a><br>");
        out.println("<map name=map>");
        out.println(graphMap);
        out.println("</map>");
        // usemap='#map' binds the areas above to the chart image, and the image URL reaches this
        // servlet by GET.
        out.println("<center><image src=../servlet/jai.drilldown.DrillDownGraphServlet?callId=" +
                    callId + " usemap='#map' border=0></center>");
        out.println("</body></html>");
        out.close();
    }

    /**
     * Expects an earlier POST in the same session to have stored the JPEG bytes; without one the
     * request gets Not Found.
     */
    public void doGet(HttpServletRequest req, HttpServletResponse res)
            throws IOException, ServletException {
        res.setContentType("image/jpeg");
        ServletOutputStream sos = res.getOutputStream();
        HttpSession session = req.getSession(true);
        // The cast relies on doPost storing a ByteArrayOutputStream under the session id.
        ByteArrayOutputStream bos = (ByteArrayOutputStream) session.getValue(session.getId());
        if (bos == null) {
            res.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        // toByteArray copies the encoded JPEG, so the buffer stays in the session and the same
        // image can be served again on reload.
        byte [] bs = bos.toByteArray();
        sos.write(bs, 0, bs.length);
        sos.close();
    }

    private final Graph createGraph() {
        Graph graph = new Graph();
        graph.setHorizontalGraphEnabled(true);
        graph.set3DEnabled(true);
        // Only the grid of the first graph set is turned on, and it is drawn in gray.
        Grid grid = graph.getGraphSet(0).getGrid();
        grid.setEnabled(true);
        grid.setColor(Color.gray);
        graph.setOffScreenGraphEnabled(true);
        graph.setSize(600, 400);
        graph.setBufferedImageEnabled(true, BufferedImage.TYPE_INT_RGB);
        graph.setLocale(Locale.getDefault());
        return graph;
    }

    /**
     * Reads charttitle, l1..l7 and v1..v7. A missing value or text that does not parse as a number
     * becomes NaN, e.g. v3=abc gives data[2] = NaN.
     */
    private final void setChartParameters(HttpServletRequest req, Graph graph, BarSerie serie) {
        String charttitle = req.getParameter("charttitle");
        graph.setTitle(new String[] {charttitle});

        String[] labels = new String[7];
        labels[0] = req.getParameter("l1");
        labels[1] = req.getParameter("l2");
        labels[2] = req.getParameter("l3");
        labels[3] = req.getParameter("l4");
        labels[4] = req.getParameter("l5");
        labels[5] = req.getParameter("l6");
        labels[6] = req.getParameter("l7");
        // Missing labels stay null in the array passed to the graph.
        graph.setLabels(labels);

        String[] values = new String[7];
        values[0] = req.getParameter("v1");
        values[1] = req.getParameter("v2");
        values[2] = req.getParameter("v3");
        values[3] = req.getParameter("v4");
        values[4] = req.getParameter("v5");
        values[5] = req.getParameter("v6");
        values[6] = req.getParameter("v7");

        double[] data = new double[7];
        // There are always seven slots, one per bar. For example, v1=120 gives data[0] = 120.0.
        for (int i = 0; i < data.length; i++) {
        	try {
        		data[i] = values[i] == null ? Double.NaN : Double.valueOf(values[i]).doubleValue();
        	} catch (NumberFormatException e) {
        		data[i] = Double.NaN;
        	}
        }
        serie.setValues(data);
    }
}
