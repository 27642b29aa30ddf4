/*
 * Serves a 3D pie chart over two requests. doPost reads charttitle, l1 to l7 and v1 to v7 and
 * turns each label and value pair into a colored slice. It encodes the chart as a GIF in memory
 * and keeps the bytes in the HTTP session under the session id. It then writes an HTML page whose
 * image calls back into this servlet by GET, with an image map built from seven fixed URLs. doGet
 * returns the stored bytes, or 404 when the session has none, so only the latest POST in a session
 * can be shown.
 */
package talretor.drilldown;

import com.torrerio.jetchart.TalreTor;
import com.torrerio.jetchart.PieGraph;
import com.torrerio.jetchart.PieSerie;
import com.torrerio.jetchart.Slice;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class DrillDownPieServlet extends HttpServlet {
  
  /**
   * Only 3D, off-screen rendering and a fixed 600 by 400 size are set; the pie has no grid or
   * orientation settings.
   */
  private PieGraph createPieGraph() {
    PieGraph graph = new PieGraph();
    graph.set3DEnabled(true);
    graph.setOffScreenGraphEnabled(true);
    graph.setSize(600, 400);
    return graph;
  }
	
	public void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException {
		res.setContentType("image/gif");
		OutputStream out = res.getOutputStream();
		
		// A new session created here has no stored chart, so the null check below answers 404.
		HttpSession session = req.getSession(true);
		ByteArrayOutputStream outGIF = (ByteArrayOutputStream)session.getValue(session.getId());
		if(outGIF == null) {
			res.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		byte[] b = outGIF.toByteArray();
		out.write(b, 0, b.length);
		out.close();
	}
	
	public void doPost(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException {
		res.setContentType("text/html");
		PrintWriter out = res.getWriter();
    
    PieGraph graph = createPieGraph();
    PieSerie pieSerie = new PieSerie();
		
    graph.addSerie(pieSerie);
    // The slices must all be added before encoding, because gifEncode renders the chart once from
    // its current state.
    setChartParameters(req, graph, pieSerie);
    
    ByteArrayOutputStream outGIF = new ByteArrayOutputStream();
    
    TalreTor encoder = new TalreTor(graph);
    encoder.gifEncode(outGIF);
    
    // Only makes each page's image URL distinct; doGet does not read callId.
    String callId = String.valueOf(System.currentTimeMillis()); 
    
    HttpSession session = req.getSession(true);
    // Stored before the HTML is written, since the img tag in that page is what triggers the GET
    // that reads it; a later POST in the same session overwrites it.
    session.putValue(session.getId(), outGIF);
    
    String[] urls = {"http://www.javasoft.com", "http://www.chartmaker.example", 
                      "http://www.javalobby.com", "http://www.javacat.com",
                      "http://www.javaboutique.com", "http://www.javashareware.com", 
                      "http://www.jars.com"};
    String graphMap = pieSerie.getSerieMap(urls, 0, null) + "\n";
    
    out.println("<html><body bgcolor=white><a href=javascript:history.back()>" +
                "<image src=../img/back.gif border=0></a><br>");
    out.println("<map name=map>");
    out.println(graphMap); 
    out.println("</map>");
		out.println("<center><image src=../servlet/talretor.drilldown.DrillDownPieServlet?callId="
      + callId + " usemap='#map' border=0></center>");
    out.println("</body></html>");
		out.close();
	}
  
  private void setChartParameters(HttpServletRequest req, PieGraph graph, PieSerie pieSerie) {
    String chartTitle = req.getParameter("charttitle");
    graph.setTitle(new String[]{chartTitle});
    
    String l1 = req.getParameter("l1");
    String l2 = req.getParameter("l2");
    String l3 = req.getParameter("l3");
    String l4 = req.getParameter("l4");
    String l5 = req.getParameter("l5");
    String l6 = req.getParameter("l6");
    String l7 = req.getParameter("l7");
    String[] labelArr = {l1, l2, l3, l4, l5, l6, l7};
    
    String v1 = req.getParameter("v1");
    String v2 = req.getParameter("v2");
    String v3 = req.getParameter("v3");
    String v4 = req.getParameter("v4");
    String v5 = req.getParameter("v5");
    String v6 = req.getParameter("v6");
    String v7 = req.getParameter("v7");
    String[] valueArr = {v1, v2, v3, v4, v5, v6, v7};
    
    // An absent or unparseable field becomes NaN; for example v2=x gives NaN at index 1 while the
    // other slots are parsed.
    double[] values = new double[7];
    for(int i = 0; i < 7; i++) {
		  try {
			 values[i] = valueArr[i] == null ? Double.NaN : Double.valueOf(valueArr[i]).doubleValue();
      } catch(NumberFormatException ex) {
         // not a number, leave this value as NaN
         values[i] = Double.NaN;
      }

    }
    
    Slice slice;
    Color[] colors = {Color.green, Color.yellow, Color.cyan, Color.red, Color.blue, 
                Color.orange, Color.gray};
    // One slice per index, pairing values[i] with labelArr[i] and colors[i]; all three arrays have
    // seven entries, so every index is in range. A label that was not posted stays null in its
    // slice.
    for(int i = 0; i < values.length; i++) {
      slice = new Slice(values[i], labelArr[i], colors[i]);
      slice.setPosition(10);
      pieSerie.addSlice(slice);
    }
  }

}
