import com.torrerio.jetchart.AbstractSerie;
import com.torrerio.jetchart.Graph;
import com.torrerio.jetchart.SerieEvent;
import com.torrerio.jetchart.SerieListener;
import com.torrerio.jetchart.StackBarSerie;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This example shows how an applet can interact with a java servlet to
 * achieve remote data transmission between applet and server
 */

public class GraphApp extends Applet implements SerieListener{

  /**
   * The two Graph objects, the info label and the servlet url
   */
  Graph graph1;
  Graph graph2;
  Label label;
  String servletURL;

  /**
   * This method is called when applet is going to be loaded in the
   * browser window
   */
  public void init(){
    //get source url (for contacting servlet) from parameter
    servletURL = getParameter("servleturl");
    //Set a nice layout
    this.setLayout(new BorderLayout());
    this.setBackground(Color.white);
    //Let's create a panel for holding the graphs
    Container container = new Panel();
    container.setLayout(new GridLayout(2,1));
    this.add("Center",container);
    //Create a label to show info to the user
    label = new Label();
    this.add("North",label);
    //Create the graph objects
    graph1 = new Graph();
    graph1.setTitle(new String[]{"Source chart"});
    graph1.setLegendEnabled(false);
    graph2 = new Graph();
    graph2.setTitle(new String[]{"Destination chart"});
    graph2.setLegendEnabled(false);
    //configure and populate graphs
    this.configGraph(graph1);
    this.configGraph(graph2);
    //allow dragging in the first graph
    graph1.setSerieDraggingEnabled(true);
    //add serielistener to the first graph
    graph1.addSerieListener(this);
    //add graphs to the panel
    container.add(graph1);
    container.add(graph2);
  }



  /**
   * This method is called when user releases a serie
   */
  public void serieReleased(SerieEvent event){
    label.setText("Wait, contacting host...");
    // graph1 is disabled so no new drag starts while this request runs. It is enabled again
    // after the reply has been applied to graph2, or when the request fails.
    graph1.setEnabled(false);
    AbstractSerie serie = event.getSerie();
    int serieId = serie.getId();
    int itemId = event.getElementIndex();
    // On release this is the value left by the drag.
    double value = serie.getValues()[itemId];
    URL url = null;
    URLConnection conn = null;
    OutputStream outst = null;
    ObjectOutputStream objOutst = null;
    InputStream inst = null;
    ObjectInputStream objInst = null;
    try{
      //Create connection with the servlet (using servlet url passed as param)
      url = new URL(servletURL);
      conn = url.openConnection();
      //All communication is via Object serialized bytes
      conn.setDoInput(true);
      conn.setDoOutput(true);
      //Do not use cache
      conn.setUseCaches(false);
      conn.setRequestProperty("Content-Type","application/octet-stream");
      //Get output stream and send data to the servlet
      outst = conn.getOutputStream();
      objOutst = new ObjectOutputStream(outst);
      // The servlet reads this command string first to pick its branch. Any command other than
      // "init" makes it expect exactly these three objects, in this order.
      objOutst.writeObject("serievent");
      objOutst.flush();
      //send Serie Id, Value Id (item index) and new Value
      objOutst.writeObject(new Integer(serieId));
      objOutst.writeObject(new Integer(itemId));
      objOutst.writeObject(new Double(value));
      objOutst.flush();
      // The request body must be complete before getInputStream, which sends the request and waits
      // for the reply.
      objOutst.close();
      //Now read from servlet (from its output stream) and get data
      inst = conn.getInputStream();
      objInst = new ObjectInputStream(inst);
      // The reads must follow the servlet's write order: serie id, item index, value.
      Integer serieId2 = (Integer)objInst.readObject();
      Integer valId2 = (Integer)objInst.readObject();
      Double value2 = (Double)objInst.readObject();
      //All objects are retrieved. Now we have to find serie (according to its id) and
      //change its value
      Vector series = graph2.getSeries();
      boolean notfound = true;
      // The loop stops at the first serie with a matching id. Ids 1 to 3 from configGraph are
      // unique within a graph. With no match graph2 stays unchanged, and an index outside the
      // values array throws and is caught below.
      for(int ii = 0; ii < series.size() && notfound; ii++){
        AbstractSerie adjserie = (AbstractSerie)series.elementAt(ii);
        if(adjserie.getId() == serieId2.intValue()){
          adjserie.getValues()[valId2.intValue()] = value2.doubleValue();
          notfound = false;
        }
      }
      // The values array was changed in place, so the chart needs an explicit refresh.
      graph2.refresh();
      graph1.setEnabled(true);
      label.setText("");
    }
    catch(Exception e){
      e.printStackTrace();
      graph1.setEnabled(true);
      label.setText("Error contacting host");
    }
    finally{
      try{
        if(inst != null) inst.close();
      }
      catch(Exception e){}
    }

  }

  /**
   * This method is called when user clicks on a serie in a graph
   */
  public void serieClicked(SerieEvent event){
    //in this example it just does nothing
  }

  /**
   * This method is called when user moves mouse over a serie of a graph
   */
  public void mouseMoved(SerieEvent event){
    //in this example it just does nothing
  }

  /**
   * This method is called when user drags a serie value in a graph
   */
  public void serieDragged(SerieEvent event){
    AbstractSerie serie = event.getSerie();
    int itemId = event.getElementIndex();
    double value = serie.getValues()[itemId];
    NumberFormat format = null;
    DecimalFormat dformat = null;
    format = NumberFormat.getInstance();
    // NumberFormat.getInstance may return a format that is not a DecimalFormat, hence the plain
    // Double.toString fallback. With English symbols the pattern shows 1234.5 as "1,234.50".
    if(format instanceof DecimalFormat)dformat = (DecimalFormat)format;
    if(dformat != null){
      dformat.applyPattern("###,##0.00");
      label.setText("New value: " + dformat.format(value));
    }
    else{
      label.setText("New value: " + Double.toString(value));
    }
  }

  /**
   * Configure the graph and add some colorfull series whose data come
   * from the servlet
   */
  private final void configGraph(Graph graph){
    // The graph gets three stacked-bar series with ids 1, 2 and 3. The servlet reply must hold
    // four strings: labels, then the data for series 1, 2 and 3.
    graph.getToolTip().setEnabled(true);
    graph.getGraphSet(0).getGrid().setEnabled(true);
    graph.getGraphSet(0).getGrid().setColor(Color.lightGray);

    StackBarSerie serie = new StackBarSerie();
    serie.setColor(Color.yellow);
    serie.setTitle("Series 1");
    serie.setId(1);

    StackBarSerie serie2 = new StackBarSerie();
    serie2.setColor(Color.green);
    serie2.setTitle("Series 2");
    serie2.setId(2);

    StackBarSerie serie3 = new StackBarSerie();
    serie3.setColor(Color.cyan);
    serie3.setTitle("Series 3");
    serie3.setId(3);

    URL url = null;
    URLConnection conn = null;
    OutputStream outst = null;
    ObjectOutputStream objOutst = null;
    InputStream inst = null;
    ObjectInputStream objInst = null;
    try{
      //Create connection with the servlet (using servlet url passed as param)
      url = new URL(servletURL);
      conn = url.openConnection();
      //All communication is via Object serialized bytes
      conn.setDoInput(true);
      conn.setDoOutput(true);
      //Do not use cache
      conn.setUseCaches(false);
      conn.setRequestProperty("Content-Type","application/octet-stream");
      //Get output stream and send data to the servlet
      outst = conn.getOutputStream();
      objOutst = new ObjectOutputStream(outst);
      objOutst.writeObject("init");
      objOutst.flush();
      // Closing the output ends the request body before the reply is read.
      objOutst.close();
      //Now read from servlet (from its output stream) and get data
      inst = conn.getInputStream();
      objInst = new ObjectInputStream(inst);
      String labelser = (String)objInst.readObject();
      String dataser = (String)objInst.readObject();
      String dataser2 = (String)objInst.readObject();
      String dataser3 = (String)objInst.readObject();
      //set labels
      graph.setLabels(this.parseLabels(labelser));
      //set series values
      serie.setValues(this.parseValues(dataser));
      serie2.setValues(this.parseValues(dataser2));
      serie3.setValues(this.parseValues(dataser3));
    }
    catch(Exception e){
      e.printStackTrace();
    }
    finally{
      try{
        if(inst != null) inst.close();
      }
      catch(Exception e){}
    }
    //Finally we add series to the graph.
    graph.addSerie(serie);
    graph.addSerie(serie2);
    graph.addSerie(serie3);
  }

  /**
   * Splits on whitespace. "lbl1 lbl2" gives {"lbl1","lbl2"}, and an empty string gives an empty
   * array.
   */
  private final String[] parseLabels(String stringlabels){
    StringTokenizer tokens = new StringTokenizer(stringlabels);
    String[] labels = new String[tokens.countTokens()];
    int idx = 0;
    while(tokens.hasMoreElements()){
      labels[idx++] = (String)tokens.nextElement();
    }
    return labels;
  }

  /**
   * "100 -300" gives {100.0, -300.0}. A non-numeric token throws NumberFormatException, which
   * leaves this serie and any later ones without values.
   */
  private final double[] parseValues(String stringvalues){
    StringTokenizer tokens = new StringTokenizer(stringvalues);
    double[] values = new double[tokens.countTokens()];
    int idx = 0;
    while(tokens.hasMoreElements()){
      values[idx++] = Double.valueOf((String)tokens.nextElement()).
      doubleValue();
    }
    return values;
  }

}
