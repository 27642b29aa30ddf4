package talretor.database;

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
public class DBPieServlet extends HttpServlet {

	/**
	 * These are set once in init and only read per request, and each is null when the context
	 * lacks the named parameter.
	 */
	String dbdriver;
	String dburl;
	String dbuser;
	String dbpassword;

	public void doGet(HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException {
		// This must match the GIF that gifEncode writes, and it is set before the stream is taken.
		response.setContentType("image/gif");
		OutputStream out = response.getOutputStream();

		// Create a Graph
		PieGraph graph = new PieGraph();

		// Sets the database connection
		graph.setDriver(dbdriver);
		graph.setConnection(dburl, dbuser, dbpassword);

		// Labels to read from the database
		graph.setLabelsQuery("SELECT pielabel FROM dbpietest");

		graph.setTitle(new String[] {
			"The JetChart Library - DBPieServlet", 
			"Image generated with TalreTor"
		});

		// Set the graph look
		graph.set3DEnabled(true);
		graph.getLegend().setPosition(2);

		// Activates off screen drawing
		graph.setOffScreenGraphEnabled(true);
		graph.setSize(600, 400);
		
		// Creates the serie
		PieSerie serie = new PieSerie();

		// Values to read from the database
		serie.setValuesQuery("SELECT value FROM dbpietest");
		
		serie.setBorderEnabled(true);

		// There is one color per slice, so the loop bound 3 must not exceed the length of this
		// array.
		Color[] colors = new Color[] {Color.yellow, Color.red, Color.blue};

		for (int i = 0; i < 3; i++) {
			// Slices are created without values; the values come from the database.
			Slice slice = new Slice();

			// Each slice gets a color and a legend attached to it.
			slice.setColor(colors[i]);
			SliceLegend sliceLegend = slice.getSliceLegend();
			sliceLegend.setEnabled(true);
			sliceLegend.setOpacityEnabled(true);
			sliceLegend.setPosition(1);

			// Every slice gets the same position 10, unlike PieServlet, where only one slice is
			// moved.
			slice.setPosition(10);

			serie.addSlice(slice);
		}

		graph.addSerie(serie);

		// Parameters are graph and the output stream.
		TalreTor talreTor = new TalreTor(graph);
		talreTor.gifEncode(out);
	
		out.close();
	}

	public void init() throws ServletException {
		super.init();
		
		// These context parameters are the same ones DBGraphServlet reads, so both servlets share
		// one database setting.
		dbdriver = getServletContext().getInitParameter("dbdriver");
		dburl = getServletContext().getInitParameter("dburl");
		dbuser = getServletContext().getInitParameter("dbuser");
		dbpassword = getServletContext().getInitParameter("dbpassword");
	}
}
