package talretor.database;

import com.torrerio.jetchart.AreaSerie;
import com.torrerio.jetchart.TalreTor;
import com.torrerio.jetchart.Graph;
import com.torrerio.jetchart.GraphSerie;
import com.torrerio.jetchart.GraphSet;
import com.torrerio.jetchart.Grid;
import com.torrerio.jetchart.Scale;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *  The servlet which generates the graph.
 */
public class DBGraphServlet extends HttpServlet {

	/**
	 * These are filled once in init and only read by doGet, and each is null when the context has
	 * no parameter of that name.
	 */
	String dbdriver;
	String dburl;
	String dbuser;
	String dbpassword;

	public void doGet(HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException {
		response.setContentType("image/gif");
		OutputStream out = response.getOutputStream();

		// Create a Graph
		Graph graph = new Graph();

		// Sets the database connection
		graph.setDriver(dbdriver);
		graph.setConnection(dburl, dbuser, dbpassword);

		// Labels to read from the database
		graph.setLabelsQuery("SELECT graphlabel FROM dbgraphtest");
		
		graph.setTitle(new String[] {
			"The JetChart Library - DBGraphServlet", 
			"Image generated with TalreTor"
		});

		// Activates off screen drawing
		graph.setOffScreenGraphEnabled(true);
		graph.setSize(500, 350);
		
		// Creates the serie
		GraphSerie serie = new AreaSerie();
		serie.setTitle("Area series");
		// The color takes red, green, blue and alpha as floats from 0 to 1, and alpha 0.3 leaves
		// the area mostly transparent so what lies behind it shows through.
		serie.setColor(new Color(0.0f, 0.5f, 0.0f, 0.3f));
		serie.setValuesQuery("SELECT value FROM dbgraphtest"); // Values to read from the database
		graph.addSerie(serie);

		// Sets the grid to serie
		GraphSet graphSet = graph.getGraphSet(0);
		Grid grid = graphSet.getGrid();
		grid.setEnabled(true);
		grid.setColor(Color.gray);
		
		// Sets the scale to serie
		Scale scale = graphSet.getScale();
		scale.setValueFormat("###,##0.00");
		scale.setColor(Color.green.darker());
		
		// Parameters are graph and the output stream.
		TalreTor talreTor = new TalreTor(graph);
		talreTor.gifEncode(out);
		
		out.close();
	}

	/**
	 * The container runs init once, before any request reaches doGet, so the connection fields are
	 * set by then.
	 */
	public void init() throws ServletException {
		super.init();
		
		// These are context parameters shared by the whole web application, so DBPieServlet reads
		// the same settings.
		dbdriver = getServletContext().getInitParameter("dbdriver");
		dburl = getServletContext().getInitParameter("dburl");
		dbuser = getServletContext().getInitParameter("dbuser");
		dbpassword = getServletContext().getInitParameter("dbpassword");
	}
}
