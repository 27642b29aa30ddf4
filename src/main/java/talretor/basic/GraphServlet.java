package talretor.basic;

import com.torrerio.jetchart.BarSerie;
import com.torrerio.jetchart.TalreTor;
import com.torrerio.jetchart.Graph;
import com.torrerio.jetchart.GraphSerie;
import com.torrerio.jetchart.GraphSet;
import com.torrerio.jetchart.Grid;
import com.torrerio.jetchart.LineSerie;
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
public class GraphServlet extends HttpServlet {

	public void doGet(HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException {
		// The content type is set before the stream is taken, and it must match the GIF that
		// gifEncode writes below.
		response.setContentType("image/gif");
		OutputStream out = response.getOutputStream();

		// Create a Graph
		Graph graph = new Graph();
		graph.setTitle(new String[] {
			"The JetChart Library - GraphServlet", 
			"Image generated with TalreTor"
		});

		// Sets the titles
		graph.getLeftTitle().setText("Left Title");
		graph.getLeftTitle().setOpacityEnabled(true);
		graph.getRightTitle().setText("Right Title");
		graph.getRightTitle().setOpacityEnabled(true);
		graph.getBottomTitle().setText("Bottom Title");
		graph.getBottomTitle().setOpacityEnabled(true);

		// Sets the labels		
		graph.setLabels(new String[] {
			"Jan\n2001", "Feb\n2001", "Mar\n2001", "Apr\n2001", "May\n2001",
			"Jun\n2001", "Jul\n2001", "Aug\n2001", "Sep\n2001", "Oct\n2001"
		});

		// Set the graph look
		graph.set3DEnabled(true);
		graph.getLegend().setPosition(2);

		// Activates off screen drawing
		graph.setOffScreenGraphEnabled(true);
		graph.setSize(600, 500);
		
		// Creates the series
		GraphSerie serie1 = new BarSerie(new double[] {
			130, 138, 140, 145, 200, 180, 170, 160, 163, 158}, 
			"Bar series\nlegend"
		);
		serie1.setColor(Color.green.darker());
		
		GraphSerie serie2 = new LineSerie(new double[] {
			2345, 1800, 1940, 1875, 2111, 1675, 1500, 1430, 1000, 1300},
			"Line series\nlegend"
		);
		serie2.setColor(Color.red);
		serie2.setMarksEnabled(false);

		// Both series hold ten values, one per label, so the value arrays and the label list must
		// stay the same length.
		graph.addSerie(serie1);
		graph.addSerie(serie2);

		// Sets the grid to serie1
		GraphSet graphSet1 = graph.getGraphSet(0);
		Grid grid1 = graphSet1.getGrid();
		grid1.setEnabled(true);
		grid1.setColor(Color.gray);
		
		// Sets the scale to serie1
		Scale scale1 = graphSet1.getScale();
		scale1.setPosition(1);
		scale1.setValueFormat("US$ ###,##0.00");
		// This is the same color as serie1, so the scale reads as belonging to the bar series.
		scale1.setColor(Color.green.darker());
		
		// Create a graph set for serie2
		GraphSet graphSet2 = new GraphSet();
		// serie2 gets its own graph set, and so its own scale, because its values (1000 to 2345)
		// are about ten times those of serie1 (130 to 200).
		graphSet2.addSerie(serie2);
		graph.addGraphSet(graphSet2);
		
		// Sets the grid to serie2
		Grid grid2 = graphSet2.getGrid();
		grid2.setEnabled(true);
		grid2.setColoredBandsEnabled(true);
		graphSet2.getGridCrossedLines().setEnabled(true);	
		graphSet2.getGridCrossedLines().setColor(Color.gray);
		
		// Sets the scale to serie2
		Scale scale2 = graphSet2.getScale();
		scale2.setValueFormat("###,### M");
		// Red matches serie2, just as green on scale1 matches serie1.
		scale2.setColor(Color.red);
		
		// Limits the canvas to graphSet1 and graphSet2
		graphSet1.getScale().setEndPoint(0.4f);
		// graphSet1 ends at 0.4 of the canvas and graphSet2 starts at 0.6, so the two sets never
		// overlap and a 0.2 gap separates them.
		graphSet2.getScale().setStartPoint(0.6f);

		// Creates walls
		graphSet1.getWall().setEnabled(true);
		graphSet2.getWall().setEnabled(true);

		// Parameters are graph and the output stream.
		TalreTor talreTor = new TalreTor(graph);
		talreTor.gifEncode(out);
		
		out.close();
	}

}
