package appserv;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This example shows how a servlet can interact with an applet to
 * achieve remote data transmission between applet and server
 */

public class GraphServ extends HttpServlet{

  //classes the applet sends in its requests
  private static final String[] ACCEPTED_CLASSES = {
    "java.lang.String", "java.lang.Integer", "java.lang.Double", "java.lang.Number"
  };

  /**
   * Only classes named in ACCEPTED_CLASSES are resolved, and any other class in the request makes
   * the read fail with InvalidClassException. Number is listed because deserializing an Integer or
   * Double also resolves its superclass.
   */
  private static ObjectInputStream openObjectInput(InputStream in) throws IOException{
    return new ObjectInputStream(in){
      protected Class resolveClass(ObjectStreamClass desc)
      throws IOException, ClassNotFoundException{
        String name = desc.getName();
        for(int ii = 0; ii < ACCEPTED_CLASSES.length; ii++){
          if(ACCEPTED_CLASSES[ii].equals(name)) return super.resolveClass(desc);
        }
        throw new InvalidClassException(name, "class not accepted");
      }
    };
  }

  public void doPost(HttpServletRequest request,
                     HttpServletResponse response)
  throws IOException{
    //Declare and initialize needed objects
    ServletInputStream inst = null;
    ObjectInputStream objInst = null;
    ServletOutputStream outst = null;
    ObjectOutputStream objOutst = null;
    try{
      //Get input stream and create object input stream
      inst = request.getInputStream();
      objInst = openObjectInput(inst);
      //Get output stream and create object output stream
      outst = response.getOutputStream();
      // The reply stream header is written here, before the command is read.
      objOutst = new ObjectOutputStream(outst);
      String command = (String)objInst.readObject();
      // Every other command is treated as a serie event and must be followed by exactly three
      // objects.
      if(command.equals("init")){
        //send back graph data
        objOutst.writeObject("lbl1 lbl2 lbl3 lbl4 lbl5 lbl6");
        // These strings give the values of series 1, 2 and 3 in that order. Each has six tokens,
        // matching the six labels.
        objOutst.writeObject("100 200 -300 250 -180 90");
        objOutst.writeObject("150 80 -90 130 -100 200");
        objOutst.writeObject("50 120 -200 160 90 80");
      }
      else{
        //get Serie id, Value id and Value
        Integer serieId = (Integer)objInst.readObject();
        Integer valId = (Integer)objInst.readObject();
        Double value = (Double)objInst.readObject();
        //Write back the Id's and value unchanged
        objOutst.writeObject(serieId);
        objOutst.writeObject(valId);
        objOutst.writeObject(value);
      }
      //Flush and close output stream
      objOutst.flush();
      objOutst.close();
    }
    catch(Exception e){
      //a request that cannot be read or answered gets Bad Request
      log("GraphServ request failed", e);
      response.sendError(HttpServletResponse.SC_BAD_REQUEST);
    }
  }
}
