/*
 * Serves a drill-down 3D pie chart across two requests that share the HTTP session. A POST turns
 * the charttitle, l1..l7 and v1..v7 form parameters into seven colored slices and paints the pie
 * into a 600 by 400 image. It encodes the image as JPEG into a byte buffer, stores it in the
 * session under the session id, and returns an HTML page with an image map and an image tag aimed
 * back at this servlet. The browser's GET for that image streams the stored bytes, so a POST in
 * the same session must come first.
 */
package jai.drilldown;

import com.torrerio.jetchart.PieGraph;
import com.torrerio.jetchart.PieSerie;
import com.torrerio.jetchart.Slice;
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
//           A servlet shows how to create a drill down pie chart.
//
// File:     DrillDownPieServlet.java
//
public class DrillDownPieServlet extends HttpServlet {
    public void doPost(HttpServletRequest req, HttpServletResponse res)
            throws IOException, ServletException {
        res.setContentType("text/html");
        PrintWriter out = res.getWriter();
        PieGraph pieGraph = createPieGraph();

        // The series starts empty. setChartParameters adds every slice to it after it is attached
        // to the graph.
        PieSerie serie = new PieSerie();
        pieGraph.addSerie(serie);

        // This must run before paint, because the slices only exist once this call has added them.
        setChartParameters(req, pieGraph, serie);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        BufferedImage image = new BufferedImage(600, 400,
                                                BufferedImage.TYPE_INT_RGB);

        pieGraph.paint(image.getGraphics());

        JPEGEncodeParam param = new JPEGEncodeParam();
        param.setQuality(1.0f);
        ImageEncoder encoder = ImageCodec.createImageEncoder("JPEG", bos, param);
        encoder.encode(image);

        // This is only appended to the image URL; doGet ignores it.
        String callId = String.valueOf(System.currentTimeMillis());
        HttpSession session = req.getSession(true);
        // The key is the session's own id, which is the name doGet reads, so a later POST in the
        // session replaces the stored image.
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

        // The series builds the map areas from the seven link targets.
        String graphMap = serie.getSerieMap(links, 0, null) + '\n';

        out.println("<html><body bgcolor=white><a href=javascript:history.back()><image src=../img/back.gif border=0></a><br>");
        out.println("<map name=map>");
        out.println(graphMap);
        out.println("</map>");
        out.println("<center><image src=../servlet/jai.drilldown.DrillDownPieServlet?callId=" +
                    callId + " usemap='#map' border=0></center>");
        out.println("</body></html>");
        out.close();
    }

    /**
     * Streams the JPEG that the last POST in this session stored, or answers Not Found if none did.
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
        // toByteArray copies the bytes and leaves the buffer in the session for repeat requests.
        byte [] bs = bos.toByteArray();
        sos.write(bs, 0, bs.length);
        sos.close();
    }

    private final PieGraph createPieGraph() {
        PieGraph graph = new PieGraph();
        graph.set3DEnabled(true);
        graph.setOffScreenGraphEnabled(true);
        graph.setSize(600, 400);
        graph.setBufferedImageEnabled(true, BufferedImage.TYPE_INT_RGB);
        graph.setLocale(Locale.getDefault());
        return graph;
    }

    private final void setChartParameters(HttpServletRequest req, PieGraph graph, PieSerie serie) {
        String charttitle = req.getParameter("charttitle");
        graph.setTitle(new String[] {charttitle});

        // Unlike the bar servlet, the labels go to each slice rather than to the graph. Missing
        // labels stay null.
        String[] labels = new String[7];
        labels[0] = req.getParameter("l1");
        labels[1] = req.getParameter("l2");
        labels[2] = req.getParameter("l3");
        labels[3] = req.getParameter("l4");
        labels[4] = req.getParameter("l5");
        labels[5] = req.getParameter("l6");
        labels[6] = req.getParameter("l7");

        String[] values = new String[7];
        values[0] = req.getParameter("v1");
        values[1] = req.getParameter("v2");
        values[2] = req.getParameter("v3");
        values[3] = req.getParameter("v4");
        values[4] = req.getParameter("v5");
        values[5] = req.getParameter("v6");
        values[6] = req.getParameter("v7");

        double[] data = new double[7];
        // A missing value, or one that does not parse, becomes NaN, e.g. v5=x gives data[4] = NaN.
        for (int i = 0; i < data.length; i++) {
        	try {
        		data[i] = values[i] == null ? Double.NaN : Double.valueOf(values[i]).doubleValue();
        	} catch (NumberFormatException e) {
        		data[i] = Double.NaN;
        	}
        }

        // There are seven colors, one per slot of data and labels, so index i stays in range in
        // the loop below.
        Color[] colors = {Color.green, Color.yellow, Color.cyan, Color.red,
                          Color.blue, Color.orange, Color.gray};
        for (int i = 0; i < data.length; i++) {
        	// Each slice takes the value, label and color at the same index. For example, v2=30
        	// and l2=Fees give a yellow slice of 30.0 labelled Fees.
        	Slice slice = new Slice(data[i], labels[i], colors[i]);
        	slice.setPosition(10);
        	serie.addSlice(slice);
      	}
    }
}
