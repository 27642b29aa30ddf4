// Stand-in for the chart library, which no registry serves: a plain renderer written from the
// project's callers. This is what both charts share: titles, legend, background and the
// database read, done through JDBC each time the chart is painted.
package com.torrerio.jetchart;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

abstract class Chart extends Component {

  static final Font FONT = new Font("SansSerif", Font.PLAIN, 11);

  String[] title = {};
  Font titleFont = new Font("SansSerif", Font.BOLD, 14);
  final SideTitle leftTitle = new SideTitle();
  final SideTitle rightTitle = new SideTitle();
  final SideTitle bottomTitle = new SideTitle();
  final Legend legend = new Legend();
  boolean legendEnabled = true;
  boolean enabled3D;
  boolean offScreen;
  boolean bufferedImage;
  int bufferedImageType;
  Color gradientStart;
  Color gradientEnd;
  String url;
  String user;
  String password;
  String labelsQuery;

  public void setTitle(String[] title) {
    this.title = title;
  }

  public void setTitleFont(Font font) {
    titleFont = font;
  }

  public SideTitle getLeftTitle() {
    return leftTitle;
  }

  public SideTitle getRightTitle() {
    return rightTitle;
  }

  public SideTitle getBottomTitle() {
    return bottomTitle;
  }

  public Legend getLegend() {
    return legend;
  }

  public void setLegendEnabled(boolean enabled) {
    legendEnabled = enabled;
  }

  public void set3DEnabled(boolean enabled) {
    enabled3D = enabled;
  }

  public void setGradientColors(Color start, Color end) {
    gradientStart = start;
    gradientEnd = end;
  }

  public void setOffScreenGraphEnabled(boolean enabled) {
    offScreen = enabled;
  }

  public void setBufferedImageEnabled(boolean enabled, int type) {
    bufferedImage = enabled;
    bufferedImageType = type;
  }

  /** Loads the JDBC driver class; a missing one is printed. */
  public void setDriver(String driver) {
    try {
      Class.forName(driver);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void setConnection(String url, String user, String password) {
    this.url = url;
    this.user = user;
    this.password = password;
  }

  public void setLabelsQuery(String query) {
    labelsQuery = query;
  }

  /** Draws the whole chart at the component's size. */
  public void paint(Graphics graphics) {
    Graphics2D g = (Graphics2D) graphics.create();
    int width = getWidth();
    int height = getHeight();
    readDatabase();
    g.setPaint(gradientStart == null ? Color.white
               : new GradientPaint(0, 0, gradientStart, 0, height, gradientEnd));
    g.fillRect(0, 0, width, height);
    g.setColor(Color.black);
    g.setFont(titleFont);
    int top = 4;
    for (String line : title) {
      if (line != null) {
        top += g.getFontMetrics().getHeight();
        text(g, line, width / 2, top - g.getFontMetrics().getDescent(), 0.5);
      }
    }
    g.setFont(FONT);
    FontMetrics fm = g.getFontMetrics();
    int lineHeight = fm.getHeight();
    int left = 4;
    int right = 4;
    int bottom = 4;
    if (leftTitle.text != null) {
      left += lineHeight;
      turnedText(g, leftTitle.text, left - fm.getDescent(), height / 2, -1);
    }
    if (rightTitle.text != null) {
      right += lineHeight;
      turnedText(g, rightTitle.text, width - right + fm.getDescent(), height / 2, 1);
    }
    if (bottomTitle.text != null) {
      bottom += lineHeight;
      text(g, bottomTitle.text, width / 2, height - bottom + fm.getAscent(), 0.5);
    }
    Vector<String> names = new Vector<>();
    Vector<Color> colors = new Vector<>();
    legendItems(names, colors);
    names.replaceAll(name -> name.replace('\n', ' '));
    if (legendEnabled && !names.isEmpty()) {
      bottom += lineHeight + 4;
      int length = 0;
      for (String name : names) {
        length += fm.stringWidth(name) + 26;
      }
      int x = (width - length) / 2;
      for (int i = 0; i < names.size(); i++) {
        g.setColor(colors.get(i));
        g.fillRect(x, height - bottom + 3, 10, 10);
        g.setColor(Color.black);
        g.drawRect(x, height - bottom + 3, 10, 10);
        g.drawString(names.get(i), x + 14, height - bottom + 3 + fm.getAscent());
        x += fm.stringWidth(names.get(i)) + 26;
      }
    }
    drawChart(g, new Rectangle(left, top + 8, width - left - right, height - top - 8 - bottom));
    g.dispose();
  }

  /** The names and colours that the legend lists. */
  abstract void legendItems(Vector<String> names, Vector<Color> colors);

  /** Draws the chart itself into the area left by the titles and the legend. */
  abstract void drawChart(Graphics2D g, Rectangle area);

  /** Takes the labels and values from the open connection. */
  abstract void read(Connection connection) throws SQLException;

  /** Opens one connection when settings are given; a failure is printed and the chart keeps what it has. */
  private void readDatabase() {
    if (url == null) {
      return;
    }
    try (Connection connection = DriverManager.getConnection(url, user, password)) {
      read(connection);
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  /** The first column of each row of the query. */
  static Vector<Object> column(Connection connection, String query) throws SQLException {
    Vector<Object> rows = new Vector<>();
    try (Statement statement = connection.createStatement();
         ResultSet result = statement.executeQuery(query)) {
      while (result.next()) {
        rows.add(result.getObject(1));
      }
    }
    return rows;
  }

  static double[] numbers(Connection connection, String query) throws SQLException {
    return column(connection, query).stream()
        .mapToDouble(v -> v instanceof Number ? ((Number) v).doubleValue() : Double.NaN).toArray();
  }

  static String[] strings(Connection connection, String query) throws SQLException {
    return column(connection, query).stream().map(String::valueOf).toArray(String[]::new);
  }

  /** Draws each line of s with its first baseline at y, x taken at align of its width (0 left, 1 right). */
  static void text(Graphics2D g, String s, double x, double y, double align) {
    if (s == null) {
      return;
    }
    FontMetrics fm = g.getFontMetrics();
    for (String line : s.split("\n")) {
      g.drawString(line, (float) (x - align * fm.stringWidth(line)), (float) y);
      y += fm.getHeight();
    }
  }

  /** Draws s centred at x, y, turned a quarter left (-1) or right (1). */
  private static void turnedText(Graphics2D g, String s, int x, int y, int turn) {
    AffineTransform transform = g.getTransform();
    g.translate(x, y);
    g.rotate(turn * Math.PI / 2);
    text(g, s, 0, 0, 0.5);
    g.setTransform(transform);
  }
}
