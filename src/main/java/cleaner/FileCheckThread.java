package cleaner;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Date;

/**
* Description:  This Thread reads the contents of a directory at a
*               given time interval and deletes all files with a
*               given filetype and expiry time.
*
* To start it from the command line:
* 
*  java FileCheckThread <writing directory> <expiry time in minutes> <checking time in minutes> <extension>
* 
* Example:
* 
*  java FileCheckThread c:/jserver/webapps/ROOT/chart/ 5 1 gif
* 
* Would check the c:/jserver/webapps/ROOT/chart/ directory every minute
* and delete all files older than 5 minutes with extension .gif.
*
*/

public class FileCheckThread extends Thread
{
  // Attributes
  private String writeDir;
  private String fileExtension;
  private int expiryTime;
  private int checkTime;
  volatile boolean stop;
  
  public void stopThread()
  {
    // The loop sees this only after the current sleep and sweep, so stopping can take up to one
    // check interval.
    stop = true;
  }
  
  public void run()
  {
    File file = null;
    long lastModified;
    
    File dir = new File(writeDir);
    // Minutes to milliseconds. For example, an expiry of 5 gives 300000 ms.
    long expiryLong = 60000L * expiryTime;
    long checkLong = 60000L * checkTime;
    
    while(stop == false)
    {
      try
      {
        // The sleep comes first, so the first sweep runs one check interval after start. An
        // interrupt is only printed, and the loop goes on.
        sleep(checkLong);
      }
      catch(InterruptedException e)
      { 
        e.printStackTrace();
      }
      
      // list returns null when the path is not a readable directory. That sweep is then skipped
      // and the thread keeps polling.
      String[] files = dir.list(new FileFilter());
      
      if(files != null)
      {
        for(int i = 0; i < files.length; i++)
        {
          // Builds the full path of the file
          String separator = (writeDir.endsWith("/") ? "" : "/");
          // A slash is added only when writeDir lacks one.
          file = new File(writeDir + separator + files[i]);
          
          // Gets the last modified date
          lastModified = file.lastModified();
          
          // If the file has expire, deletes it
          if((new Date()).getTime() > lastModified + expiryLong)
            file.delete();
        }
      }
    }
  }
  
  // Main method
  public static void main(String[] args)
  { 
    if(args.length != 4)
    {
      System.out.println("Usage: java FileCheckThread <write directory> <expiry time> <check time> < file extension>");
    }
    else
    {
      // parseInt throws NumberFormatException on a non-numeric time. The thread is non-daemon, so
      // the JVM keeps running until it stops.
      FileCheckThread t = new FileCheckThread(args[0], Integer.parseInt(args[1]), Integer.parseInt(args[2]), args[3]);
      t.start();
    }
  }
  
  public FileCheckThread(String writeDir, int expiryTime, int checkTime, String fileExtension)
  {
    this.writeDir = writeDir;
    this.expiryTime = expiryTime;
    this.checkTime = checkTime;
    this.fileExtension = fileExtension;
    stop = false;        
  }
  
  // File filter
  class FileFilter implements FilenameFilter
  {
    /**
     * The extension is given without its dot. The match is a case-sensitive suffix, so "gif"
     * accepts "a.gif" but not "a.GIF".
     */
    public boolean accept(File dir, String name)
    {
      // Finds the files with the extension I wanna delete
      return name.endsWith("." + fileExtension);
    }
  }
}
