import com.torrerio.jetchart.TalreTor;
import com.torrerio.jetchart.PieGraph;
import com.torrerio.jetchart.PieSerie;
import com.torrerio.jetchart.Slice;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

/**
 * This is a simple example that shows how an applet can communicate with
 * a java servlet. In this case the applet encodes its chart into an image
 * (with class TalreTor) and sends the raw image data to the servlet,
 * which stores them so that the picture can then be shown to the user in
 * a new browser window.
 */

public class GraphApp2 extends Applet implements ActionListener{

  /**
   * The chart, the button panel and the servlet url
   */
  PieGraph graph;
  Panel topPanel;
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
    //A panel for putting event's buttons
    topPanel = new Panel();
    topPanel.setBackground(Color.white);
    //Create buttons
    Button button1 = new Button("Show JPEG image");
    Button button2 = new Button("Show PNG image");
    Button button3 = new Button("Show GIF image");
    button1.addActionListener(this);
    button1.setActionCommand("jpeg");
    button2.addActionListener(this);
    button2.setActionCommand("png");
    button3.addActionListener(this);
    button3.setActionCommand("gif");
    //Let's add buttons to the panel
    topPanel.add(button1);
    topPanel.add(button2);
    topPanel.add(button3);
    //Put the panel into north zone
    this.add("North",topPanel);
    //Create the chart data components
    this.createChart();
  }

  private final void createChart(){
    //Create the graph object
    graph = new PieGraph();
    // Each array element is one title line.
    graph.setTitle(new String[] {"The JetChart Library - Example of","Applet/Servlet communication"});
    graph.set3DEnabled(true);
    PieSerie serie = new PieSerie();
    double[] values = {100,80,50,130,70,50};
    Color[] clrs = {Color.blue,Color.red,Color.yellow,Color.green,Color.orange,Color.magenta};
    String[] labels = {"Slice1","Slice2","Slice3","Slice4","Slice5","Slice6"};
    // values, clrs and labels are parallel arrays of six entries, all indexed by values.length.
    for(int ii = 0; ii < values.length; ii++){
      Slice slice = new Slice(values[ii],labels[ii],clrs[ii]);
      serie.addSlice(slice);
    }
    graph.addSerie(serie);
    this.add("Center",graph);
  }

  public void actionPerformed(ActionEvent event){
    URL url = null;
    URLConnection conn = null;
    OutputStream outst = null;
    ObjectOutputStream objOutst = null;
    InputStream inst = null;
    ObjectInputStream objInst = null;
    try{
      //disable buttons in order to let servlet finish its work
      topPanel.setEnabled(false);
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
      // Creating an ObjectOutputStream writes the stream header at once.
      objOutst = new ObjectOutputStream(outst);
      //The TalreTor is created and passed the chart object to be
      //encoded. It encodes the chart in the chosen format directly into
      //a ByteArrayOutputStream, from which the image data are then taken
      //as a byte array and sent via network.
      TalreTor encoder = new TalreTor(graph);
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      // The command is one of those set in init. Any other command leaves imagetype null and the
      // byte array empty.
      String command = event.getActionCommand();
      //define image type according to which button has been clicked
      String imagetype = null;
      if(command.equals("jpeg")){
        imagetype = "image/jpg";
        encoder.jpegEncode(bytes,85);
      }
      else if(command.equals("png")){
        imagetype = "image/png";
        encoder.pngEncode(bytes,100);
      }
      else if(command.equals("gif")){
        imagetype = "image/gif";
        encoder.gifEncode(bytes);
      }
      //retrieve bytes as a byte array
      byte[] imagebytes = bytes.toByteArray();
      //we put image bytes in a vector (more chart encodings could be
      //sent the same way)
      Vector images = new Vector();
      //add image bytes
      images.addElement(imagebytes);
      //send Vector
      objOutst.writeObject(images);
      //send image type
      objOutst.writeObject(imagetype);
      objOutst.flush();
      objOutst.close();
      //Now read from servlet (from its output stream) and get data
      inst = conn.getInputStream();
      objInst = new ObjectInputStream(inst);
      //we just need an ok string
      String ack = (String)objInst.readObject();
      objInst.close();
      //image data have been stored by the servlet for this user
      //and the image can now be requested in a new window.
      //the time parameter makes each url distinct
      URL cururl = this.getDocumentBase();
      // The path resolves against the applet's document base. The image is shown in the window
      // named "newwin", which later clicks reuse.
      URL imageurl = new URL(cururl,"appserv2.jsp?showimage=yes&id="+System.currentTimeMillis());
      this.getAppletContext().showDocument(imageurl,"newwin");
    }
    catch(Exception e){
      e.printStackTrace();
    }
    finally{
      // The buttons are enabled again whether or not the request succeeded.
      topPanel.setEnabled(true);
      try{
        if(inst != null) inst.close();
      }
      catch(Exception e){}
    }
  }


}
