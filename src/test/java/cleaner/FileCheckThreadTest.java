/*
 * Runs FileCheckThread over temp folders of backdated files and checks which files it removes,
 * stopping it with stopThread and join after each run. It also checks that main, given the wrong
 * number of arguments, prints its usage.
 */
package cleaner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

public class FileCheckThreadTest {

  @Test
  public void deletesOnlyExpiredFilesWithTheExtension() throws Exception {
    File dir = Files.createTempDirectory("chart").toFile();
    File expired = new File(dir, "old.gif");
    File fresh = new File(dir, "new.gif");
    File other = new File(dir, "old.jpg");
    for (File file : new File[] {expired, fresh, other}) {
      assertTrue(file.createNewFile());
    }
    // Two minutes back, past an expiry of 1, whose unit is minutes as the month test below shows;
    // old.jpg is just as old but has the wrong extension.
    long old = System.currentTimeMillis() - 120000;
    expired.setLastModified(old);
    other.setLastModified(old);
    FileCheckThread thread = new FileCheckThread(dir.getPath(), 1, 0, "gif");
    thread.start();
    // Polls up to 100 × 50 ms, five seconds in all, instead of waiting one fixed time.
    for (int i = 0; i < 100 && expired.exists(); i++) {
      Thread.sleep(50);
    }
    thread.stopThread();
    thread.join(5000);
    assertFalse(expired.exists());
    assertTrue(fresh.exists());
    assertTrue(other.exists());
    assertFalse(thread.isAlive());
  }

  /** A month's expiry, in minutes, keeps a file of a day. */
  @Test
  public void aMonthsExpiryKeepsADayOldFile() throws Exception {
    File dir = Files.createTempDirectory("chart").toFile();
    File file = new File(dir, "day.gif");
    assertTrue(file.createNewFile());
    // A day is 86400000 ms, and 43200 minutes is 30 × 24 × 60, a month.
    file.setLastModified(System.currentTimeMillis() - 86400000L);
    FileCheckThread thread = new FileCheckThread(dir.getPath(), 43200, 0, "gif");
    thread.start();
    Thread.sleep(500);
    thread.stopThread();
    thread.join(5000);
    assertTrue(file.exists());
  }

  @Test
  public void wrongArgumentCountPrintsUsage() {
    PrintStream console = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // main's output is captured, and finally puts the console back even if main throws.
    System.setOut(new PrintStream(out, true));
    try {
      FileCheckThread.main(new String[] {"dir", "5"});
    } finally {
      System.setOut(console);
    }
    assertTrue(out.toString().startsWith("Usage: java FileCheckThread"));
  }
}
