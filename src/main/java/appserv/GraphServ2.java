package appserv;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This example shows how an applet can interact with a java servlet to
 * achieve remote data transmission between applet and server
 */

public class GraphServ2 extends HttpServlet{

  //classes the applet sends in its requests
  private static final String[] ACCEPTED_CLASSES = {
    "java.util.Vector", "[Ljava.lang.Object;", "[B", "java.lang.String"
  };

  /**
   * Only listed classes are resolved. "[Ljava.lang.Object;" is needed because a Vector serializes
   * its elements in an Object array, and "[B" is a byte array.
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

  //display image into a browser window
  public void doGet(HttpServletRequest req, HttpServletResponse resp)
  throws ServletException,IOException{
    //get output stream
    OutputStream outst = resp.getOutputStream();
    //get session
    HttpSession session = req.getSession(true);
    //set content
    String contentType = (String)session.getValue("imagetype");
    // Both session values are set by doPost, so they are null in a session where no image was
    // posted, and the request gets Not Found.
    resp.setContentType(contentType);
    //retrieve image as an array of byte from session
    byte[] imagebytes = (byte[])session.getValue("imagebytes");
    if(imagebytes == null){
      resp.sendError(HttpServletResponse.SC_NOT_FOUND);
      return;
    }
    //write data to output stream (from here client will get data)
    outst.write(imagebytes);
    //flush and close stream
    outst.flush();
    outst.close();
  }

  public void doPost(HttpServletRequest request,
                     HttpServletResponse response)
  throws ServletException,IOException{
    //Declare and initialize needed objects
    ServletInputStream inst = null;
    ObjectInputStream objInst = null;
    ServletOutputStream outst = null;
    ObjectOutputStream objOutst = null;
    try{
      //Get input stream and create object input stream
      inst = request.getInputStream();
      // A rejected class raises InvalidClassException, an IOException that leaves doPost. Only
      // ClassNotFoundException is caught below.
      objInst = openObjectInput(inst);
      // The read order matches the applet's writes: the Vector first, then the type string.
      Vector images = (Vector)objInst.readObject();
      String imagetype = (String)objInst.readObject();
      //get data of first image and store to session
      byte[] imagebytes = (byte[])images.elementAt(0);
      //retrieve current request session and store image data
      //for future retrieval
      request.getSession(true).putValue("imagebytes",imagebytes);
      //store image type
      request.getSession(true).putValue("imagetype",imagetype);
      //Get output stream and create object output stream
      outst = response.getOutputStream();
      // The acknowledgement is written only after both session values are stored.
      objOutst = new ObjectOutputStream(outst);
      //return acknowledgment
      objOutst.writeObject("ok");
      //Flush and close output stream
      objOutst.flush();
      objOutst.close();
    }
    catch(ClassNotFoundException e){
      //unknown classes in the request are ignored
    }
  }
}
