/*
 * Builds a fixed four-slice 3D pie chart and streams it to the client as a GIF image. doGet sets
 * the response type, configures a PieGraph's titles, legend and off-screen size, fills one
 * PieSerie from three parallel arrays, then hands the finished graph to TalreTor, which encodes it
 * into the response stream before that stream is closed.
 */
package talretor.basic;

import com.torrerio.jetchart.TalreTor;
import com.torrerio.jetchart.PieGraph;
import com.torrerio.jetchart.PieSerie;
import com.torrerio.jetchart.Slice;
import com.torrerio.jetchart.SliceLegend;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *  The servlet which generates the pie.
 */
public class PieServlet extends HttpServlet {

	public void doGet(HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException {
		response.setContentType("image/gif");
		OutputStream out = response.getOutputStream();

		// Create a Graph
		PieGraph graph = new PieGraph();
		graph.setTitle(new String[] {
			"The JetChart Library - PieServlet", 
			"Image generated with TalreTor"
		});

		// Sets the titles
		graph.getLeftTitle().setText("Left Title");
		graph.getRightTitle().setText("Right Title");
		graph.getBottomTitle().setText("Bottom Title");

		// Set the graph look
		graph.set3DEnabled(true);
		graph.getLegend().setPosition(2);

		// Activates off screen drawing
		graph.setOffScreenGraphEnabled(true);
		graph.setSize(600, 400);
		
		// Creates the serie
		PieSerie serie = new PieSerie();

		// values, labels and colors are read with the same index i, and the loop is bounded by
		// values.length, so a shorter labels or colors array would throw
		// ArrayIndexOutOfBoundsException.
		double[] values = new double[] {130, 200, 90, 300};
		String[] labels = new String[] { "slice 1", "slice 2", "slice 3", "slice4" };
		Color[] colors = new Color[] {
			Color.yellow, Color.red, Color.blue, Color.green};

		for (int i = 0; i < values.length; i++) {
			Slice slice = new Slice(values[i], labels[i], colors[i]);
			// Only the fourth slice (value 300, "slice4") gets position 20; the other three keep
			// the default.
			if (i == 3) {
				slice.setPosition(20);
			}
			SliceLegend sliceLegend = slice.getSliceLegend();
			sliceLegend.setEnabled(true);
			sliceLegend.setOpacityEnabled(true);
			sliceLegend.setBorder(0);

			serie.addSlice(slice);
		}

		graph.addSerie(serie);

		// Parameters are graph and the output stream.
		TalreTor talreTor = new TalreTor(graph);
		// Encoding runs only after every setting and slice is in place, writing the GIF bytes into
		// out.
		talreTor.gifEncode(out);
	
		out.close();
	}

}
